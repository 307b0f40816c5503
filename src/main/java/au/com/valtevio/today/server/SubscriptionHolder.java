/*
 * Keeps subscriptions so they can be cancelled together; when given a holder, ErrorToastSubscriber
 * adds each subscription it receives.
 */
package au.com.valtevio.today.server;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class SubscriptionHolder {
    private List<Subscription> subscriptions;

    public SubscriptionHolder() {
        this.subscriptions = new ArrayList<>();
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /**
     * Cancels each stored subscription in the order added; with none stored it does nothing.
     */
    public void cancelAll() {
        if (subscriptions.size() > 0) {
            for (Subscription subscription : subscriptions) {
                subscription.cancel();
            }
        }
    }
}
