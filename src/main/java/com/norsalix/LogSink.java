/*
 * Destination for log text, either plain or with a tag.
 */
package com.norsalix;

public interface LogSink {

    void log(String message);

    void logTagged(String tag, String message);
}
