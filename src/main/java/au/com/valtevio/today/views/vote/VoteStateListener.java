/*
 * Asks whether voting is allowed and reports each vote's outcome by index.
 */
package au.com.valtevio.today.views.vote;

public interface VoteStateListener {
    public boolean canVote();
    public void onVoteResult(boolean result, int idx);
}
