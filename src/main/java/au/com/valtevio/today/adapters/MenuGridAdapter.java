/*
 * Shows one page of a shared list of tool entries in a grid. The adapter holds the whole list plus
 * a zero-based page number and page size, and maps each grid position to the absolute index
 * position + page * pageSize. getView binds the title and icon at that index and wires a click
 * that hands the tool to the ActionListener.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.LifeMenuBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.glide.ImageLoader;
import au.com.valtevio.today.utils.ClickThrottleUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import app.callback.ActionListener;

public class MenuGridAdapter extends BaseAdapter {
    private ActionListener listener;
    private Context context;
    private List<LifeMenuBean.ToolBean> tools;
    private LayoutInflater inflater;
    private int page;
    private int pageSize;

    public MenuGridAdapter(Context context, List<LifeMenuBean.ToolBean> tools, int page, int pageSize, ActionListener listener) {
        this.context = context;
        this.tools = tools;
        this.page = page;
        this.pageSize = pageSize;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Counts the items on this page. With 10 tools and pageSize 8, page 0 gives 8 because 10 > 8,
     * and page 1 gives 10 - 8 = 2. Page must be one of the list's pages: page 2 here would give 10
     * - 16 = -6.
     */
    @Override
    public int getCount() {
        StringBuilder builder = new StringBuilder();
        builder.append(tools.size() > (page + 1) * pageSize ? pageSize : tools.size() - page * pageSize).append("");
        // a full page, or whatever is left on the last page
        int result = tools.size() > (page + 1) * pageSize ? pageSize : tools.size() - page * pageSize;
        return result;

    }

    @Override
    public Object getItem(int position) {
        return tools.get(position + page * pageSize);
    }

    /**
     * Returns the absolute index rather than the grid position, so ids differ between pages over
     * the same list.
     */
    @Override
    public long getItemId(int position) {
        return position + page * pageSize;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        // Only new rows inflate the layout and build a holder; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_view, parent, false);
            holder = new GridViewHolder();
            holder.title = convertView.findViewById(R.id.name_tv);
            holder.icon = convertView.findViewById(R.id.icon_iv);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        final int index = position + page * pageSize;
        final LifeMenuBean.ToolBean bean = tools.get(index);
        holder.title.setText(bean.getTitle());
        bean.getTitle();

        // A bitmap already held on the bean is shown directly. Otherwise the photo is loaded
        // through GlideHelper from a URL built by ImageLoader, with the same default drawable
        // passed to placeholder and error.
        if (bean.bitmap == null) {
            GlideHelper.with(context)
                    .load(ImageLoader.getGlideUrl(context, bean.getPhoto()))
                    .placeholder(R.drawable.base_load_default_img)
                    .error(R.drawable.base_load_default_img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.icon);
        } else {
            holder.icon.setImageBitmap(bean.bitmap);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Taps that ClickThrottleUtil.isQuickClick flags are dropped. Other taps pass the url, title
               // and jump type of the tool at the captured absolute index, with two fixed labels,
               // to the listener.
               if(!ClickThrottleUtil.isQuickClick()) {

                   LifeMenuBean.ToolBean click = tools.get(index);
                   listener.onToolClick(click.getUrl(),
                           click.getTitle(),
                           "\u5b9e\u65f6\u5de5\u5177",
                           "\u4e2a\u4eba\u7b97\u7a0e", click.getJump_type()
                   );
               }
            }
        });
        return convertView;
    }

    class GridViewHolder {
        private TextView title;
        private ImageView icon;
    }
}
