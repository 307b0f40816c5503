// Stand-in for the LikeButton fork: told when a like button is tapped into the liked or the unliked
// state (not the real library).
package com.like;

import android.view.View;

public interface OnLikeListener {

    void liked(View view);

    void unLiked(View view);
}
