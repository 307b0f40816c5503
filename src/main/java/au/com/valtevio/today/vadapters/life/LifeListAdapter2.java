/*
 * Fills rows of a life-listing list from LifeItem entries: each row shows a title, a formatted
 * update time and a thumbnail. createItemViewHolder inflates item_list_life and caches its child
 * views in a LifeListViewHolder. bindItem reads items at the given position and writes into
 * those cached views. getRootView and getTitleView return the cached root and title views
 * through the hooks declared by LifeListBaseAdapter.
 */
package au.com.valtevio.today.vadapters.life;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeListBusiBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.beans.LifeItem;

public class LifeListAdapter2 extends LifeListBaseAdapter<LifeItem> {

    private static final String TAG = "LifeListAdapter";
    /**
     * Starts at 164 and is always replaced by the constructor's itemHeight argument; bindItem
     * copies it into a local.
     */
    private int itemHeight = 164;

    public LifeListAdapter2(com.alibaba.android.vlayout.LayoutHelper layoutHelper, Activity activity, ItemClickListener clickListener, int spanCount, int itemHeight) {
        super(layoutHelper, activity, clickListener, spanCount);
        this.itemHeight = itemHeight;
    }

    @Override
    protected int getFixedWidth() {
        // Passes 96 to BaseUtils.dpToPx with the activity, while the other adapters in this
        // package pass 97.
        return BaseUtils.dpToPx(activity, 96);
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        LifeListViewHolder viewHolder = (LifeListViewHolder) holder;
        LifeItem item = items.get(position);

        // The title and date are set before the try block, so they are filled even when the image
        // branch throws.
        viewHolder.title.setText(item.getTitle());

        viewHolder.updateDate.setText(BaseUtils.formatUpdatedAt(item.getChanged()));
        try{
            // Only a LifeListBusiBean can carry a video picture. When one is present it wins over
            // photos and the video flag is shown. Items of any other LifeItem type only get the
            // flag hidden and their first photo loaded; without photos the default image shows.
            if(item instanceof LifeListBusiBean){
                if(!BaseUtils.isEmptyOrNull(((LifeListBusiBean)item).getVideopic())){
                    viewHolder.videoFlag.setVisibility(View.VISIBLE);
                    GlideHelper.with(activity).load(((LifeListBusiBean) item).getVideopic()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                }else{
                    viewHolder.videoFlag.setVisibility(View.GONE);
                    // An empty photo list shows the default image.
                    if(item.getPhoto().size() > 0){
                        GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                    }else{
                        viewHolder.image.setImageResource(R.drawable.base_load_default_img);
                    }
                }

            }else{
                viewHolder.videoFlag.setVisibility(View.GONE);
                if(item.getPhoto().size() > 0){
                    GlideHelper.with(activity).load(item.getPhoto().get(0)).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img).centerCrop().into(viewHolder.image);
                }else{
                    viewHolder.image.setImageResource(R.drawable.base_load_default_img);
                }
            }
        }catch(Exception e){
            // Any exception from the image branch is logged under TAG and swallowed, so binding of
            // this row still completes.
            DebugLog.logMessage(TAG, "error videoflag" + e.getMessage());
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout's root parameters are resolved against it.
        View rootView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_list_life, parent, false);
        LifeListViewHolder viewHolder = new LifeListViewHolder(rootView);
        return viewHolder;
    }

    @Override
    protected View getRootView(RecyclerView.ViewHolder holder) {
        return ((LifeListViewHolder)holder).rootView;
    }

    @Override
    protected TextView getTitleView(RecyclerView.ViewHolder holder) {
        return ((LifeListViewHolder)holder).title;
    }

    public static class LifeListViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        public ImageView image;
        public TextView title;
        public TextView updateDate;
        public ImageView videoFlag;

        public LifeListViewHolder(View view) {
            super(view);
            // Each child is looked up once per holder, so bindItem can reuse the references
            // whenever RecyclerView rebinds the holder. rootView is the layout_root child, and
            // getRootView returns it rather than itemView.
            rootView = view.findViewById(R.id.layout_root);
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            updateDate = view.findViewById(R.id.update_date);
            videoFlag = view.findViewById(R.id.iv_video_flag);

        }
    }
}
