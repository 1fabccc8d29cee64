package lazy;

import deferred.DeferredHandler;

import inject.Provider;

/** A provider that is set once, later, through kind 24. */
public final class LazyProvider {
    public static final Provider EMPTY_PROVIDER = () -> null;

    public volatile Provider provider = EMPTY_PROVIDER;
    // Never null before the provider is set.
    public DeferredHandler pending = new DeferredHandler();
}
