/*
 * Contract for receiving text, with a nested variant taking first and second text separately.
 */
package app.callback;

public interface TextCallback {
	interface TextEventCallback{
		void onFirstText(String text);
		void onSecondText(String text);
	}

	void onText(String text);
}
