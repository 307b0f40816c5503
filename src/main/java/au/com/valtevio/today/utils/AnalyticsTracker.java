/*
 * Wraps a single FirebaseAnalytics instance so events can be logged from anywhere through one
 * shared object.
 */
package au.com.valtevio.today.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

        private FirebaseAnalytics analytics;
        private static volatile AnalyticsTracker instance;

        private AnalyticsTracker(Context context) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        /**
         * Double-checked creation. Only the context from the first call is used, and later
         * contexts are ignored.
         */
        public static AnalyticsTracker getInstance(Context context) {
            if (instance == null) {
                synchronized (ContentCache.class) {
                    if (instance == null) {
                        instance = new AnalyticsTracker(context);
                    }
                }
            }
            return instance;
        }

        public void logEvent(String event, Bundle params) {
            analytics.logEvent(event, params);
        }
}
