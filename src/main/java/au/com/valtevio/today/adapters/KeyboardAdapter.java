/*
 * Feeds a keypad grid from a list of maps, where each map's "name" entry is a key's label. getView
 * reuses recycled cells through a KeyboardKeyHolder kept in the cell's tag, then styles the cell
 * by position. Position 9 is a label key with its own background colour, position 11 is a delete
 * key that shows an image instead of text, and every other position is an ordinary label key. The
 * list needs an entry for every position the grid shows, and position 11's map is never read.
 */
package au.com.valtevio.today.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.valtevio.today.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter {

    private ArrayList<Map<String, String>> data;

    private Context context;

    public KeyboardAdapter(Context context,
                           ArrayList<Map<String, String>> data) {
        this.data = data;
        this.context = context;
    }

    //View类重用机制
    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        KeyboardKeyHolder keyboardKeyHolder;
        // A null convertView means there is no cell to reuse, so the layout is inflated and its
        // children are looked up once. Later calls take them from the tag and skip findViewById.
        if(convertView == null){
            //获取视图
            convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard,
                    null);
            keyboardKeyHolder = new KeyboardKeyHolder();

            keyboardKeyHolder.keyText = (TextView) convertView
                    .findViewById(R.id.btn_keys);
            keyboardKeyHolder.deleteView = (RelativeLayout) convertView
                    .findViewById(R.id.imgDelete);
            keyboardKeyHolder.keyBackground = keyboardKeyHolder.keyText.getBackground();
            convertView.setTag(keyboardKeyHolder);
        }else{
            keyboardKeyHolder = (KeyboardKeyHolder)convertView.getTag();
        }

        // Position 9 shows its label and hides the delete layout, and it also gets a fixed
        // background colour.
        if( position == 9){
            keyboardKeyHolder.deleteView.setVisibility(View.INVISIBLE);
            keyboardKeyHolder.keyText.setVisibility(View.VISIBLE);
            keyboardKeyHolder.keyText.setText(data.get(position).get("name"));
            keyboardKeyHolder.keyText.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }else if(position == 11){
            keyboardKeyHolder.keyText.setBackgroundResource(R.drawable.keyboard_delete_img);
            keyboardKeyHolder.deleteView.setVisibility(View.VISIBLE);
            keyboardKeyHolder.keyText.setVisibility(View.INVISIBLE);
        }else{
            // Ordinary keys reset both visibilities because a recycled cell may have been position
            // 9 or 11 before.
            keyboardKeyHolder.deleteView.setVisibility(View.INVISIBLE);
            keyboardKeyHolder.keyText.setVisibility(View.VISIBLE);
            keyboardKeyHolder.keyText.setText(data.get(position).get("name"));
            keyboardKeyHolder.keyText.setBackgroundDrawable(keyboardKeyHolder.keyBackground);
        }

        return convertView;
    }

    @Override
    public int getCount() {

        // A 12-entry list gives positions 0 to 11, which covers both special positions.
        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids change whenever the list order changes.
        return position;
    }


    /**
     * Caches the two child views so a recycled cell needs no new lookups.
     */
    public final class KeyboardKeyHolder{
        public TextView keyText;
        public RelativeLayout deleteView;
        public Drawable keyBackground;
    }

}
