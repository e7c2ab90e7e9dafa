// Stand-in for the Copilot cloud SDK (not served by any registry): answer of a request: success with its result or error with the request's error enum.
package com.copilot.core.network.interfaces;

public interface RequestListener<R, E> {
    void success(R response);

    void error(E error);
}
