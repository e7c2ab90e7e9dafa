/*
 * A task with no arguments and no result, started by calling run.
 */
package com.hp.impulse.panorama.interfaces;

/**
 * A one-shot operation run against the printer once its state is known.
 */
public interface OperationInterface {
    void run();
}
