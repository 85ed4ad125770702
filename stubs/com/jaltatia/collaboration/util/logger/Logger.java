// Stand-in for the collaboration logger, handing on to java.util.logging.
package com.jaltatia.collaboration.util.logger;

import java.util.logging.Level;

public final class Logger
{
  private final java.util.logging.Logger logger;

  private Logger(java.util.logging.Logger logger)
  {
    this.logger = logger;
  }

  public static Logger getLogger(Class<?> type)
  {
    return new Logger(java.util.logging.Logger.getLogger(type.getName()));
  }

  public boolean isLoggable(Level level)
  {
    return logger.isLoggable(level);
  }

  public void log(Level level, String message)
  {
    logger.log(level, message);
  }
}
