// Stand-in for the Copilot cloud SDK (not served by any registry): marks an event field as a named event parameter.
package com.copilot.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CustomEventParameter {
    String value();
}
