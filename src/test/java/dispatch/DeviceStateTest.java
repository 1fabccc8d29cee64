/*
 * Robolectric tests for network type detection and the wake-lock kind of ActionDispatcher.
 * Connectivity is faked through the shadow ConnectivityManager, and kind 28 stores the detected
 * type in a NetworkTypeObserver. For mobile LTE, the telephony display-info callback later
 * overrides that type. The last test checks that kind 99 holds a wake lock only while its flag is
 * set.
 */
package dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import power.PowerHandle;

import receiver.ConnectivityReceiver;

import util.NetworkTypeObserver;
import util.WakeLockController;

@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NetworkTypeObserver observer = new NetworkTypeObserver();

    /**
     * Makes the given type and subtype the connected active network.
     */
    private void connect(int type, int subtype) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private int detect(Context context) {
        // Kind 28 runs the receiver's detection synchronously, so networkType is ready on return.
        new ActionDispatcher(new ConnectivityReceiver(observer, 1), context, 28).run();
        return observer.networkType;
    }

    @Test
    public void broadcastSetsTheNetworkType() {
        // Kind 27 registers for connectivity broadcasts; the broadcast handler runs on the main
        // looper and sets wifi to 2.
        new ActionDispatcher(observer, context, 27).run();
        connect(ConnectivityManager.TYPE_WIFI, 0);
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, observer.networkType);
    }

    @Test
    public void lteIsToldApartByTheFirstDisplayInfo() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // LTE first reports 0 and registers a display-info listener.
        assertEquals(0, detect(context));
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));
        // The display-info callback runs on the main looper; NR NSA turns the type into 10.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, observer.networkType);
        // The listener is gone after the first display info.
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        shadowOf(Looper.getMainLooper()).idle();
        // A second display info changes nothing, because the listener unregistered after the
        // first.
        assertEquals(10, observer.networkType);

        // Detecting again registers a fresh listener, and an override of none then gives 5.
        detect(context);
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, observer.networkType);
    }

    @Test
    public void activeNetworkMapsToItsType() {
        // Each row is network type, subtype and expected observer value; IWLAN over a mobile type
        // maps to 2, like wifi.
        int[][] cases = {
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, 3},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, 4},
            {ConnectivityManager.TYPE_MOBILE_DUN, TelephonyManager.NETWORK_TYPE_NR, 9},
            {ConnectivityManager.TYPE_MOBILE_HIPRI, TelephonyManager.NETWORK_TYPE_IWLAN, 2},
            {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, 6},
            {ConnectivityManager.TYPE_ETHERNET, 0, 7},
            {ConnectivityManager.TYPE_BLUETOOTH, 0, 8},
        };
        for (int[] c : cases) {
            connect(c[0], c[1]);
            assertEquals(c[2], detect(context));
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // No active network gives 1.
        assertEquals(1, detect(context));
        Context noManager = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return null;
            }
        };
        // A context that returns no system services gives 0, not an exception.
        assertEquals(0, detect(noManager));
    }

    @Test
    public void wakeLockIsHeldOnlyWhileTheFlagIsSet() throws Exception {
        PowerHandle power = new PowerHandle(context, "flag");
        // Kind 99 with a cleared flag must not take the lock; the sleep allows for work done off
        // this thread.
        new ActionDispatcher(new WakeLockController(power), new AtomicBoolean(false), 99).run();
        Thread.sleep(50);
        assertFalse(power.lock.isHeld());
        new ActionDispatcher(new WakeLockController(power), new AtomicBoolean(true), 99).run();
        // Polls for up to 200 × 10 ms, 2 seconds, because the lock is taken asynchronously.
        for (int i = 0; i < 200 && !power.lock.isHeld(); i++) {
            Thread.sleep(10);
        }
        assertTrue(power.lock.isHeld());
    }
}
