/*
 * Reads news aloud with the device's text-to-speech engine. play reads a news page's text for
 * that page; startGlobal keeps reading after the page is left. bindActivity is called when the
 * main screen comes back: a page's reading that was not made global stops there.
 */
package au.com.valtevio.today.utils;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.Html;

import java.util.Locale;

public class VoicePlayer {
    private static VoicePlayer instance;
    private TextToSpeech tts;
    private boolean ready;
    private String pendingText;
    private boolean playing;
    private boolean global;
    private String newsId;

    private VoicePlayer() {
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /** Reads a news page's content (HTML) for that page. */
    public void play(Context context, String content, String id) {
        global = false;
        newsId = id;
        speak(context, content);
    }

    /** Keeps reading after the page is left; starts reading content when nothing is being read. */
    public void startGlobal(Activity activity, String content) {
        global = true;
        if (!isPlaying()) speak(activity, content);
    }

    public boolean isPlaying() {
        return playing && (pendingText != null || (tts != null && tts.isSpeaking()));
    }

    public void stop() {
        playing = false;
        global = false;
        pendingText = null;
        if (tts != null) tts.stop();
    }

    public void bindActivity(Activity activity) {
        if (playing && !global) stop();
    }

    private void speak(Context context, String content) {
        String text = Html.fromHtml(content == null ? "" : content).toString().trim();
        if (text.isEmpty()) return;
        playing = true;
        if (tts == null) {
            pendingText = text;
            tts = new TextToSpeech(context.getApplicationContext(), status -> {
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    tts.setLanguage(Locale.CHINESE);
                    if (pendingText != null) say(pendingText);
                } else {
                    playing = false;
                    tts.shutdown();
                    tts = null;
                }
                pendingText = null;
            });
        } else if (ready) {
            say(text);
        } else {
            pendingText = text;
        }
    }

    private void say(String text) {
        int max = TextToSpeech.getMaxSpeechInputLength();
        tts.speak(text.substring(0, Math.min(text.length(), max)), TextToSpeech.QUEUE_FLUSH, null, newsId == null ? "news" : newsId);
        for (int i = max; i < text.length(); i += max) {
            tts.speak(text.substring(i, Math.min(text.length(), i + max)), TextToSpeech.QUEUE_ADD, null, "news" + i);
        }
    }
}
