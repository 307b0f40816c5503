package app.listener;

/**
 * Called when a language row is tapped, with the index of that language.
 */
public interface LanguageSelectListener {

  void onLanguageSelected(int index);
}
