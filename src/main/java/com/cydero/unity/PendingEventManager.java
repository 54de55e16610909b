package com.cydero.unity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds events for the Unity object "CyderoPlatform" until Unity is ready, then sends them in the
 * order they came; once Unity is ready, new events are sent at once.
 */
public class PendingEventManager {
    private static final String unityPlatformGameObjectName = "CyderoPlatform";
    private static final List<String[]> pendingEvents = new ArrayList<>();

    public static synchronized void addEventsForUnity(String methodName, String payload) {
        if (UnitySupport.getCyderoPlatformReady()) {
            UnitySupport.invokeSendMessage(unityPlatformGameObjectName, methodName, payload);
        } else {
            // Each entry holds the method name at [0] and the payload at [1].
            pendingEvents.add(new String[]{methodName, payload});
        }
    }

    public static synchronized void sendPendingEvents() {
        // Ready is set before the flush under the same lock, so any later add goes straight to
        // Unity. It never lands in the list being cleared.
        UnitySupport.setCyderoPlatformReady();
        for (String[] event : pendingEvents) {
            UnitySupport.invokeSendMessage(unityPlatformGameObjectName, event[0], event[1]);
        }
        // A second call sends nothing again.
        pendingEvents.clear();
    }
}
