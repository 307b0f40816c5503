/*
 * Vote holder for single-choice votes: it adds only the vote view, with no confirm button.
 */
package app.feed.holder;

import android.view.View;

import androidx.annotation.NonNull;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.vote.SigleVoteView;

// 单选
public class SingleVoteHolder extends VoteHolder {
    public SigleVoteView singleVoteView;
    public SingleVoteHolder(@NonNull View itemView) {
        super(itemView);
        // The view at R.id.vote_view must be a SigleVoteView for the generic cast here to succeed.
        singleVoteView = itemView.findViewById(R.id.vote_view);
    }
}
