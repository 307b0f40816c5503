/*
 * Contract for the "write a comment" entry of a detail page: the host shows its comment input.
 */
package app.callback;

public interface CommentCallback {
	void showCommentPopup();
}
