package app.listener;

/**

 * This interface is used as a callback to notify the end of
 * animations.

 */
public interface AnimationEndListener {

  /**
   * Called when the animation ends.
   */
  void onAnimationEnd();
}
