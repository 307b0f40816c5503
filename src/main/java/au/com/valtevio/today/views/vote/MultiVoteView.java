/*
 * A multiple-choice poll: one row per option, each tap ticks or unticks a row, up to the poll's
 * limit of choices. getChecks casts the vote: with nothing ticked it returns null; otherwise it
 * raises the counts locally, shows the results, sends the ticked options through VoteRepository
 * and returns their indexes. A poll already voted on shows its results and ignores taps.
 */
package au.com.valtevio.today.views.vote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.OptionsBean;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.repository.VoteRepository;
import au.com.valtevio.today.utils.BaseUtils;

import app.callback.VoteResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * `rows` runs parallel to the poll's options, and each row's tag is its option index; `checks`
 * holds the tags of the ticked rows.
 */
public class MultiVoteView extends LinearLayout implements View.OnClickListener {
    private final List<SingleVoteSubView> rows = new ArrayList<>();
    /**
     * Integer indexes, kept in the order they were ticked, and sent in that order.
     */
    private final List<Integer> checks = new ArrayList<>();
    private VoteBean vote;
    private VoteResultCallback voteSuccessListener;
    private Activity activity;
    /**
     * Replaced only by values in (100, 5000] milliseconds through setAnimationRate.
     */
    private long animationRate = 650;

    public MultiVoteView(Context context) {
        this(context, null);
    }

    public MultiVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds every row and drops unsent ticks; getChecks calls it again to redraw the poll with
     * its results.
     */
    public void setVoteBean(VoteBean vote) {
        this.vote = vote;
        removeAllViews();
        rows.clear();
        checks.clear();
        if (vote == null || vote.getOptions() == null) return;
        int total = 0;
        // A missing or unparsable vote_nums leaves the total at 0, so every row shows 0%.
        try {
            total = Integer.parseInt(vote.getVote_nums());
        } catch (Exception ignored) {
        }
        // Turns 5dp into pixels: a density of 2 gives 10px above and below each row.
        int margin = Math.round(5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < vote.getOptions().size(); i++) {
            OptionsBean option = vote.getOptions().get(i);
            SingleVoteSubView row = new SingleVoteSubView(getContext());
            // The tag is the option index that onClick and getCheckIndex compare against.
            row.setTag(i);
            row.setOptionTitle(option.getTitle());
            row.setOptionVoteNums(option.getVotenums());
            row.updateCount(total);
            row.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            addView(row, lp);
            rows.add(row);
        }
        // In a poll already voted on, showSelected(-1) turns on results and unmarks every row,
        // then mark outlines each chosen index again.
        if (!vote.isVoteAble()) {
            List<Integer> chosen = vote.getCheckIndex();
            for (SingleVoteSubView row : rows) {
                row.showSelected(-1);
                // The cast to Integer makes contains compare by value.
                if (chosen != null && chosen.contains((Integer) row.getTag())) row.mark(true);
            }
        }
    }

    public void setAnimationRate(long rate) {
        if (rate > 100 && rate <= 5000) animationRate = rate;
    }

    public void setVoteSuccess(VoteResultCallback callback) {
        this.voteSuccessListener = callback;
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (vote == null || !vote.isVoteAble()) return;
        // A logged-out user gets the login dialog, and the tap ticks nothing.
        if (!BaseUtils.refreshLoginState(getContext())) {
            new LoginConfirmDialog(getContext(), R.style.MediaTodayDialog).show();
            return;
        }
        Integer index = (Integer) v.getTag();
        if (checks.contains(index)) {
            // index is an Integer object, so this removes that value, not the element at that
            // position.
            checks.remove(index);
            ((SingleVoteSubView) v).mark(false);
            return;
        }
        // The limit falls back to the option count when multi_nums does not parse, and Math.max
        // lifts 0 or a negative to 1. With "3" and five options, the limit is 3.
        int limit = vote.getOptions().size();
        try {
            limit = Math.max(1, Integer.parseInt(vote.getMulti_nums()));
        } catch (Exception ignored) {
        }
        // With three ticks and a limit of 3, a fourth tap only shows the limit toast.
        if (checks.size() >= limit) {
            Toast.makeText(getContext(), "最多可选" + limit + "项", Toast.LENGTH_SHORT).show();
            return;
        }
        checks.add(index);
        ((SingleVoteSubView) v).mark(true);
    }

    public List<Integer> getChecks() {
        // With nothing ticked this returns null, and the prompt shows only while the poll can
        // still be voted on.
        if (vote == null || checks.isEmpty()) {
            if (vote != null && vote.isVoteAble()) {
                Toast.makeText(getContext(), "请选择选项", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        // This block runs once: setVoteAble(false) makes later calls skip straight to returning
        // the stored indexes.
        if (vote.isVoteAble()) {
            StringBuilder ids = new StringBuilder();
            for (Integer index : checks) {
                // Each ticked option gains a vote, but the total gains one per voter. Ticking
                // options 0 and 2 raises both of them and raises the total by 1.
                vote.upOption(index);
                if (ids.length() > 0) ids.append(',');
                ids.append(vote.getOptions().get(index).getId());
            }
            vote.upTotal(1);
            vote.setVoteAble(false);
            // A copy is needed because setVoteBean clears `checks` on the next line.
            vote.setCheckIndex(new ArrayList<>(checks));
            setVoteBean(vote);
            // Submits the comma-joined option ids, using the activity if one was set and the
            // view's context otherwise.
            new VoteRepository().submitVote(vote.get_id(), ids.toString(), activity != null ? activity : getContext(), voteSuccessListener);
        }
        return vote.getCheckIndex();
    }
}
