/*
 * Exposes a Projection implementation to Flutter on five named BasicMessageChannels that share one
 * codec. setUp attaches a static handler to each channel, or removes all five when given a null
 * api. Each handler reads its arguments by position from the decoded list, rejects nulls, calls
 * the matching api method and replies once. The reply is a map holding "result", or "error" after
 * any Error or RuntimeException. The handlers keep no state, so one api instance serves every
 * channel.
 */
package com.mapbox.maps.pigeons;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Registers {@link FLTMapInterfaces.Projection} handlers on their Pigeon message channels. */
public final class ProjectionSetup {
  /** The codec used by Projection. */
  public static MessageCodec<Object> projectionCodec() {
    // One codec instance is used for all five channels. Values such as ProjectedMeters and
    // MercatorCoordinate must arrive already decoded by it, or the casts in the handlers fail.
    return FLTMapInterfaces.ProjectionCodec.INSTANCE;
  }

  /**
   * Arguments are positional: index 0 is the latitude and index 1 the zoom. A message of [45.0,
   * 10.0] calls getMetersPerPixelAtLatitude(45.0, 10.0). Both are Doubles, so if the sender
   * swapped their order, nothing here would detect it.
   */
  public static void handleGetMetersPerPixelAtLatitude(FLTMapInterfaces.Projection api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      Double latitudeArg = (Double) args.get(0);
      if (latitudeArg == null) {
        throw new NullPointerException("latitudeArg unexpectedly null.");
      }
      // Index 1 is read only after index 0 passes its null check. A one-element message therefore
      // fails here with IndexOutOfBoundsException, which the catch turns into an error reply.
      Double zoomArg = (Double) args.get(1);
      if (zoomArg == null) {
        throw new NullPointerException("zoomArg unexpectedly null.");
      }
      wrapped.put("result", api.getMetersPerPixelAtLatitude(latitudeArg, zoomArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleProjectedMetersForCoordinate(FLTMapInterfaces.Projection api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      // Argument 0 is passed to the api as a raw Map without checking its keys or value types.
      Map coordinateArg = (Map) args.get(0);
      if (coordinateArg == null) {
        throw new NullPointerException("coordinateArg unexpectedly null.");
      }
      wrapped.put("result", api.projectedMetersForCoordinate(coordinateArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleCoordinateForProjectedMeters(FLTMapInterfaces.Projection api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      // The cast needs argument 0 to be a decoded ProjectedMeters. A plain map or any other type
      // throws ClassCastException and is reported as the error.
      FLTMapInterfaces.ProjectedMeters projectedMetersArg = (FLTMapInterfaces.ProjectedMeters) args.get(0);
      if (projectedMetersArg == null) {
        throw new NullPointerException("projectedMetersArg unexpectedly null.");
      }
      wrapped.put("result", api.coordinateForProjectedMeters(projectedMetersArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  /**
   * Takes a coordinate Map at index 0 and a zoom scale Double at index 1. They are null-checked in
   * that order, so when both are null the error names coordinateArg.
   */
  public static void handleProject(FLTMapInterfaces.Projection api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      Map coordinateArg = (Map) args.get(0);
      if (coordinateArg == null) {
        throw new NullPointerException("coordinateArg unexpectedly null.");
      }
      Double zoomScaleArg = (Double) args.get(1);
      if (zoomScaleArg == null) {
        throw new NullPointerException("zoomScaleArg unexpectedly null.");
      }
      wrapped.put("result", api.project(coordinateArg, zoomScaleArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  public static void handleUnproject(FLTMapInterfaces.Projection api, Object message, BasicMessageChannel.Reply<Object> reply) {
    Map<String, Object> wrapped = new HashMap<>();
    try {
      ArrayList<Object> args = (ArrayList<Object>) message;
      // Unlike project, this coordinate must be a decoded MercatorCoordinate rather than a Map, so
      // the two handlers do not accept the same argument shape.
      FLTMapInterfaces.MercatorCoordinate coordinateArg = (FLTMapInterfaces.MercatorCoordinate) args.get(0);
      if (coordinateArg == null) {
        throw new NullPointerException("coordinateArg unexpectedly null.");
      }
      Double zoomScaleArg = (Double) args.get(1);
      if (zoomScaleArg == null) {
        throw new NullPointerException("zoomScaleArg unexpectedly null.");
      }
      wrapped.put("result", api.unproject(coordinateArg, zoomScaleArg));
    }
    catch (Error | RuntimeException exception) {
      wrapped.put("error", FLTMapInterfaces.wrapError(exception));
    }
    reply.reply(wrapped);
  }

  /**
   * Sets up an instance of `Projection` to handle messages from the `binaryMessenger`.
   * A null api clears the handlers.
   */
  public static void setUp(BinaryMessenger binaryMessenger, FLTMapInterfaces.Projection api) {
      {
        // Each channel name joins the Projection prefix and the method name. The sender must use
        // exactly the same string, or its messages reach no handler.
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.Projection.getMetersPerPixelAtLatitude", projectionCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleGetMetersPerPixelAtLatitude(api, message, reply);
          });
        } else {
          // With a null api the handler is cleared, so this class stops serving the channel.
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.Projection.projectedMetersForCoordinate", projectionCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleProjectedMetersForCoordinate(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.Projection.coordinateForProjectedMeters", projectionCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleCoordinateForProjectedMeters(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.Projection.project", projectionCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleProject(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
      {
        BasicMessageChannel<Object> channel =
            new BasicMessageChannel<>(
                binaryMessenger, "dev.flutter.pigeon.Projection.unproject", projectionCodec());
        if (api != null) {
          channel.setMessageHandler((message, reply) -> {
            handleUnproject(api, message, reply);
          });
        } else {
          channel.setMessageHandler(null);
        }
      }
  }
}
