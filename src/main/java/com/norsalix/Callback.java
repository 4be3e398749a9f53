/*
 * Defers an action; call forwards to run, and both do nothing by default.
 */
package com.norsalix;

/**
 * An action to run later. Callers use either form: call() runs run() unless it is overridden.
 */
public interface Callback {
    default void run() {
    }

    default void call() {
        run();
    }
}
