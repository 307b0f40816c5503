/*
 * Contract for the end of a vote: called with the id of the vote once it has been cast.
 */
package app.callback;

public interface VoteResultCallback {
	void onCommentClick(String voteId);
}
