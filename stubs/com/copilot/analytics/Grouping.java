// Stand-in for the Copilot cloud SDK (not served by any registry): names the provider groups an event is sent to.
package com.copilot.analytics;

import com.copilot.analytics.providers.ProviderGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Grouping {
    ProviderGroup[] groups();
}
