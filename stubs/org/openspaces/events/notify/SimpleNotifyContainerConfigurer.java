// Stand-in for the GigaSpaces builder of notify containers.
package org.openspaces.events.notify;

import org.openspaces.core.GigaSpace;
import org.openspaces.events.SpaceDataEventListener;

public class SimpleNotifyContainerConfigurer
{
  private final GigaSpace gigaSpace;
  private Object template;
  private SpaceDataEventListener<Object> eventListener;
  private boolean notifyWrite;

  public SimpleNotifyContainerConfigurer(GigaSpace gigaSpace)
  {
    this.gigaSpace = gigaSpace;
  }

  public SimpleNotifyContainerConfigurer template(Object template)
  {
    this.template = template;
    return this;
  }

  @SuppressWarnings("unchecked")
  public SimpleNotifyContainerConfigurer eventListener(SpaceDataEventListener<?> eventListener)
  {
    this.eventListener = (SpaceDataEventListener<Object>) eventListener;
    return this;
  }

  public SimpleNotifyContainerConfigurer fifo(boolean fifo)
  {
    // deliveries run on the writing thread, so they always come in write order
    return this;
  }

  public SimpleNotifyContainerConfigurer notifyWrite(boolean notifyWrite)
  {
    this.notifyWrite = notifyWrite;
    return this;
  }

  public SimpleNotifyEventListenerContainer notifyContainer()
  {
    // Only the template's class is kept, so any entry of that class or a subclass matches, unlike
    // GigaSpaces, which also matches the template's non-null fields.
    SimpleNotifyEventListenerContainer container =
        new SimpleNotifyEventListenerContainer(gigaSpace, template.getClass(), eventListener);
    if (notifyWrite)
    {
      gigaSpace.register(container);
    }
    return container;
  }
}
