/*
 * Its only step is Utils.initDigests, which must run before anything else.
 */
package com.norsalix.startup;

import com.norsalix.Utils;

/**
 * Setup that every platform runs before the assets load.
 */
public class Startup {
    public static void init() {
        Utils.initDigests();
    }
}
