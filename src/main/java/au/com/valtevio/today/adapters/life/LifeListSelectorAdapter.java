/*
 * Lists VidJsonBean values with a check icon on the selected entries. getView recycles rows with a
 * view holder stored in the tag, and on each call it redraws the name and the icon from the bean's
 * checked flag. Changing which beans are checked shows up only after the owner asks the adapter to
 * redraw.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

public class LifeListSelectorAdapter extends BaseAdapter {

    private List<VidJsonBean> beans;
    private LayoutInflater inflater;
    private Context context;

    public LifeListSelectorAdapter(Context context, List<VidJsonBean> beans) {
        this.context = context;
        this.beans = beans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Assumes a non-null list; there is no null guard here, unlike in LifeRadioAdapter.
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ListSelectorViewHolder nameTextViewHolder;
        VidJsonBean bean = beans.get(position);
        // Only new rows are inflated and have their three child views looked up; recycled rows
        // reuse the holder from their tag.
        if (convertView == null) {
            nameTextViewHolder = new ListSelectorViewHolder();
            v = inflater.inflate(R.layout.life_publish_listselector_item, null);
            nameTextViewHolder.nameText = (TextView) v.findViewById(R.id.tv_item_name);
            nameTextViewHolder.area = (RelativeLayout) v.findViewById(R.id.rl_area);
            nameTextViewHolder.selectIcon = (ImageView) v.findViewById(R.id.iv_select);
            v.setTag(nameTextViewHolder);
        } else {
            v = convertView;
            nameTextViewHolder = (ListSelectorViewHolder) convertView.getTag();
        }

        // Both branches set visibility explicitly, because a recycled row may still show the icon
        // from an earlier checked item.
        if (bean.isChecked()) {
            nameTextViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            nameTextViewHolder.selectIcon.setVisibility(View.GONE);
        }

        nameTextViewHolder.nameText.setText(bean.getValue());
        return v;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    class ListSelectorViewHolder {
        TextView nameText;
        RelativeLayout area;
        ImageView selectIcon;
    }
}
