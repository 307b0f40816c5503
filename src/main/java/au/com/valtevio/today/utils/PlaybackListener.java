package au.com.valtevio.today.utils;

/**
 * Callbacks through which playback reports progress, duration, preparation, stopping, seeking and
 * finishing.
 */
public interface PlaybackListener {
    void onProgressChanged(float progress);

    void onDurationReady(long duration);

    void onPrepared();

    void onStopped();

    void onSeeked(long position);
    void onFinished();
}
