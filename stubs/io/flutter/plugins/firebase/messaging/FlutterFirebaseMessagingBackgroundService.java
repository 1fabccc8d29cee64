// Stand-in for the Firebase Messaging plug-in's background service: its real work runs inside the
// Flutter engine, a host that is not rebuilt. Only what kind 7 calls is here.
package io.flutter.plugins.firebase.messaging;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class FlutterFirebaseMessagingBackgroundService {
    public static final BackgroundExecutor u = new BackgroundExecutor();

    /** Hands background messages to the handler; the list stands in for the engine's handler. */
    public static final class BackgroundExecutor {
        public final List<Intent> handled = new ArrayList<>();

        public void B(Intent intent, CountDownLatch latch) {
            synchronized (handled) {
                handled.add(intent);
            }
            latch.countDown();
        }
    }
}
