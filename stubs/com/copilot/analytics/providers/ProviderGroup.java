// Stand-in for the Copilot cloud SDK (not served by any registry): the analytics provider groups.
package com.copilot.analytics.providers;

public enum ProviderGroup {
    All,
    Engagement,
    Main
}
