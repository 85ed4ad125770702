// Stand-in for the GigaSpaces lease of a written entry.
package com.j_spaces.core;

public class LeaseContext<T>
{
  private final long expiration;

  public LeaseContext(long expiration)
  {
    this.expiration = expiration;
  }

  public long getExpiration()
  {
    return expiration;
  }
}
