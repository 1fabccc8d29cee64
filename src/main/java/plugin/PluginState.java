package plugin;

import app.App;

import java.util.HashMap;

/** The apps that are live, by name. */
public final class PluginState {
    public static final HashMap<String, App> instances = new HashMap<>();

    private PluginState() {
    }
}
