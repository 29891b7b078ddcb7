package com.cmcc.childweightmanagement.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams and cursors.
 */
public class IoUtils {

    /**
     * Closes c if it is not null; a failure to close is ignored.
     */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
