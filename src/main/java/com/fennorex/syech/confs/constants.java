/*
 * Holds shared string constants: key names, two of which are used as fragment argument keys, and
 * the "utf-8" charset name for stream readers.
 */
package com.fennorex.syech.confs;

public class constants {
    public static String TRACKS_KEY = "TRACKS_KEY";
    public static String INDEX_KEY = "INDEX_KEY";
    public static String CONTENT_KEY = "CONTENT_KEY";
    public static String FEED_KEY = "FEED_KEY";

    public static String STREAM_READER_CHARSET = "utf-8";
}
