/*
 * Shows one VidJsonBean value per row, for a radio-style choice list. Rows are recycled through
 * the standard view-holder pattern: the TextView is looked up once when a row is inflated, stored
 * in the row's tag, and reused when the list hands back a convertView.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.VidJsonBean;

import java.util.List;

public class LifeRadioAdapter extends BaseAdapter {

    private List<VidJsonBean> beans;
    private LayoutInflater inflater;
    private Context context;

    public LifeRadioAdapter(Context context, List<VidJsonBean> beans) {
        this.context = context;
        this.beans = beans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (beans == null) {
            return 0;
        }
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
        RadioViewHolder radioViewHolder;
        VidJsonBean bean = beans.get(position);

        // A new row is inflated and its holder attached as the tag only when nothing is recycled;
        // otherwise the recycled row's tag supplies the holder.
        if (convertView == null) {
            radioViewHolder = new RadioViewHolder();
            v = inflater.inflate(R.layout.life_publish_radio_item, null);
            radioViewHolder.valueText = (TextView) v.findViewById(R.id.tv_value);
            v.setTag(radioViewHolder);
        } else {
            v = convertView;
            radioViewHolder = (RadioViewHolder) convertView.getTag();
        }
        // The text is set on every call, new or recycled, so a reused row never shows the previous
        // item's value.
        radioViewHolder.valueText.setText(bean.getValue());
        return v;
    }

    class RadioViewHolder {
        TextView valueText;
    }
}
