/*
 * Maps finest, info, warn and error onto java.util.logging's FINEST, INFO, WARNING and SEVERE.
 * Each one goes through a single level check against the wrapped logger, so no message string is
 * built for a disabled level.
 */
package com.jaltatia.event.delivery;

import com.jaltatia.collaboration.util.logger.Logger;

import java.util.logging.Level;

import org.apache.commons.lang3.StringUtils;

/**
 * Logs messages given as parts; the parts are joined only when their level is enabled.
 */
public final class LoggerWrapper
{
  private final Logger logger;

  public LoggerWrapper(Logger logger)
  {
    this.logger = logger;
  }

  public void finest(Object... parts)
  {
    log(Level.FINEST, parts);
  }

  public void info(Object... parts)
  {
    log(Level.INFO, parts);
  }

  public void warn(Object... parts)
  {
    log(Level.WARNING, parts);
  }

  public void error(Object... parts)
  {
    log(Level.SEVERE, parts);
  }

  private void log(Level level, Object[] parts)
  {
    if (logger.isLoggable(level))
    {
      // StringUtils.join with no separator concatenates the parts' string forms and turns null
      // parts into empty text, so ("id=", 7) logs "id=7".
      logger.log(level, StringUtils.join(parts));
    }
  }
}
