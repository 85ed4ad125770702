// Stand-in for the GigaSpaces listener of space events.
package org.openspaces.events;

import org.openspaces.core.GigaSpace;

public interface SpaceDataEventListener<T>
{
  void onEvent(T data, GigaSpace gigaSpace, Object txStatus, Object source);
}
