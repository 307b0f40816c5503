// Stand-in for FlutterBoost 3 (not the real library): the app's router for page pushes and pops.
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    /** Returns true when the delegate closed the page itself. */
    default boolean popRoute(FlutterBoostRouteOptions options) {
        return false;
    }
}
