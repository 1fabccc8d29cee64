package app;

import plugin.PluginState;

/** A named app that stays live in PluginState.instances until it is released. */
public final class App {
    public final String name;

    public App(String name) {
        this.name = name;
        PluginState.instances.put(name, this);
    }

    public static App getInstance(String name) {
        App app = PluginState.instances.get(name);
        if (app == null) {
            throw new IllegalStateException("No app named " + name);
        }
        return app;
    }

    public void release() {
        // Only this very instance is removed; a newer app of the same name stays.
        if (!PluginState.instances.remove(name, this)) {
            throw new IllegalStateException("App " + name + " is already released");
        }
    }
}
