// Stand-in for the data grid space proxy: hands out the in-memory space.
package com.jaltatia.collaboration.datagrid.api.space;

import org.openspaces.core.GigaSpace;

public class SpaceProxy
{
  private final GigaSpace gigaSpace;

  public SpaceProxy(GigaSpace gigaSpace)
  {
    this.gigaSpace = gigaSpace;
  }

  public GigaSpace getNativeGSHandle()
  {
    return gigaSpace;
  }
}
