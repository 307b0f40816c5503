/*
 * Answers the "getDeviceId" call on the "flt_utdid" method channel with a client ID from
 * DeviceIdentifier. The channel is created and bound to this handler on engine attach and unbound
 * on engine detach. The activity captured on activity attach is passed to the ID lookup.
 */
package utdid.plugin;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.device.DeviceIdentifier;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** UtdidFlutterPlugin */
public class UtdidFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * Stays null until onAttachedToActivity runs; onDetachedFromActivity clears it and a reattach
   * replaces it.
   */
  private Activity activity;

  @Override
  public void onAttachedToActivity(@NonNull final ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flt_utdid");
    // From here on, calls on the channel are routed to onMethodCall.
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("getDeviceId")) {
      boolean enableOaid = false;
      // The argument is read as an Integer; only the value 1 turns the option on, and a missing
      // key leaves it off.
      Integer enableOaidArg = call.argument("enableOaid");
      if (enableOaidArg != null && enableOaidArg == 1) {
        enableOaid = true;
      }
      // The ID is returned synchronously on the same call, using whatever activity is currently
      // stored.
      result.success(DeviceIdentifier.getInstance().getClientId(activity, enableOaid));
    } else {
      // Any other method name tells the Dart side that it is not implemented, instead of leaving
      // the call unanswered.
      result.notImplemented();
    }

  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }
}
