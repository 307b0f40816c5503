/*
 * Lists VidJsonBean values grouped under letter headers taken from each bean's first pinyin, with
 * a check icon on selected entries. getPositionForLetter finds the first row for a letter, and
 * getView calls it for every row to decide whether that row shows the header. Rows are recycled
 * through a view holder stored in the tag.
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

public class LifeSortViewAdapter extends BaseAdapter {

    private List<VidJsonBean> beans;
    private LayoutInflater inflater;
    private Context context;

    public LifeSortViewAdapter(Context context, List<VidJsonBean> beans) {
        this.context = context;
        this.beans = beans;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Scans from the top and returns the index of the first bean whose upper-cased first pinyin
     * character equals letter, or -1 if none matches. Example: with first pinyins "a", "B", "b",
     * the letter 'B' returns 1. Each call is linear in the list size. Every bean must have a
     * non-empty first pinyin, or charAt(0) throws.
     */
    public int getPositionForLetter(int letter) {
        for (int i = 0; i < beans.size(); i++) {
            String sortStr = beans.get(i).getFirstPinYin();
            if (sortStr.toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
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
        SortViewHolder sortViewHolder;
        VidJsonBean bean = beans.get(position);
        if (convertView == null) {
            sortViewHolder = new SortViewHolder();
            v = inflater.inflate(R.layout.life_publish_sortview_item, null);
            sortViewHolder.tagText = (TextView) v.findViewById(R.id.tv_lv_item_tag);
            sortViewHolder.nameText = (TextView) v.findViewById(R.id.tv_item_name);
            sortViewHolder.area = (RelativeLayout) v.findViewById(R.id.rl_area);
            sortViewHolder.selectIcon = (ImageView) v.findViewById(R.id.iv_select);
            v.setTag(sortViewHolder);
        } else {
            v = convertView;
            sortViewHolder = (SortViewHolder) convertView.getTag();
        }

        // Visibility is set both ways because recycled rows may carry the icon state of another
        // item.
        if (bean.isChecked()) {
            sortViewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            sortViewHolder.selectIcon.setVisibility(View.GONE);
        }

        // The header appears only on the first row for its letter, so a bean whose index matches
        // the first match for its character shows the tag and later ones hide it. Rows sharing a
        // letter sit under one header only when the list is ordered by that letter.
        int section = getPositionForLetter(bean.getFirstPinYin().toUpperCase().charAt(0));

        if (position == section) {
            sortViewHolder.tagText.setVisibility(View.VISIBLE);
            sortViewHolder.tagText.setText(bean.getFirstPinYin());
        } else {
            sortViewHolder.tagText.setVisibility(View.GONE);
        }

        sortViewHolder.nameText.setText(bean.getValue());
        return v;
    }

    /**
     * Caches the row's child views; the header and the icon are toggled per item on each bind.
     */
    class SortViewHolder {
        TextView tagText;
        TextView nameText;
        RelativeLayout area;
        ImageView selectIcon;
    }
}
