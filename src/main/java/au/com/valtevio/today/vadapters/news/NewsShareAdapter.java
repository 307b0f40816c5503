/*
 * Renders the single share-and-feedback block under a news article and sends every user action to
 * a ShareActionListener. It handles the like and dislike buttons, the reprint statement, the read
 * count, keyword labels, the share buttons and the correction link. The like state is read from
 * SharedPreferences in the constructor and written back when the user likes. onBindViewHolder
 * keeps the bound holder in a field, so hideStatement, updateLikeState and setLikeCount can
 * restyle the visible views later. Each of those methods also stores state that a later rebind
 * applies again.
 */
package au.com.valtevio.today.vadapters.news;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.content.NewsContentBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies exactly one row to a vlayout DelegateAdapter; its layout is whatever LayoutHelper the
 * caller passes in.
 */
public class NewsShareAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    private LayoutHelper layoutHelper;

    /**
     * Set on every bind and null until the first one. The public update methods check it, so calls
     * made before binding only change the fields.
     */
    private ShareViewHolder holder;
    private Activity activity;
    private NewsContentBean content;
    private ShareActionListener listener;
    /**
     * Set only through setLikeCount and shown as the like total; it is never changed when the user
     * taps like.
     */
    private int likeCount;
    /**
     * True once this article's id is in the stored like set or the user has tapped like. While
     * true, further taps on the like button do nothing.
     */
    private boolean liked;
    /**
     * Set by hideStatement and never cleared, so the statement stays hidden across rebinds.
     */
    private boolean statementHidden;

    /**
     * Reads the stored like state at once, so content must be non-null here.
     */
    public NewsShareAdapter(LayoutHelper layoutHelper, Activity activity, NewsContentBean content, ShareActionListener listener) {
        this.layoutHelper = layoutHelper;
        this.activity = activity;
        this.content = content;
        this.listener = listener;
        liked = isLiked(content.get_id());
    }

    /**
     * Fades the view out and back in, and swaps the drawable while it is hidden.
     */
    private void fadeImage(final ImageView view, final Drawable newImage) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                animator2 = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animatorSet.playSequentially(animator1, animator2);
        // The set passes this duration to each child animator, so the fade-out takes 100 ms, the
        // fade-in another 100 ms, 200 ms in all.
        animatorSet.setDuration(100);
        animatorSet.start();
        // The swap runs after 100 ms, when the fade-out has just reached alpha 0, so the change
        // happens while the icon is invisible. The no-argument Handler posts to the calling
        // thread's looper, which here is the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setImageDrawable(newImage);
            }
        }, 100);
    }

    /**
     * Looks up whether the id is in the stored set; an empty or missing set returns false.
     */
    private boolean isLiked(String id) {
        SharedPreferences preferences = activity.getSharedPreferences("BIGLIKE", Context.MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so a copy is made here and again
        // in saveLike.
        Set<String> likeSet = new HashSet<>(preferences.getStringSet("BIGLIKE_NEWS", new HashSet<String>()));
        for (String uuid : likeSet) {
            if (uuid.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the id to the stored like set or removes it, then writes the whole set back
     * synchronously.
     */
    private void saveLike(String id, boolean like) {
        SharedPreferences preferences = activity.getSharedPreferences("BIGLIKE", Context.MODE_PRIVATE);
        Set<String> likeSet = new HashSet<>(preferences.getStringSet("BIGLIKE_NEWS", new HashSet<String>()));
        if (like) {
            likeSet.add(id);
        } else {
            likeSet.remove(id);
        }
        // clear() removes every other key in the "BIGLIKE" file before the set is written, so this
        // file only ever holds BIGLIKE_NEWS.
        preferences.edit().clear().putStringSet("BIGLIKE_NEWS", likeSet).commit();
    }

    /**
     * Splits "label：value" text into the two statement labels and the value. The full-width colon
     * is tried before the ASCII one. Text without a colon is left unchanged.
     */
    private void setCopyrightText(ShareViewHolder holder, TextView textView, String text) {
        if (text.contains("：") || text.contains(":")) {
            // For "来源:新华社" the full-width split gives one part, so the ASCII split gives ["来源",
            // "新华社"]. If the text ends in its only colon, trailing empty parts are dropped, length
            // stays 1, and nothing is set.
            String[] strs = text.split("：");
            if (strs.length == 1) {
                strs = text.split(":");
            }
            if (strs.length > 1) {
                holder.statementText.setText(strs[0]);
                holder.statementTextAlt.setText(strs[0]);
                // Skips the one separator character after the first part, so "a:b:c" shows "a" as
                // the label and "b:c" as the value.
                textView.setText(text.substring(strs[0].length() + 1));
            }
        }
    }

    //布局助手
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    /**
     * Binds the only row. It restyles the like button from the liked flag, wires all the click
     * listeners, and fills the statement, read count, like counts and keywords from content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Stored so the methods below can update this row without a rebind.
        holder = (ShareViewHolder) viewHolder;
        // Not liked gives a red pill with a white icon; liked gives a beige pill with a brown icon
        // and text. The corners use a 50dp radius either way.
        if (!liked) {
            int cornerSize = BaseUtils.dpToPx(activity, 50),
                    backgroundColor = Color.parseColor("#e22a1e");

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(cornerSize);
            holder.likeLayout.setBackground(gradientDrawable);

            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            holder.likeIcon.setImageDrawable(drawable);
        } else {
            int cornerSize = BaseUtils.dpToPx(activity, 50),
                    backgroundColor = Color.parseColor("#F6F5F1");

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(cornerSize);
            holder.likeLayout.setBackground(gradientDrawable);
            holder.likeText.setTextColor(Color.parseColor("#AF9F89"));

            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#AF9F89")));
            holder.likeIcon.setImageDrawable(drawable);
        }
        // Acts only on the first tap. It restyles the button to the liked look, fading the icon,
        // and reports state 1. It then saves the like and sets the flag, so a later bind keeps the
        // liked look.
        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!liked) {
                    int cornerSize = BaseUtils.dpToPx(activity, 50),
                            backgroundColor = Color.parseColor("#F6F5F1");

                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(backgroundColor);
                    gradientDrawable.setCornerRadius(cornerSize);
                    holder.likeLayout.setBackground(gradientDrawable);
                    holder.likeText.setTextColor(Color.parseColor("#AF9F89"));

                    Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#AF9F89")));
                    fadeImage(holder.likeIcon, drawable);

                    holder.didLikeIcon.setImageResource(R.drawable.icon_like_default_white);
                    listener.onLikeChanged(1);
                    saveLike(content.get_id(), true);
                    liked = true;
                }
            }
        });
        // The dislike button has no guard: every tap resets the like icon and reports state 2 to
        // the listener.
        holder.didLikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.likeIcon.setImageResource(R.drawable.icon_like_default);
                listener.onLikeChanged(2);
            }
        });

        if (!BaseUtils.isEmptyOrNull(LifeTidUtils.getLabelsByTids(content.getCopyright()))) {
            holder.reprintStatement.setVisibility(View.VISIBLE);
            holder.statementTopLayout.setVisibility(View.VISIBLE);
            holder.reprintStatement.setText(LifeTidUtils.getLabelsByTids(content.getCopyright()));
            setCopyrightText(holder, holder.reprintStatement, holder.reprintStatement.getText().toString());
        } else {
            holder.reprintStatement.setVisibility(View.GONE);
            holder.statementTopLayout.setVisibility(View.GONE);
        }

        // A missing or non-numeric total counts as 0 and so hides the count.
        int readCountInt = 0;
        if (content != null && !TextUtils.isEmpty(content.getTotalcount())) {
            try {
                readCountInt = Integer.parseInt(content.getTotalcount());
            } catch (Exception e) {
                // not a number: treated as zero
            }
        }
        // The count is shown from 10000 reads up, using the raw string, e.g. "12345" shows "阅读
        // 12345". Below that the view is INVISIBLE rather than GONE, so its space in the layout
        // stays reserved.
        if (readCountInt >= 10000) {
            holder.readCount.setText("阅读 " + content.getTotalcount());
            holder.readCount.setVisibility(View.VISIBLE);
        } else {
            holder.readCount.setVisibility(View.INVISIBLE);
        }

        // The like row appears only when favorite is "1". It shows the stored likeCount and the
        // bean's raw dislike string.
        if (content != null && content.getFavorite().equals("1")) {
            holder.likeContainer.setVisibility(View.VISIBLE);
            holder.likeText.setText(likeCount + "人喜欢");
            holder.didLikeText.setText(content.getDislike() + "人不喜欢");
        }

        holder.momentShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClick(ShareTarget.moment);
            }
        });
        holder.wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClick(ShareTarget.wechat);
            }
        });
        holder.weiboShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClick(ShareTarget.weibo);
            }
        });
        holder.moreShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShareClick(ShareTarget.more);
            }
        });

        // Must come after the statement block above, which would otherwise make the statement
        // visible again on a rebind after hideStatement.
        if (statementHidden) {
            holder.reprintStatement.setVisibility(View.GONE);
        }

        holder.postCorrection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCorrectionClick();
            }
        });

        // Label positions are the indices in the keyword list, so the click listener reports the
        // text rather than relying on the index.
        if (content.getKeywords() != null && content.getKeywords().size() != 0) {
            List<String> keywords = content.getKeywords();
            holder.keywordsLabel.setVisibility(View.VISIBLE);

            holder.keywordsLabel.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                @Override
                public void onLabelClick(Label label, int position) {
                    String text = label.getText();
                    listener.onKeywordClick(text);
                }
            });
            int labelsCount = keywords.size();
            // Clearing first keeps a rebind from adding the same labels twice.
            holder.keywordsLabel.clearLabels();
            for (int i = 0; i < labelsCount; i++) {
                // Blank keywords are skipped but i still advances, so for ["a", "", "b"] the
                // labels get indices 0 and 2.
                if (!TextUtils.isEmpty(keywords.get(i))) {
                    holder.keywordsLabel.addLabel(keywords.get(i), i);
                }
            }
        } else {
            holder.keywordsLabel.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.news_content_share_tab, parent, false);
        return new ShareViewHolder(root);
    }

    /**
     * Hides the statement now if the row is bound, and sets the flag so the next bind hides it as
     * well.
     */
    public void hideStatement() {

        if (holder != null) {
            holder.reprintStatement.setVisibility(View.GONE);
        }
        statementHidden = true;
    }

    /**
     * One row only; the block is never repeated.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 15;
    }

    /**
     * Shows the counts and style after a like (state 1) or any other state. The dislike count
     * comes from content, and the like count from the stored likeCount.
     */
    public void updateLikeState(int state) {
        if (content == null) {
            return;
        }
        int dislikeCount = 0;
        try {
            // the dislike count is read before the like count is checked
            dislikeCount = Integer.parseInt(content.getDislike());
            Integer.parseInt(content.getBiglike());
        } catch (Exception e) {
        }
        if (holder == null) {
            return;
        }
        // With likeCount 10 and dislike "3", state 1 shows "11人喜欢" and "3人不喜欢", and uses the beige
        // liked style.
        if (state == 1) {
            holder.likeText.setText(likeCount + 1 + "人喜欢");
            holder.didLikeText.setText(dislikeCount + "人不喜欢");
            int cornerSize = BaseUtils.dpToPx(activity, 50),
                    backgroundColor = Color.parseColor("#F6F5F1");

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(cornerSize);
            holder.likeLayout.setBackground(gradientDrawable);
            holder.likeText.setTextColor(Color.parseColor("#AF9F89"));
            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#AF9F89")));
            holder.likeIcon.setImageDrawable(drawable);
        } else {
            // The same input in any other state shows "10人喜欢" and "4人不喜欢", with the red style and
            // white text. None of these numbers are stored, so a rebind shows likeCount and the
            // raw dislike string again.
            holder.likeText.setText(likeCount + "人喜欢");
            holder.didLikeText.setText(++dislikeCount + "人不喜欢");
            int cornerSize = BaseUtils.dpToPx(activity, 50),
                    backgroundColor = Color.parseColor("#e22a1e");

            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(cornerSize);
            holder.likeLayout.setBackground(gradientDrawable);
            holder.likeText.setTextColor(activity.getResources().getColor(R.color.white));

            Drawable drawable = BaseUtils.tintDrawable(ContextCompat.getDrawable(activity, R.drawable.icon_like_default), ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            holder.likeIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Changes only the flag. The button style follows at the next bind, and the flag also gates
     * the next like tap.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /**
     * Stores the count for later binds and, if a row is bound, rewrites the like text at once.
     */
    public void setLikeCount(int count) {
        likeCount = count;
        if (holder == null || holder.likeIcon == null) {
            return;
        }
        holder.likeText.setText(count + "人喜欢");
    }

    /**
     * Replaces the bean used by later binds and clicks; the row on screen keeps its current values
     * until it is bound again.
     */
    public void setContent(NewsContentBean content) {
        this.content = content;
    }

    /**
     * Passed to onShareClick; each of the four share icons sends one value.
     */
    public enum ShareTarget {
        moment,
        wechat,
        weibo,
        more
    }

    /**
     * Looks up all child views once per inflated row.
     */
    class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView statementText;
        TextView statementTextAlt;
        TextView reprintStatement;
        LinearLayout likeContainer;
        TextView likeText;
        TextView didLikeText;
        RelativeLayout likeLayout;
        ImageView likeIcon;
        ImageView didLikeIcon;
        RelativeLayout didLikeLayout;
        ImageView momentShare;
        ImageView wechatShare;
        ImageView weiboShare;
        ImageView moreShare;
        TextView postCorrection;
        AutoLabelUI keywordsLabel;
        View statementTopLayout;
        TextView readCount;

        public ShareViewHolder(View itemView) {
            super(itemView);
            statementText = itemView.findViewById(R.id.tv_statement);
            statementTextAlt = itemView.findViewById(R.id.tv_statement1);
            reprintStatement = itemView.findViewById(R.id.reprint_statement);
            likeContainer = itemView.findViewById(R.id.ll_like_content);
            likeText = itemView.findViewById(R.id.tv_like);
            didLikeText = itemView.findViewById(R.id.tv_did_like);
            likeLayout = itemView.findViewById(R.id.rl_like);
            likeIcon = itemView.findViewById(R.id.iv_like);
            didLikeIcon = itemView.findViewById(R.id.iv_did_like);
            didLikeLayout = itemView.findViewById(R.id.rl_did_like);
            momentShare = itemView.findViewById(R.id.moment_share);
            wechatShare = itemView.findViewById(R.id.wechat_share);
            weiboShare = itemView.findViewById(R.id.weibo_share);
            moreShare = itemView.findViewById(R.id.more_share);
            postCorrection = itemView.findViewById(R.id.post_correction);
            keywordsLabel = itemView.findViewById(R.id.at_keywords);
            statementTopLayout = itemView.findViewById(R.id.layout_statement_top);
            readCount = itemView.findViewById(R.id.tv_read_count);
        }
    }

    /**
     * Receives every action from the row; the adapter itself does no sharing or network work.
     */
    public interface ShareActionListener {
        void onShareClick(ShareTarget target);

        /**
         * Called with 1 from the like button and with 2 from the dislike button.
         */
        void onLikeChanged(int state);

        void onCorrectionClick();

        void onKeywordClick(String keyword);
    }
}
