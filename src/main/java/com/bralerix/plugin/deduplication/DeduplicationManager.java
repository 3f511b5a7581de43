package com.bralerix.plugin.deduplication;

import android.content.Context;

/**
 * Started once per process by App. Nothing in this code base says what it settles between
 * duplicates, and nothing reads a result from it, so init has nothing to do yet.
 */
public class DeduplicationManager {
    private static final DeduplicationManager sInstance = new DeduplicationManager();

    public static DeduplicationManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }
}
