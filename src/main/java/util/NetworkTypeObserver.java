package util;

/** Keeps the network type that kind 28 or the display info last reported. */
public final class NetworkTypeObserver {
    public volatile int networkType;

    public void updateNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
