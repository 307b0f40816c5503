/*
 * Exposes a MapSnapshot implementation to Flutter over four named BasicMessageChannels that all
 * share one codec. setUp binds each channel to a static handler. The handler casts the incoming
 * message to a positional argument list, calls the matching api method and replies with a map
 * holding either "result" or "error". Any Error or RuntimeException raised while reading the
 * arguments or inside the api call becomes the "error" entry, so every message gets exactly one
 * reply. Passing a null api to setUp removes all four handlers instead.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Registers {@link FLTMapInterfaces.MapSnapshot} handlers on their Pigeon message channels. */
public final class MapSnapshotSetup {
  /** The codec used by MapSnapshot. */
  public static MessageCodec<Object> mapSnapshotCodec() {
    // Every channel in this class uses this one shared codec instance. The sender must encode with
    // a matching codec, or the casts in the handlers throw and the caller gets an error reply.
    return FLTMapInterfaces.MapSnapshotCodec.INSTANCE;
  }

  /**
   * Argument 0 must be a non-null Map. A missing list entry, a non-Map value or a null message all
   * raise a RuntimeException, which is caught below and sent back as the error entry instead of
   * escaping to the channel.
   */
  public static void handleScreenCoordinate(FLTMapInterfaces.MapSnapshot api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      Map coordinateArg = (Map) args.get(0);
      // The explicit check makes a null coordinate reach the caller as a named error instead of
      // being passed on to the api.
      if (coordinateArg == null) {
        throw new NullPointerException("coordinateArg unexpectedly null.");
      }
      wrapped.put("result", api.screenCoordinate(coordinateArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleCoordinate(FLTMapInterfaces.MapSnapshot api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      // The cast needs the codec to have already decoded argument 0 into ScreenCoordinate. Any
      // other type throws ClassCastException, and the catch reports it.
      FLTMapInterfaces.ScreenCoordinate screenCoordinateArg = (FLTMapInterfaces.ScreenCoordinate) args.get(0);
      if (screenCoordinateArg == null) {
        throw new NullPointerException("screenCoordinateArg unexpectedly null.");
      }
      wrapped.put("result", api.coordinate(screenCoordinateArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleAttributions(FLTMapInterfaces.MapSnapshot api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      // The message is never read here, so any payload is accepted. Whatever attributions()
      // returns goes back under "result".
      wrapped.put("result", api.attributions());
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleImage(FLTMapInterfaces.MapSnapshot api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      // This also ignores the message. The returned image must be encodable by mapSnapshotCodec
      // for the reply to be delivered.
      wrapped.put("result", api.image());
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  /**
   * Sets up an instance of `MapSnapshot` to handle messages from the `binaryMessenger`.
   * A null api clears the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, FLTMapInterfaces.MapSnapshot api) {
      {
        // Each block builds its own channel object keyed by name. The name must equal the one the
        // sender uses, because the messenger routes messages by channel name.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MapSnapshot.screenCoordinate", mapSnapshotCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleScreenCoordinate(api, message, reply);
          });
        } else {
          // A null handler unregisters the channel, so this class no longer serves messages sent
          // to it after teardown.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MapSnapshot.coordinate", mapSnapshotCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleCoordinate(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MapSnapshot.attributions", mapSnapshotCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleAttributions(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.MapSnapshot.image", mapSnapshotCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleImage(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
  }
}
