/*
 * Fetches the grid while its space is absent, deploys the space, then polls isSpaceDeployed every
 * 100 ms until the grid notices. A token write and read follow to show the late connection works.
 * Because SpaceProxyCreator keeps deployed spaces for the whole JVM, the opening assertFalse holds
 * only if no earlier test in that JVM has deployed the space.
 */
package com.jaltatia.zephyr.services.event.delivery.datagrid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.collaboration.datagrid.api.space.SpaceProxyCreator;
import com.jaltatia.zephyr.services.event.delivery.space.SecureTokenEntry;

import org.junit.Test;

/**
 * Tests that {@link EventDeliveryDataGrid} reaches a grid deployed only after the class has loaded.
 */
public class EventDeliveryDataGridRetryTest
{
  @Test
  public void retriesUntilTheGridIsDeployed() throws InterruptedException
  {
    EventDeliveryDataGrid grid = EventDeliveryDataGrid.getInstance();
    assertFalse(grid.isSpaceDeployed());
    SpaceProxyCreator.getInstance().deploy(EventDeliveryDataGrid.SPACE_NAME);
    // The loop ends as soon as the grid reports the space, so the 70-second deadline only bounds
    // how long a failing run waits.
    long deadline = System.currentTimeMillis() + 70_000;
    while (!grid.isSpaceDeployed() && System.currentTimeMillis() < deadline)
    {
      Thread.sleep(100);
    }
    assertTrue(grid.isSpaceDeployed());
    grid.write(new SecureTokenEntry("late", "alice", "web"), 60_000);
    assertTrue(grid.isTokenRegistered("late"));
  }
}
