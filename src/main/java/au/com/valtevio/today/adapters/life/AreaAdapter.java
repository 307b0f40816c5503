/*
 * Shows VidJsonBean areas as rows with a name, a checkbox and an optional letter header. The
 * header shows only on the first row whose first pinyin matches, and that row is found by a linear
 * scan in getPositionForLetter. The grouping therefore reads correctly when the list is ordered by
 * initial.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<VidJsonBean> areas;
    private Context context;

    public AreaAdapter(Context context, List<VidJsonBean> areas) {
        this.context = context;
        this.areas = areas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Upper-cases each area's first pinyin and compares its first char with the given char code.
     * It returns the first matching index, or -1 if none matches. For example, with areas "Bondi",
     * "Burwood", "Chatswood" and letter 'B', it returns 0.
     */
    public int getPositionForLetter(int letter) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getFirstPinYin().toUpperCase().charAt(0)==letter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder holder;
        VidJsonBean bean = areas.get(position);
        if (null == convertView) {
            holder = new AreaViewHolder();
            convertView = inflater.inflate(R.layout.area_item,null);
            holder.tagText = (TextView)convertView.findViewById(R.id.tv_lv_item_tag);
            holder.nameText = (TextView)convertView.findViewById(R.id.tv_item_name);
            holder.root = (RelativeLayout)convertView.findViewById(R.id.rl_area);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        }else {
            holder = (AreaViewHolder)convertView.getTag();
        }
        // A header shows only when this row is the first match for its initial. In the example
        // above, "Bondi" gets a "B" header and "Burwood" does not. A header that is not needed is
        // set to GONE so a recycled row drops an old one.
        if (position == getPositionForLetter(bean.getFirstPinYin().toUpperCase().charAt(0))) {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(bean.getFirstPinYin());
        }else {
            holder.tagText.setVisibility(View.GONE);
        }
        // The checkbox is set from the bean on every bind, so a recycled row never shows the last
        // item's checked state.
        holder.checkBox.setChecked(bean.isChecked());
        holder.nameText.setText(bean.getValue());
        return convertView;
    }

    class AreaViewHolder {
        TextView tagText;
        TextView nameText;
        RelativeLayout root;
        CheckBox checkBox;
    }
}
