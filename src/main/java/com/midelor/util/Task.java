package com.midelor.util;

/**
 * Simple execute Interface.
 */
public interface Task {
    /**
     * Execute something.
     */
    void execute();
}
