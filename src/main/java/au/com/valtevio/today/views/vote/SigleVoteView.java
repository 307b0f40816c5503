/*
 * Renders a single-choice poll as a vertical list of option rows and records at most one vote from
 * this view. bindVote builds one SingleVoteSubView per option, tags it with its index, and keeps
 * it both as a child and in subViews, through which later updates are broadcast. A tap on a row
 * checks login, then, if voting is still open, raises the counts in the VoteBean locally, notifies
 * the submit listener and sends the vote through VoteRepository. setContext and setVoteSuccess
 * should be called before a tap, since their values are passed to that request.
 */
package au.com.valtevio.today.views.vote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.OptionsBean;
import au.com.valtevio.today.beans.news.VoteBean;
import au.com.valtevio.today.repository.VoteRepository;
import au.com.valtevio.today.utils.BaseUtils;

import app.callback.VoteResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SigleVoteView extends LinearLayout implements View.OnClickListener {
    private VoteBean vote;
    private int voteNums;
    private boolean voteAble = true;
    /**
     * Static, so setAnimationRate changes it for every instance.
     */
    static long animationRate = 650;
    private VoteSubmitListener voteListener;
    private VoteResultCallback voteSuccessListener;
    private Activity activity;
    private List<VoteItemListener> subViews = new ArrayList<>();

    public SigleVoteView(Context context) {
        this(context, null);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 5 dp at density 1.5 gives 7.5
     * + 0.5 = 8.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void submitVote(int idx) {
        // The option id is sent as a string; idx must be a valid index into getOptions.
        new VoteRepository().submitVote(vote.get_id(), "" + vote.getOptions().get(idx).getId(), activity, voteSuccessListener);
    }

    private void updateSubViews(int voteNums) {
        for (VoteItemListener subV : subViews) {
            subV.updateCount(voteNums);
        }
    }

    private void addSubView(VoteItemListener view){
        // Skipping duplicates keeps a row from receiving each broadcast twice.
        if(subViews.contains(view)) return;
        subViews.add(view);
    }
    public void bindVote(VoteBean voteBean) {
        this.vote = voteBean;
        if (vote == null) {
            return;
        }
        // The new vote is already stored, but with fewer than two options the old rows and
        // voteAble stay as they were.
        if(vote.getOptions()==null || vote.getOptions().size()<=1){
            return;
        }
        removeAllViews();
        // Integer.parseInt throws NumberFormatException if the total is not a plain integer.
        voteNums = Integer.parseInt(vote.getVote_nums());

        int i = -1;
        // A fresh list means rows from an earlier binding no longer get updates.
        subViews = new ArrayList<>();
        for (OptionsBean option : vote.getOptions()) {
            SingleVoteSubView optionView = new SingleVoteSubView(getContext());
            i++;
            optionView.setOptionTitle(option.getTitle());
            optionView.setOptionVoteNums(option.getVotenums());
            // onClick reads this index back to know which option was chosen.
            optionView.setTag(i);
            optionView.setOnClickListener(this);
            addSubView(optionView);
            addView(optionView);
        }
        updateSubViews(voteNums);
        voteAble = vote.isVoteAble();
        for(VoteItemListener l : subViews){
            // Layout params exist only once the row is added, so this loop must run after addView.
            LinearLayout row = (SingleVoteSubView) l;
            LayoutParams linearParams = (LayoutParams) row.getLayoutParams();
            linearParams.setMargins(0, dpToPx(getContext(),5), 0, dpToPx(getContext(),5));
            row.setLayoutParams(linearParams);
        }
        // Marks the stored choice when the user can no longer vote.
        showResult();
        // Makes the container clickable, so taps between rows are consumed here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void highlightSelected(View v, boolean selected) {
        for (VoteItemListener l : subViews) {
            l.setSelectedState(v, selected);
        }
    }

    public void showResult() {
        if (!voteAble) {
            for (VoteItemListener l : subViews) {
                l.showSelected(vote.getSeleteIndex());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a valid login only the dialog is shown and nothing is recorded.
        if(!BaseUtils.refreshLoginState(getContext())){
            LoginConfirmDialog dialog=new LoginConfirmDialog(getContext(),R.style.MediaTodayDialog);
            dialog.show();
            return;
        }
        int idx = (Integer) v.getTag();
        // The index is stored only with the vote; a tap after voting keeps the option voted for.
        if (voteAble) {
            vote.setSeleteIndex(idx);
            highlightSelected(v, true);
            // Cleared before submitting so a second tap adds no further vote; counts rise by one
            // locally before any server reply.
            voteAble = false;
            vote.setVoteAble(false);
            vote.upOption(idx);
            vote.upTotal(1);

            if (voteListener != null) {
                voteListener.onVoteSubmitted(vote);
            }
            // 提交到服务器
            submitVote(idx);
        }
    }

    public void setAnimationRate(long rate) {
        // Only values from 101 to 5000 are accepted; others are ignored.
        if (rate > 100 && rate <= 5000) {
            animationRate = rate;
        }
    }

    public interface VoteSubmitListener {
        public void onVoteSubmitted(VoteBean vote);
    }

    public SigleVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SigleVoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
    }


    public void setContext(Activity act) {
        this.activity = act;
    }

    public void setSingleExe(VoteSubmitListener voteSubmitListener) {
        this.voteListener = voteSubmitListener;
    }

    public void setVoteSuccess(VoteResultCallback voteResultCallback) {
        this.voteSuccessListener = voteResultCallback;
    }
}
