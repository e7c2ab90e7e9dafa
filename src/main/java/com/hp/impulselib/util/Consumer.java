/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.hp.impulselib.util;

public interface Consumer<T> {

    void accept(T value);
}
