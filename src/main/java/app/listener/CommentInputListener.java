package app.listener;

import au.com.valtevio.today.beans.FaceBeans;

/**
 * Receives input from the emoji and gif keyboards of the comment box: text to insert, a chosen gif,
 * or a delete key press.
 */
public interface CommentInputListener {

  void onTextInput(String text);

  void onGifSelected(FaceBeans faceBeans);

  void delete();
}
