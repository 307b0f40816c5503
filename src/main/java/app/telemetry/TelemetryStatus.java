/*
 * Reports whether telemetry event collection is switched on.
 */
package app.telemetry;

import com.mapbox.common.TelemetryUtils;
import com.mapbox.maps.module.MapTelemetry;

/**
 * Util class to check the status of Telemetry.
 * <p>
 * This class is an accessor to
 * {@link TelemetryUtils#getEventsCollectionState()}.
 * </p>
 *
 */
public final class TelemetryStatus {
  /**
   * check the status of Telemetry.
   *
   * @return true if telemetry state is on, false otherwise.
   */
  public static boolean isCollectionEnabled(MapTelemetry mainTelemetry) {
    // The result comes only from the shared TelemetryUtils state, so every call reflects the
    // current global setting.
    return TelemetryUtils.getEventsCollectionState();
  }
}
