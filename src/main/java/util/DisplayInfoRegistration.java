/*
 * Registers a one-shot telephony callback on the main executor. It reports 10 to the observer when
 * the first display info shows a 5G NR NSA or NR advanced override, and 5 otherwise. The callback
 * then removes itself.
 */
package util;

import android.content.Context;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

/** Tells LTE from 5G non-standalone by the first display info, on API 31 and above. */
public final class DisplayInfoRegistration {
    private DisplayInfoRegistration() {
    }

    public static void register(Context context, NetworkTypeObserver observer) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // registerTelephonyCallback exists only from API 31; callbacks arrive on the context's
        // main thread.
        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), new Listener(telephonyManager, observer));
    }

    private static final class Listener extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
        private final TelephonyManager telephonyManager;
        private final NetworkTypeObserver observer;

        Listener(TelephonyManager telephonyManager, NetworkTypeObserver observer) {
            this.telephonyManager = telephonyManager;
            this.observer = observer;
        }

        @Override
        public void onDisplayInfoChanged(TelephonyDisplayInfo info) {
            int override = info.getOverrideNetworkType();
            // Both NR NSA and NR advanced overrides count as 5G non-standalone; any other
            // override, including none, means plain LTE.
            boolean nonStandalone = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                    || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
            // The observer's network type is overwritten directly, replacing whatever a
            // connectivity check stored.
            observer.updateNetworkType(nonStandalone ? 10 : 5);
            // Only the first display info is wanted.
            telephonyManager.unregisterTelephonyCallback(this);
        }
    }
}
