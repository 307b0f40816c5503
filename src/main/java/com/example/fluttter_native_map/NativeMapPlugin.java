/*
 * Registers the native map view factory once an activity is attached; a later attachment, such as
 * after a configuration change, hands the current activity binding to that factory, since the
 * registry keeps the first factory of a view type. The engine binding saved in onAttachedToEngine
 * supplies the registry and messenger, so engine attachment must come first. It also answers
 * "getPlatformVersion".
 */
package com.example.fluttter_native_map;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class NativeMapPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

  private MethodChannel channel;

  private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
  private ActivityPluginBinding activityBinding;
  private NativeMapViewFactory viewFactory;

  /**
   * Dereferences flutterPluginBinding on the first attachment to an engine, so it fails if the
   * plugin has been detached from the engine.
   */
  private void registerPlatformViewFactory(@NonNull ActivityPluginBinding binding) {
    activityBinding = binding;
    if (viewFactory != null) {
      viewFactory.setActivityBinding(activityBinding);
      return;
    }
    viewFactory = new NativeMapViewFactory(flutterPluginBinding.getBinaryMessenger(), activityBinding);
    flutterPluginBinding.getPlatformViewRegistry().registerViewFactory(
      "au.com.valtevio.sydneytoday/flutter_native_map", viewFactory);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    registerPlatformViewFactory(binding);
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    this.flutterPluginBinding = flutterPluginBinding;
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "fluttter_native_map");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromActivity() {

  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    flutterPluginBinding = null;
    viewFactory = null;
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      // Replies with "Android " plus the release string, for example "Android 13".
      result.success("Android " + android.os.Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    registerPlatformViewFactory(binding);
  }
}
