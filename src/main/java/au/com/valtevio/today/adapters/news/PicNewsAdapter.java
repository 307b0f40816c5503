/*
 * Shows picture news: each PicNewsBean becomes a row with its photo in a ResizableImageView and an
 * optional title below. Rows are recycled through a PicNewsHolder kept in the view tag, so getView
 * only rebinds text, visibility and image for the current position.
 */
package au.com.valtevio.today.adapters.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.PicNewsBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.ResizableImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 *图片新闻列表的adapter
 */

public class PicNewsAdapter extends BaseAdapter{
    List<PicNewsBean> beans;
    Context context;
    public PicNewsAdapter(List<PicNewsBean> beans,Context context){
        this.beans = beans;
        this.context = context;
    }
    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        PicNewsHolder holder = null;
        if (v == null) {
            holder = new PicNewsHolder();
            // Inflated with a null parent, so the layout's root layout_ attributes get no parent
            // to apply to.
            v = LayoutInflater.from(context).inflate(R.layout.item_list_picnews, null);
            holder.photoView =  v.findViewById(R.id.iv_photo);
            holder.titleView =  v.findViewById(R.id.tv_title);
            v.setTag(holder);
        } else {
            holder = (PicNewsHolder) v.getTag();
        }
        PicNewsBean picNewsBean = beans.get(position);
        // Visibility is set in both branches, so a recycled row does not keep the previous item's
        // hidden or shown title.
        if(!BaseUtils.isEmptyOrNull(picNewsBean.getTitle())){
            holder.titleView.setText(picNewsBean.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        }else {
            holder.titleView.setVisibility(View.GONE);
        }
        // A failure while starting the image load is caught, so the row is still returned with its
        // title bound.
        try{
            GlideHelper.with(context).load(picNewsBean.getPhoto()).placeholder(R.drawable.base_load_default_img).error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.photoView);

        }catch(Exception e){

        }

        return v;
    }
    class PicNewsHolder{

        /**
         * findViewById result is assigned to this type, so iv_photo must be a ResizableImageView
         * or a ClassCastException is thrown.
         */
        ResizableImageView photoView;
        TextView titleView;
    }
}
