package app.listener;

/**
 * Called when a full password has been entered on the keypad, with the entered text.
 */
public interface OnFinishInputListener {

  void onFinishInput(String result);
}
