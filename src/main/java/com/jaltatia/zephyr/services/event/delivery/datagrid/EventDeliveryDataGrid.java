package com.jaltatia.zephyr.services.event.delivery.datagrid;

import com.jaltatia.collaboration.datagrid.api.space.SpaceProxy;
import com.jaltatia.collaboration.datagrid.api.space.SpaceProxyCreator;
import com.jaltatia.collaboration.util.logger.Logger;
import com.jaltatia.commons.lang.ArgAssert;
import com.jaltatia.event.delivery.LoggerWrapper;
import com.jaltatia.zephyr.services.event.delivery.space.EventEntry;
import com.jaltatia.zephyr.services.event.delivery.space.SecureTokenEntry;
import com.j_spaces.core.LeaseContext;

import java.rmi.RemoteException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.openspaces.core.GigaSpace;
import org.openspaces.events.SpaceDataEventListener;
import org.openspaces.events.notify.SimpleNotifyContainerConfigurer;
import org.openspaces.events.notify.SimpleNotifyEventListenerContainer;

/**
 * This class handles all access, read/write/delete, to the data grid; also provides
 * {@link #isAuthenticated(String, String, String)} and {@link #isTokenRegistered(String)} for easy token validation.
 * The data grid can be not available when this class is created; there is a scheduled task to check the data grid availability.
 * Once the data grid is available, this task is cancelled.
 *
 */
public final class EventDeliveryDataGrid
{
  private static final LoggerWrapper LOG = new LoggerWrapper(Logger.getLogger(EventDeliveryDataGrid.class));

  /**
   * The time period, in seconds, for checking availability of the data grid.
   */
  private static final long CONST_ONE_MINUTE = 60L;

  /**
   * The name of the data grid.
   */
  public static final String SPACE_NAME = "CECommonSpace";

  /**
   * The timeout period when trying to access the data grid.
   */
  private static final int TIMEOUT_IN_MILLIS = 1000 * 60;    //Wait for 60 seconds maximum

  /**
   * Created eagerly when the class loads, so the first class access can block for the whole proxy
   * lookup timeout.
   */
  private static final EventDeliveryDataGrid INSTANCE = new EventDeliveryDataGrid();

  private volatile GigaSpace gs;
  /**
   * Volatile because the scheduler thread sets it while other threads read it through
   * isSpaceDeployed().
   */
  private volatile boolean spaceDeployed = false;

  private ScheduledExecutorService scheduler = null;

  /**
   * This constructor can block, by attempting to connect with the data grid, which not desirable
   * in a OSGi framework. The caller of this class should ignore its instantiation and use the static method
   * {@link #getInstance()} to obtain the singleton of this class.
   */
  private EventDeliveryDataGrid()
  {
    gs = getSpace();

    if (gs == null)
    {
      LOG.info("EventDeliveryDataGrid() failed to create space. A task is scheduled to check space every " + CONST_ONE_MINUTE + " seconds.");
      // The scheduler is assigned before getSpace() can run on it, so a successful retry finds it
      // non-null and shuts it down.
      scheduler = Executors.newSingleThreadScheduledExecutor();
      // The first retry runs one period after construction, not immediately, and then every 60
      // seconds until the grid is reached.
      scheduler.scheduleAtFixedRate(new Runnable()
      {
        @Override
        public void run()
        {
          // Each retry overwrites gs, leaving it null until an attempt succeeds. Once
          // spaceDeployed is true, the retry task is stopped, so gs is no longer reassigned.
          gs = getSpace();
        }
      }, CONST_ONE_MINUTE, CONST_ONE_MINUTE, TimeUnit.SECONDS);
    }
  }

  /**
   * Obtains the singleton of this class.
   *
   * @return the singleton of {@code EventDeliveryDataGrid}.
   */
  public static EventDeliveryDataGrid getInstance()
  {
    return INSTANCE;
  }

  /**
   * Returns whether the data grid is available or not.
   *
   * @return true is the data grid is available; false, otherwise.
   */
  public boolean isSpaceDeployed()
  {
    return spaceDeployed;
  }

  /**
   * Registers a listener with the data grid using a template.
   * Caller is responsible for invoking the method
   * {@link org.openspaces.events.notify.SimpleNotifyEventListenerContainer#stop()} when the listener
   * is no longer needed (i.e., at tear down), to avoid memory leak.
   *
   * @param template
   *     the template of listener
   * @param eventListener
   *     the listener
   *
   * @return the newly created listener container
   */
  public SimpleNotifyEventListenerContainer registerListener(EventEntry template, SpaceDataEventListener<EventEntry> eventListener)
  {
    final String methodName = "registerListener() ";
    LOG.finest(methodName, "template=", template);
    ArgAssert.assertNotNull(template);
    ArgAssert.assertNotNull(eventListener);
    SimpleNotifyContainerConfigurer containerTemplate = new SimpleNotifyContainerConfigurer(gs)
        .template(template).eventListener(eventListener);
    // With FIFO, notifications are delivered in write order.
    containerTemplate.fifo(true);
    containerTemplate.notifyWrite(true);
    SimpleNotifyEventListenerContainer container = containerTemplate.notifyContainer();
    // Taking the entry on notify removes it from the grid, so each written event is consumed once
    // instead of staying until its lease expires.
    container.setPerformTakeOnNotify(true);
    // If the take returns null, for example because the lease ran out or another consumer took the
    // entry first, the listener is not invoked.
    container.setIgnoreEventOnNullTake(true);
    LOG.finest(methodName, "listener registered");
    return container;
  }

  /**
   * Writes the object to the data grid and uses a default lease.
   * Default lease is 1000 milliseconds; if lease is shorter than the time between the write and read,
   * {@link EventEntry} will be removed by the data grid and read will return null value.
   *
   * @param entry
   *     the object to write to the data grid
   */
  public void write(Object entry)
  {
    write(entry, 1000);
  }

  /**
   * Writes the object to the data grid.
   *
   * @param entry
   *     the object to write to the data grid
   * @param leaseTime
   *     the period of time that the object is registered in the data grid; after that time, the data grid
   *     will automatically remove the object from the data grid.
   * @throws IllegalStateException
   *     if the write to the data grid fails
   */
  public void write(Object entry, long leaseTime)
  {
    ArgAssert.assertNotNull(entry);
    final String methodName = "write() ";
    try
    {
      LOG.finest(methodName, "entry=", entry, ", leaseTime=", leaseTime);
      // Failures are logged and rethrown, so the caller knows that the write failed.
      LeaseContext<Object> context = gs.write(entry, leaseTime);
      LOG.finest("Entry expiry time=", context.getExpiration());
    }
    catch (Exception e)
    {
      LOG.error(methodName, "exception when attempting to write to space!", e.getMessage());
      throw new IllegalStateException(methodName + "exception when attempting to write to space!", e);
    }
  }

  /**
   * Removes the token from the data grid.
   *
   * @param tokenId
   *     the token to remove from the data grid; must not be blank.
   */
  public void deleteToken(final String tokenId)
  {
    ArgAssert.assertNotBlank(tokenId);
    // takeById removes the entry. A null result means no entry with this id existed.
    SecureTokenEntry entry = gs.takeById(SecureTokenEntry.class, tokenId);
    if (entry == null)
    {
      LOG.warn("deleteToken() no token was deleted since it did not exist");
    }
  }

  /**
   * Checks the data grid for the presence of given token.
   *
   * @param token
   *     the token to verify
   *
   * @return true if the given token is found in the data grid; otherwise return false
   */
  public boolean isTokenRegistered(final String token)
  {
    final String methodName = "isTokenRegistered() ";

    // the token value itself is a secret and is kept out of the log
    LOG.finest(methodName, "checking for token");
    // A blank token short-circuits to false without querying the grid.
    if (StringUtils.isBlank(token) || gs.readById(SecureTokenEntry.class, token) == null)
    {
      LOG.finest(methodName, "token is not registered");
      return false;
    }
    LOG.finest(methodName, "token is registered");
    return true;
  }

  /**
   * Checks the data grid for the presence of the given token for the user and client combination.
   * As long as the token is registered for the given user and client combination, this method returns true.
   * In other words, a token is still valid for a given user and client combination if it is register in the data grid;
   * otherwise, it is invalid.
   *
   * @param tokenId
   *     the token to match
   * @param userId
   *     the user id to match
   * @param clientId
   *     the client id to match
   *
   * @return true if the token is registered for the given user and client combination; otherwise, return false.
   */
  public boolean isAuthenticated(final String tokenId, final String userId, final String clientId)
  {
    String methodName = "isAuthenticated() ";
    LOG.finest(methodName, "userId=", userId, " clientId=", clientId);
    // If any of the three is blank, the result is false and the grid is not queried.
    if (isStringsNotBlank(tokenId, userId, clientId))
    {
      SecureTokenEntry entry = gs.readById(SecureTokenEntry.class, tokenId);
      // StringUtils.equals is null-safe, so an entry with a null client or user id simply fails
      // the match.
      if (entry != null && StringUtils.equals(clientId, entry.getClientId()) &&
          StringUtils.equals(userId, entry.getUserId()))
      {
        LOG.finest(methodName, "true");
        return true;
      }
    }
    LOG.finest(methodName, "false");
    return false;
  }

  /**
   * Verifies that none of the given strings are blank.
   *
   * @param strings
   *     the strings to verify
   *
   * @return return true if all strings are none blank
   */
  private boolean isStringsNotBlank(String... strings)
  {
    // With no arguments, the loop never runs and the result is true.
    for (String string : strings)
    {
      if (StringUtils.isBlank(string))
        return false;
    }
    return true;
  }

  /**
   * A helper method used to get a proxy to the EventDeliveryDataGrid. If the EventDeliveryDataGrid is not deployed,
   * null is returned.
   *
   * @return a proxy to the EventDeliveryDataGrid or null if the grid is not deployed.
   */
  private GigaSpace getSpace()
  {
    final String methodName = "getSpace() ";
    LOG.info(methodName, "getting " + SPACE_NAME + " space proxy ");
    // Blocks up to 60,000 ms while looking up the proxy.
    SpaceProxy spaceProxy = SpaceProxyCreator.getInstance().create(SPACE_NAME, TIMEOUT_IN_MILLIS);
    if (spaceProxy == null)
    {
      LOG.error("getSpace() failed to find space, " + SPACE_NAME);

      return null;
    }

    GigaSpace gigaSpace = spaceProxy.getNativeGSHandle();
    try
    {
      // A non-null proxy alone does not prove the grid is up. The ping confirms it is reachable
      // before the proxy is used.
      gigaSpace.getSpace().ping();
    }
    catch (RemoteException remoteException)
    {
      LOG.error("getSpace() Space, " + SPACE_NAME + ", is unreachable.");
      return null;
    }
    LOG.info(methodName + "done space " + gigaSpace.getSpace().getURL());
    // Set only on the success path, after gs, so a thread that sees spaceDeployed true also sees gs.
    gs = gigaSpace;
    spaceDeployed = true;
    if (scheduler != null)
    {
      // shutdownNow is called from inside the running retry task, so no further runs are
      // scheduled, but the current run still completes and stores the returned proxy in gs.
      scheduler.shutdownNow();
    }

    return gigaSpace;
  }

}
