// Stand-in for the Flutter embedding (not the real library): the plugins attached to an engine, and
// to the container activity attached to it.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    /** A plugin of a class already added is left out, as the engine does. */
    public void add(FlutterPlugin plugin) {
        for (FlutterPlugin added : plugins) if (added.getClass() == plugin.getClass()) return;
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (activityBinding != null && plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }

    /** A container activity attaches to the engine: each ActivityAware plugin is attached to it. */
    public void attachToActivity(final Activity activity) {
        activityBinding = () -> activity;
        for (FlutterPlugin plugin : plugins) if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
    }
}
