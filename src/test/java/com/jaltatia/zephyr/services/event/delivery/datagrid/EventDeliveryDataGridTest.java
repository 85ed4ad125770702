/*
 * Deploys the space once before any test and shares one grid instance across all tests. Each test
 * therefore uses its own token ids to stay clear of the others' writes. The tests cover
 * connecting, listener delivery, lease expiry, deletion, registration and authentication.
 */
package com.jaltatia.zephyr.services.event.delivery.datagrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jaltatia.collaboration.datagrid.api.space.SpaceProxyCreator;
import com.jaltatia.zephyr.services.event.delivery.space.EventEntry;
import com.jaltatia.zephyr.services.event.delivery.space.SecureTokenEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.openspaces.events.SpaceDataEventListener;
import org.openspaces.events.notify.SimpleNotifyEventListenerContainer;

/**
 * Tests the jobs of {@link EventDeliveryDataGrid} with the grid deployed before the class loads.
 */
public class EventDeliveryDataGridTest
{
  private static EventDeliveryDataGrid grid;

  @BeforeClass
  public static void deployGrid()
  {
    SpaceProxyCreator.getInstance().deploy(EventDeliveryDataGrid.SPACE_NAME);
    grid = EventDeliveryDataGrid.getInstance();
  }

  @Test
  public void connectsAtStart()
  {
    assertTrue(grid.isSpaceDeployed());
  }

  @Test
  public void listenersTakeEachEventOnceInOrderUntilStopped()
  {
    List<EventEntry> delivered = new ArrayList<>();
    // One listener goes into two containers, so both containers see every write to the space.
    SpaceDataEventListener<EventEntry> listener = (event, gigaSpace, txStatus, source) -> delivered.add(event);
    SimpleNotifyEventListenerContainer first = grid.registerListener(new EventEntry(), listener);
    SimpleNotifyEventListenerContainer second = grid.registerListener(new EventEntry(), listener);
    EventEntry one = new EventEntry();
    EventEntry two = new EventEntry();
    grid.write(one);
    grid.write(two);
    // Each event is expected once and in write order, even with two containers. That holds only if
    // the registration takes the entry on notify and a container whose take comes back empty skips
    // the event.
    assertEquals(List.of(one, two), delivered);
    first.stop();
    second.stop();
    // After both containers stop, a further write must reach no listener, so the list stays at
    // two.
    grid.write(new EventEntry());
    assertEquals(2, delivered.size());
    // A null template is expected to fail fast with NullPointerException rather than register
    // anything.
    assertThrows(NullPointerException.class, () -> grid.registerListener(null, listener));
  }

  @Test
  public void writtenEntryLastsForItsLease() throws InterruptedException
  {
    // Written without a lease, this entry is expected to be gone within 1.5 seconds, while the
    // 60-second entry outlives it.
    grid.write(new SecureTokenEntry("short", "alice", "web"));
    grid.write(new SecureTokenEntry("long", "alice", "web"), 60_000);
    assertTrue(grid.isTokenRegistered("short"));
    Thread.sleep(1500);
    assertFalse(grid.isTokenRegistered("short"));
    assertTrue(grid.isTokenRegistered("long"));
  }

  @Test
  public void deleteTokenRemovesIt()
  {
    grid.write(new SecureTokenEntry("deleted", "alice", "web"), 60_000);
    grid.deleteToken("deleted");
    assertFalse(grid.isTokenRegistered("deleted"));
    // Deleting an id that is already gone must not throw; only a blank id is rejected, with
    // IllegalArgumentException.
    grid.deleteToken("deleted");
    assertThrows(IllegalArgumentException.class, () -> grid.deleteToken(" "));
  }

  @Test
  public void tokenIsRegisteredOnlyWhenWrittenAndNotBlank()
  {
    grid.write(new SecureTokenEntry("known", "alice", "web"), 60_000);
    // The blank id is written, yet the lookup below expects false, so registration checks reject
    // blank ids themselves rather than relying on the entry being absent.
    grid.write(new SecureTokenEntry(" ", "alice", "web"), 60_000);
    assertTrue(grid.isTokenRegistered("known"));
    assertFalse(grid.isTokenRegistered("unknown"));
    assertFalse(grid.isTokenRegistered(" "));
  }

  @Test
  public void authenticatesOnlyTheTokensOwnUserAndClient()
  {
    grid.write(new SecureTokenEntry("auth", "alice", "web"), 60_000);
    // Empty user and client ids are stored; the last assertion expects them to fail authentication
    // even though they match exactly.
    grid.write(new SecureTokenEntry("blank", "", ""), 60_000);
    assertTrue(grid.isAuthenticated("auth", "alice", "web"));
    assertFalse(grid.isAuthenticated("auth", "bob", "web"));
    assertFalse(grid.isAuthenticated("auth", "alice", "app"));
    assertFalse(grid.isAuthenticated("unknown", "alice", "web"));
    assertFalse(grid.isAuthenticated("blank", "", ""));
  }
}
