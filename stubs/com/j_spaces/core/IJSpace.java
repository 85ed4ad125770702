// Stand-in for the GigaSpaces space handle of an in-memory space in this process.
package com.j_spaces.core;

import java.rmi.RemoteException;

public class IJSpace
{
  private final String url;

  public IJSpace(String url)
  {
    this.url = url;
  }

  public void ping() throws RemoteException
  {
    // an in-memory space in this process is always reachable
  }

  public String getURL()
  {
    return url;
  }
}
