/*
 * Holds the views of a two-sided vote item: a title, count, confirm button and image for each
 * side, plus a VotingView and a confirm layout. ButterKnife fills the annotated fields from
 * itemView when the holder is built, so they are ready for whatever binds the item.
 */
package au.com.valtevio.today.vadapters.news.newsitemholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import au.com.valtevio.today.R;
import au.com.valtevio.today.views.vote.VotingView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.feed.holder.VoteHolder;

public class TypeVoteOppos extends VoteHolder {

    @BindView(R.id.tv_title_left)
    public TextView tvTitleLeft;
    @BindView(R.id.tv_num_left)
    public TextView tvNumLeft;
    @BindView(R.id.tv_title_right)
    public TextView tvTitleRight;
    @BindView(R.id.tv_num_right)
    public TextView tvNumRight;
    @BindView(R.id.vating)
    public VotingView vating;
    @BindView(R.id.btn_confim_left)
    public TextView btnConfimLeft;
    @BindView(R.id.btn_confim_right)
    public TextView btnConfimRight;
    @BindView(R.id.layout_oppos_confim)
    public View layoutConfim;
    @BindView(R.id.img_right)
    public ImageView img_right;
    @BindView(R.id.img_left)
    public ImageView img_left;

    public TypeVoteOppos(@NonNull View itemView) {
        super(itemView);
        // Runs after super so that the public fields are assigned from this itemView before any
        // caller reads them.
        ButterKnife.bind(this, itemView);
    }
}
