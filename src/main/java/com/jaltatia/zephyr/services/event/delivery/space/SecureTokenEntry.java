package com.jaltatia.zephyr.services.event.delivery.space;

import com.gigaspaces.annotation.pojo.SpaceId;

/**
 * A secure token in the data grid, kept under its token id for the user and client it was issued to.
 */
public class SecureTokenEntry
{
  private final String tokenId;
  private final String userId;
  private final String clientId;

  public SecureTokenEntry(String tokenId, String userId, String clientId)
  {
    this.tokenId = tokenId;
    this.userId = userId;
    this.clientId = clientId;
  }

  @SpaceId
  public String getTokenId()
  {
    return tokenId;
  }

  public String getUserId()
  {
    return userId;
  }

  public String getClientId()
  {
    return clientId;
  }
}
