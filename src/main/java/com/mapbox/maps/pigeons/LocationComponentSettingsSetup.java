/*
 * Connects a LocationComponentSettingsInterface implementation to Flutter through two channels:
 * one returns the current settings and one applies new ones. Each handler replies exactly once
 * with a map holding "result", or "error" built by FLTSettings.wrapError after any Error or
 * RuntimeException. A null api passed to setUp removes both handlers.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers {@link FLTSettings.LocationComponentSettingsInterface} handlers on their Pigeon
 * message channels.
 */
public final class LocationComponentSettingsSetup {
  /**
   * The codec used by LocationComponentSettingsInterface.
   */
  public static MessageCodec<Object> locationComponentSettingsCodec() {
    return FLTSettings.LocationComponentSettingsInterfaceCodec.INSTANCE;
  }

  public static void handleGetSettings(FLTSettings.LocationComponentSettingsInterface api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      // The message is ignored. The returned settings object goes back as "result" and must be
      // encodable by locationComponentSettingsCodec.
      FLTSettings.LocationComponentSettings output = api.getSettings();
      wrapped.put("result", output);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTSettings.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleUpdateSettings(FLTSettings.LocationComponentSettingsInterface api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      // Argument 0 must already be decoded as LocationComponentSettings. A null value is rejected
      // before updateSettings runs, so the api never receives null.
      FLTSettings.LocationComponentSettings settingsArg = (FLTSettings.LocationComponentSettings) args.get(0);
      if (settingsArg == null) {
        throw new NullPointerException("settingsArg unexpectedly null.");
      }
      api.updateSettings(settingsArg);
      // A null result is still stored, so a successful call replies with a "result" key. That key
      // is what separates success from a failed call, which has only "error".
      wrapped.put("result", null);
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTSettings.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  /**
   * Sets up an instance of `LocationComponentSettingsInterface` to handle messages from the
   * `binaryMessenger`. A null api clears the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, FLTSettings.LocationComponentSettingsInterface api) {
    {
      // Both channels use the same codec. Their names must match the sender's, because the
      // messenger routes by channel name.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.LocationComponentSettingsInterface.getSettings", locationComponentSettingsCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          handleGetSettings(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.LocationComponentSettingsInterface.updateSettings", locationComponentSettingsCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          handleUpdateSettings(api, message, reply);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
