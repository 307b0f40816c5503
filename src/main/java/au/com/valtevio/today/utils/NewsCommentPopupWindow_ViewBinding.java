/*
 * Assigns the @BindView fields of NewsCommentPopupWindow from a view tree and clears them again.
 * The constructor looks up every id in the given source view and stores each result on the target
 * fragment. unbind() reverses this once, nulling the same fields, and a second call fails.
 */
package au.com.valtevio.today.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import au.com.valtevio.today.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vanniktech.emoji.EmojiTextView;

public class NewsCommentPopupWindow_ViewBinding implements Unbinder {
    /**
     * Holds the bound fragment until unbind() runs; a null value marks the bindings as cleared.
     */
    private NewsCommentPopupWindow target;

    @UiThread
    public NewsCommentPopupWindow_ViewBinding(NewsCommentPopupWindow target, View source) {
        this.target = target;

        // findRequiredView fails when the id is missing from source, and the string names the
        // field in the error.
        target.ivKbSys = Utils.findRequiredView(source, R.id.layout_kb_sys, "field 'ivKbSys'");
        target.ivKbGif = Utils.findRequiredView(source, R.id.layout_kb_gif, "field 'ivKbGif'");
        target.ivKbEmoji = Utils.findRequiredView(source, R.id.layout_kb_emoji, "field 'ivKbEmoji'");
        // The typed lookup also casts the view to the given class, so a layout view of a different
        // class fails here.
        target.tvEmoji1 = Utils.findRequiredViewAsType(source, R.id.tv_emoji1, "field 'tvEmoji1'", EmojiTextView.class);
        target.tvEmoji2 = Utils.findRequiredViewAsType(source, R.id.tv_emoji2, "field 'tvEmoji2'", EmojiTextView.class);
        target.tvEmoji3 = Utils.findRequiredViewAsType(source, R.id.tv_emoji3, "field 'tvEmoji3'", EmojiTextView.class);
        target.ivContentGif = Utils.findRequiredViewAsType(source, R.id.iv_content_gif, "field 'ivContentGif'", ImageView.class);
        target.tvGifClean = Utils.findRequiredViewAsType(source, R.id.tv_gif_clean, "field 'tvGifClean'", ImageView.class);
        target.llContentGif = Utils.findRequiredViewAsType(source, R.id.lv_content_gif, "field 'llContentGif'", LinearLayout.class);
        target.tvGifNew = Utils.findRequiredViewAsType(source, R.id.tv_gif_new, "field 'tvGifNew'", ImageView.class);
        target.tvEmojiNew = Utils.findRequiredViewAsType(source, R.id.tv_emoji_new, "field 'tvEmojiNew'", ImageView.class);
        target.layoutMerch = Utils.findRequiredView(source, R.id.layout_news_merch, "field 'layoutMerch'");
        target.radioButton = Utils.findRequiredViewAsType(source, R.id.radio_button, "field 'radioButton'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsCommentPopupWindow target = this.target;
        // A second unbind() throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so any later call sees the cleared
        // state.
        this.target = null;

        // Every field set by the constructor is nulled so the fragment no longer references the
        // old views.
        target.ivKbSys = null;
        target.ivKbGif = null;
        target.ivKbEmoji = null;
        target.tvEmoji1 = null;
        target.tvEmoji2 = null;
        target.tvEmoji3 = null;
        target.ivContentGif = null;
        target.tvGifClean = null;
        target.llContentGif = null;
        target.tvGifNew = null;
        target.tvEmojiNew = null;
        target.layoutMerch = null;
        target.radioButton = null;
    }
}
