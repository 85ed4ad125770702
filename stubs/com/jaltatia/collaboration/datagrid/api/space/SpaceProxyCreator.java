// Stand-in for the data grid proxy factory: deploys and finds in-memory spaces in this process.
package com.jaltatia.collaboration.datagrid.api.space;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.openspaces.core.GigaSpace;

public final class SpaceProxyCreator
{
  private static final SpaceProxyCreator INSTANCE = new SpaceProxyCreator();

  private final Map<String, GigaSpace> spaces = new ConcurrentHashMap<>();

  public static SpaceProxyCreator getInstance()
  {
    return INSTANCE;
  }

  public GigaSpace deploy(String spaceName)
  {
    return spaces.computeIfAbsent(spaceName, GigaSpace::new);
  }

  public SpaceProxy create(String spaceName, long timeoutMillis)
  {
    // nothing remote to wait for: the space is either deployed in this process or absent
    GigaSpace gigaSpace = spaces.get(spaceName);
    return gigaSpace == null ? null : new SpaceProxy(gigaSpace);
  }
}
