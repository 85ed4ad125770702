// Stand-in for the commons argument checks, handing on to commons-lang3 Validate.
package com.jaltatia.commons.lang;

import org.apache.commons.lang3.Validate;

public final class ArgAssert
{
  public static void assertNotNull(Object value)
  {
    Validate.notNull(value);
  }

  public static void assertNotBlank(String value)
  {
    Validate.notBlank(value);
  }
}
