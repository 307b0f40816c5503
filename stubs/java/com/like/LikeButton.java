// Stand-in for the LikeButton fork: a heart with a like count; a tap toggles the liked state, moves the
// count by one and tells the OnLikeListener. The liked state is also the view's selected state (not the
// real library).
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView {

    private boolean liked;
    private int count;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) {
                    return;
                }
                liked = !liked;
                count = Math.max(0, count + (liked ? 1 : -1));
                render();
                if (onLikeListener != null) {
                    if (liked) {
                        onLikeListener.liked(LikeButton.this);
                    } else {
                        onLikeListener.unLiked(LikeButton.this);
                    }
                }
            }
        });
        render();
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        render();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        render();
    }

    public int getCount() {
        return count;
    }

    /** Takes one off the shown count, as when a like is withdrawn without a tap. */
    public void minusCount() {
        setCount(count - 1);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.onLikeListener = listener;
    }

    protected void render() {
        setSelected(liked);
        setText((liked ? "\u2665" : "\u2661") + (count > 0 ? " " + count : ""));
    }
}
