/*
 * Keeps the global ad on/off flag in MADConfig and tells registered listeners whenever switchOnAds
 * or switchOffAds is called. One eagerly created instance holds the listeners as weak references
 * in a list guarded by that list's own monitor, so registering does not keep a listener alive.
 * Notification runs synchronously on the calling thread.
 */
package com.bralerix.plugin.utils.ad;

import com.obtetix.lib.ad.MADConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdsSwitchController {
    /**
     * Entries whose listener has been garbage collected are skipped during notification.
     */
    private final List<WeakReference<AdsSwitchListener>> mListenerRef;
    private static final AdsSwitchController ourInstance = new AdsSwitchController();

    public static AdsSwitchController getInstance() {
        return ourInstance;
    }

    private AdsSwitchController() {
        mListenerRef = new ArrayList<>();
    }

    public void switchOffAds() {
        switchAdsState(false);
    }

    public void switchOnAds() {
        switchAdsState(true);
    }

    public void registerAdsSwitchListener(AdsSwitchListener listener) {
        synchronized (mListenerRef) {
            mListenerRef.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes only the first live entry that is the same object, so a listener registered twice
     * needs two calls.
     */
    public void unregisterAdsSwitchListener(AdsSwitchListener listener) {
        if (null == listener) return;

        synchronized (mListenerRef) {
            int index = -1;
            for (int i = 0; i < mListenerRef.size(); ++i) {
                WeakReference<AdsSwitchListener> listenerWeakRef = mListenerRef.get(i);
                AdsSwitchListener item = listenerWeakRef == null ? null : listenerWeakRef.get();
                if (item != null && item == listener) {
                    index = i;
                    break;
                }
            }

            if (index >= 0 && index < mListenerRef.size()) {
                mListenerRef.remove(index);
            }
        }
    }


    public boolean isAdsSwitchOn() {
        return MADConfig.getAdEnabled();
    }

    private void switchAdsState(boolean state) {
        MADConfig.setAdEnabled(state);
        // Listeners are notified on every call, even when the flag already had that value.
        notifyAdsSwitchChanged(state);
    }

    /**
     * Listeners run while the list lock is held. One that registers or unregisters inside
     * onAdSwitched changes the list during the for-each loop, which can throw
     * ConcurrentModificationException.
     */
    private void notifyAdsSwitchChanged(boolean state) {
        synchronized (mListenerRef) {
            for (WeakReference<AdsSwitchListener> delegateWeakRef : mListenerRef) {
                AdsSwitchListener delegate = delegateWeakRef == null ? null : delegateWeakRef.get();
                if (delegate != null) {
                    delegate.onAdSwitched(state);
                }
            }
        }
    }

    public interface AdsSwitchListener {
        void onAdSwitched(boolean isOn);
    }
}
