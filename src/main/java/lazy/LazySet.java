package lazy;

import inject.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A set whose providers wait until its values are resolved; kind 25 adds to it. */
public final class LazySet {
    // Null until resolved.
    public Set<Object> values;
    public final List<Provider> providers = new ArrayList<>();
}
