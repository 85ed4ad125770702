// Stand-in for the GigaSpaces notify container: hands each write that matches its template to its listener.
package org.openspaces.events.notify;

import org.openspaces.core.GigaSpace;
import org.openspaces.events.SpaceDataEventListener;

public class SimpleNotifyEventListenerContainer
{
  private final GigaSpace gigaSpace;
  private final Class<?> type;
  private final SpaceDataEventListener<Object> eventListener;
  private volatile boolean performTakeOnNotify;
  private volatile boolean ignoreEventOnNullTake;

  SimpleNotifyEventListenerContainer(GigaSpace gigaSpace, Class<?> type, SpaceDataEventListener<Object> eventListener)
  {
    this.gigaSpace = gigaSpace;
    this.type = type;
    this.eventListener = eventListener;
  }

  public void setPerformTakeOnNotify(boolean performTakeOnNotify)
  {
    this.performTakeOnNotify = performTakeOnNotify;
  }

  public void setIgnoreEventOnNullTake(boolean ignoreEventOnNullTake)
  {
    this.ignoreEventOnNullTake = ignoreEventOnNullTake;
  }

  public void onWrite(Object entry)
  {
    if (type.isInstance(entry))
    {
      Object data = performTakeOnNotify ? gigaSpace.take(entry) : entry;
      if (data != null || !ignoreEventOnNullTake)
      {
        eventListener.onEvent(data, gigaSpace, null, this);
      }
    }
  }

  public void stop()
  {
    // Stopping just unregisters from the space; this stub has no start, unlike GigaSpaces
    // containers, which can be started again.
    gigaSpace.unregister(this);
  }
}
