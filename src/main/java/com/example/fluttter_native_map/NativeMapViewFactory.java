/*
 * Creates a NativeMapView for each platform view Flutter requests, decoding its creation params
 * with the standard codec. Every view shares the messenger and the activity binding held by this
 * factory when it is created; the plugin replaces that binding on a reattachment, so views created
 * after it see the newer binding.
 */
package com.example.fluttter_native_map;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class NativeMapViewFactory extends PlatformViewFactory {

    @NonNull private final BinaryMessenger messenger;
    @NonNull
    private ActivityPluginBinding activityBinding;

    public NativeMapViewFactory(
            @NonNull BinaryMessenger messenger,@NonNull ActivityPluginBinding activityPluginBinding) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        activityBinding = activityPluginBinding;
    }

    void setActivityBinding(@NonNull ActivityPluginBinding activityPluginBinding) {
        activityBinding = activityPluginBinding;
    }

    @NonNull
    @Override
    public PlatformView create(@NonNull Context context, int id, @Nullable Object args) {
        // Assumes the Dart side always sends a map; any other args type throws at this cast.
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) args;
        // Passes -1 as fallbackId, the id that lifecycle matching uses when the binding has no
        // activity.
        return new NativeMapView(context, messenger, id, params , activityBinding , -1);
    }
}
