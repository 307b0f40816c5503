/*
 * Holder that only wraps its item view and looks nothing up, so the row shows its layout unbound.
 */
package app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 空的占位Holder
 */

public class BlankHolder extends RecyclerView.ViewHolder {

    public BlankHolder(View itemView) {
        super(itemView);
    }
}
