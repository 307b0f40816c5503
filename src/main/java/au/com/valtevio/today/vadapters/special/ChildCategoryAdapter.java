/*
 * A list adapter over child categories that highlights one selected entry and reports taps.
 * Callers set the children, and optionally a starting selection and a listener. A tap stores the
 * new position and calls notifyDataSetChanged so that every row is redrawn and only the tapped one
 * shows the selected style. It then tells the listener, if one is set.
 */
package au.com.valtevio.today.vadapters.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.news.TopicTopBean;

import java.util.List;

public class ChildCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<TopicTopBean.ChildrenEntity> children;
    /**
     * Index of the highlighted row, 0 by default. It is not checked against the list size, so a
     * value out of range highlights no row.
     */
    private int selectedPosition = 0;
    private OnCategorySelectListener listener;

    public ChildCategoryAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnCategorySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list as it is and does not notify, so the caller has to call
     * notifyDataSetChanged for the views to refresh.
     */
    public void setChildren(List<TopicTopBean.ChildrenEntity> children) {
        this.children = children;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setChildren.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row instead of reusing convertView, and the cast below
        // requires the root of item_allclass to be a TextView.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_allclass, parent, false);
        TopicTopBean.ChildrenEntity child = children.get(position);
        TextView tvTitle = (TextView) convertView;
        tvTitle.setText(child.getTitle());

        // For example, with selectedPosition 2, row 2 gets white text on the selected background
        // and every other row gets the main text colour on the plain one.
        if (selectedPosition == position) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.white));
            tvTitle.setBackgroundResource(R.drawable.tv_class_focus_item_selected);
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.text_main_color));
            tvTitle.setBackgroundResource(R.drawable.tv_class_focus_item);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is final and captured per row, so each handler stores and reports its
                // own index.
                selectedPosition = position;
                ChildCategoryAdapter.this.notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return convertView;
    }

    public interface OnCategorySelectListener {
        void onItemSelected(int position);
    }
}
