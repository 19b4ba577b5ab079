/*
 * Stand-in for the ad network, which is an outside service and is not rebuilt here: nothing is
 * fetched or drawn. It keeps which placements are loaded; loading makes a placement ready, and
 * showing a ready one plays it (shown, the reward for a rewarded video, closed) and uses its load
 * up. A native ad stays shown until it is closed. Showing a placement that isn't loaded is an
 * error.
 */
package com.galtetec.stub;

import java.util.HashMap;
import java.util.Map;

public class AdNetworkStub {

    public static final String REWARDED_VIDEO = "RewardedVideo";
    public static final String NATIVE = "Native";

    public static final int LOADED = 1;
    public static final int SHOWN = 2;
    public static final int REWARDED = 3;
    public static final int CLOSED = 4;
    public static final int NOT_LOADED = 5;

    public interface AdListener {
        void onAdEvent(int event);
    }

    private static final Map<String, String> loaded = new HashMap<>();
    private static AdListener shownNative;

    public static synchronized void load(String placementId, String type, AdListener listener) {
        loaded.put(placementId, type);
        listener.onAdEvent(LOADED);
    }

    public static synchronized void show(String placementId, AdListener listener) {
        String type = loaded.remove(placementId);
        if (type == null) {
            listener.onAdEvent(NOT_LOADED);
            return;
        }
        listener.onAdEvent(SHOWN);
        if (REWARDED_VIDEO.equals(type)) {
            listener.onAdEvent(REWARDED);
        }
        if (NATIVE.equals(type)) {
            closeNative();
            shownNative = listener;
        } else {
            listener.onAdEvent(CLOSED);
        }
    }

    public static synchronized void closeNative() {
        AdListener listener = shownNative;
        shownNative = null;
        if (listener != null) {
            listener.onAdEvent(CLOSED);
        }
    }
}
