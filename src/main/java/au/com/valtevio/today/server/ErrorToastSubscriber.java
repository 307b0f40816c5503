/*
 * Base subscriber that passes each item to the subclass's active method. onError reports any
 * throwable to Crashlytics, and for a ResultException with a message and a context it shows a long
 * toast. onSubscribe requests without limit, calls onStart, then registers the subscription with
 * the holder if one was given.
 */
package au.com.valtevio.today.server;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class ErrorToastSubscriber<T> implements Subscriber<T> {
    private Context mContext;
    private SubscriptionHolder basePresenter;

    public ErrorToastSubscriber() {
    }

    public ErrorToastSubscriber(Context context) {
        this.mContext = context;
    }

    protected ErrorToastSubscriber(Context context, SubscriptionHolder basePresenter) {
        this.mContext = context;
        this.basePresenter = basePresenter;
    }

    protected void onStart() {
    }

    protected abstract void active(T data);

    @Override
    public void onNext(T data) {
        active(data);
    }

    @Override
    public void onError(Throwable t) {
        if (t != null) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
        if (t instanceof ResultException) {
            if (mContext != null && !TextUtils.isEmpty(t.getMessage())) {
                // Posting to the main looper lets onError run on any thread while the toast is
                // still made on the UI thread.
                new Handler(mContext.getMainLooper()).post(() -> {
                    Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_LONG).show();
                });
            }

        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Subscription s) {
        // Requesting Long.MAX_VALUE means every item reaches onNext without any further request
        // calls.
        s.request(Long.MAX_VALUE);
        onStart();

        if (basePresenter != null) {
            basePresenter.add(s);
        }
    }
}
