// Stand-in for the GigaSpaces annotation that marks the getter of an entry's id.
package com.gigaspaces.annotation.pojo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SpaceId
{
}
