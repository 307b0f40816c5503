/*
 * Contract for reporting how much of an upload has been sent, in percent.
 */
package app.callback;

public interface ProgressListener {
	void onProgress(int percent);
}
