/*
 * A screen that can show a modal progress dialog while a request runs.
 */
package au.com.valtevio.today.activity;

public interface ProgressView {

    void showProgressBar(boolean cancelable, boolean loading, String message);

    void hideProgressBar();
}
