/*
 * Deploys the event delivery space and writes a secure token with a 60-second lease for the token,
 * user and client given on the command line. It then prints whether the token is registered, and
 * whether it authenticates for that client and for a different one. Next it registers a listener
 * for EventEntry writes, writes two events and stops the listener. Last, it deletes the token and
 * prints its registration again.
 */
import com.jaltatia.collaboration.datagrid.api.space.SpaceProxyCreator;
import com.jaltatia.zephyr.services.event.delivery.datagrid.EventDeliveryDataGrid;
import com.jaltatia.zephyr.services.event.delivery.space.EventEntry;
import com.jaltatia.zephyr.services.event.delivery.space.SecureTokenEntry;

import org.openspaces.events.notify.SimpleNotifyEventListenerContainer;

/**
 * Runs the data grid access against the in-memory stand-in grid; arguments: TOKEN USER CLIENT.
 */
public final class Example
{
  public static void main(String[] args)
  {
    // Needs three arguments; with fewer, indexing args throws ArrayIndexOutOfBoundsException.
    String token = args[0];
    String user = args[1];
    String client = args[2];
    // The space is deployed before the grid instance is first fetched, the same order the tests
    // use when they expect the grid connected at once.
    SpaceProxyCreator.getInstance().deploy(EventDeliveryDataGrid.SPACE_NAME);
    EventDeliveryDataGrid grid = EventDeliveryDataGrid.getInstance();
    System.out.println("deployed: " + grid.isSpaceDeployed());
    grid.write(new SecureTokenEntry(token, user, client), 60_000);
    System.out.println("registered: " + grid.isTokenRegistered(token));
    System.out.println("authenticated with " + client + ": " + grid.isAuthenticated(token, user, client));
    // Same token and user with the client id changed, so this line shows whether the client must
    // match too.
    System.out.println("authenticated with other: " + grid.isAuthenticated(token, user, client + "-other"));
    SimpleNotifyEventListenerContainer container = grid.registerListener(new EventEntry(),
        (event, gigaSpace, txStatus, source) -> System.out.println("delivered: " + event));
    grid.write(new EventEntry());
    grid.write(new EventEntry());
    container.stop();
    grid.deleteToken(token);
    System.out.println("registered after delete: " + grid.isTokenRegistered(token));
  }
}
