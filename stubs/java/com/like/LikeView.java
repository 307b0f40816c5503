// Stand-in for the LikeButton fork: the like heart without a count (not the real library).
package com.like;

import android.content.Context;
import android.util.AttributeSet;

public class LikeView extends LikeButton {

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void render() {
        setSelected(isLiked());
        setText(isLiked() ? "\u2665" : "\u2661");
    }
}
