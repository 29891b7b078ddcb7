package com.cmcc.childweightmanagement.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The set of downloaded video paths that are not playing. Used from the download threads and the
 * main thread.
 */
public class VideoCacheManager {

    private static VideoCacheManager instance;

    private final Set<String> paths = new HashSet<>();

    private VideoCacheManager() {
    }

    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    public synchronized boolean contains(String path) {
        return paths.contains(path);
    }

    public synchronized void add(String path) {
        paths.add(path);
    }

    public synchronized void remove(String path) {
        paths.remove(path);
    }
}
