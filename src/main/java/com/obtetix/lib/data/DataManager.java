package com.obtetix.lib.data;

import com.obtetix.lib.kika.model.Recommend;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recommend list the library shares between its list screens, and the screens that show it.
 * Nothing in the app loads a shared list, so no call is ever running and each list screen fetches
 * its own key.
 */
public class DataManager {
    private static final DataManager sInstance = new DataManager();

    private final List<Recommend> mData = new ArrayList<>();
    private final List<OnDataUpdateListener> mListeners = new CopyOnWriteArrayList<>();

    public interface OnDataUpdateListener {
        void OnUpdateUI();
    }

    public static DataManager getInstance() {
        return sInstance;
    }

    public void addOnUpdateUILister(OnDataUpdateListener listener) {
        mListeners.add(listener);
    }

    public void removeOnUpdateUILister(OnDataUpdateListener listener) {
        mListeners.remove(listener);
    }

    public boolean hasCallExecuting() {
        return false;
    }

    public List<Recommend> getData() {
        return mData;
    }
}
