package com.obtetix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetix.lib.App;

import java.util.concurrent.TimeUnit;

/**
 * Remembers when a recommend entry was last opened, so its preview GIF stays off for a day.
 */
public class RecommendClickRecordHelper {
    private static final long RECORD_LIFETIME = TimeUnit.DAYS.toMillis(1);

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("recommend_click_record", Context.MODE_PRIVATE);
    }

    public static void setRecommendClicked(String key) {
        prefs().edit().putLong(key, System.currentTimeMillis()).apply();
    }

    /**
     * True when the entry was never opened or was opened more than a day ago.
     */
    public static boolean isRecommendClickRecordStale(String key) {
        return System.currentTimeMillis() - prefs().getLong(key, 0) > RECORD_LIFETIME;
    }
}
