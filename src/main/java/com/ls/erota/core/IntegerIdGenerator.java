/*
 * Returns increasing ids from 1 using a static counter, wrapping back to 1 so Integer.MAX_VALUE is
 * never returned.
 */
package com.ls.erota.core;

public final class IntegerIdGenerator {
    private static int id = 1;

    private IntegerIdGenerator() {
    }

    public static int generateId() {
        if (id >= Integer.MAX_VALUE) {
            reset();
        }
        return id++;
    }

    private static void reset() {
        id = 1;
    }
}
