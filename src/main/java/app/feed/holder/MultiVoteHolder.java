/*
 * Vote holder for multiple-choice votes: it adds the vote view and a confirm button on top of the
 * shared vote fields.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.vote.MultiVoteView;

public class MultiVoteHolder extends VoteHolder {

   public MultiVoteView multiVoteView;
   public TextView confirmButton; // 确认按钮

    public MultiVoteHolder(@NonNull View itemView) {
        super(itemView);
        // R.id.vote_view is also used by SingleVoteHolder with another view type. findViewById's
        // generic result is cast on assignment, so this layout must hold a MultiVoteView there, or
        // a ClassCastException is thrown.
        multiVoteView = itemView.findViewById(R.id.vote_view);
        confirmButton = itemView.findViewById(R.id.btn_confim_check);
    }
}
