/*
 * Keeps one process-wide log sink in a static field, which launchers and tests replace before
 * anything logs.
 */
package com.norsalix;

public class Log {

    /**
     * The default sink discards every message until another sink is assigned.
     */
    public static LogSink logger = new LogSink() {
        @Override
        public void log(String message) {
        }

        @Override
        public void logTagged(String tag, String message) {
        }
    };
}
