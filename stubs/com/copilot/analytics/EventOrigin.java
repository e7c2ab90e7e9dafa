// Stand-in for the Copilot cloud SDK (not served by any registry): who caused an event.
package com.copilot.analytics;

public enum EventOrigin {
    App,
    Server,
    Thing,
    User
}
