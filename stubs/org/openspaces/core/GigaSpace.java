// Stand-in for the GigaSpaces space: an in-memory store of leased entries, kept by class and id.
package org.openspaces.core;

import com.gigaspaces.annotation.pojo.SpaceId;
import com.j_spaces.core.IJSpace;
import com.j_spaces.core.LeaseContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.openspaces.events.notify.SimpleNotifyEventListenerContainer;

public class GigaSpace
{
  private final Map<List<Object>, Lease> entries = new ConcurrentHashMap<>();
  private final List<SimpleNotifyEventListenerContainer> containers = new CopyOnWriteArrayList<>();
  private final IJSpace space;

  public GigaSpace(String name)
  {
    space = new IJSpace("mem://" + name);
  }

  public IJSpace getSpace()
  {
    return space;
  }

  public <T> LeaseContext<T> write(T entry, long lease)
  {
    long now = System.currentTimeMillis();
    long expiration = lease > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + lease;
    entries.put(keyOf(entry), new Lease(entry, expiration));
    // Listeners run here, on the writing thread, before write returns, unlike GigaSpaces, where
    // notify events reach listeners asynchronously.
    for (SimpleNotifyEventListenerContainer container : containers)
    {
      container.onWrite(entry);
    }
    return new LeaseContext<>(expiration);
  }

  public <T> T readById(Class<T> type, Object id)
  {
    return live(type, entries.get(Arrays.asList(type, id)));
  }

  public <T> T takeById(Class<T> type, Object id)
  {
    return live(type, entries.remove(Arrays.asList(type, id)));
  }

  /**
   * Takes only the very instance stored under the entry's key, unlike GigaSpaces, where take
   * matches the template's non-null fields against any stored entry.
   */
  public Object take(Object entry)
  {
    List<Object> key = keyOf(entry);
    Lease lease = entries.get(key);
    boolean taken = lease != null && lease.entry() == entry && entries.remove(key, lease);
    return taken ? live(Object.class, lease) : null;
  }

  public void register(SimpleNotifyEventListenerContainer container)
  {
    containers.add(container);
  }

  public void unregister(SimpleNotifyEventListenerContainer container)
  {
    containers.remove(container);
  }

  private static <T> T live(Class<T> type, Lease lease)
  {
    return lease == null || lease.expiration() <= System.currentTimeMillis() ? null : type.cast(lease.entry());
  }

  private static List<Object> keyOf(Object entry)
  {
    try
    {
      for (Method method : entry.getClass().getMethods())
      {
        if (method.isAnnotationPresent(SpaceId.class))
        {
          return Arrays.asList(entry.getClass(), method.invoke(entry));
        }
      }
      return Arrays.asList(entry.getClass(), entry);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(e);
    }
  }

  private record Lease(Object entry, long expiration)
  {
  }
}
