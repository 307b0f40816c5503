/*
 * Handles taps on a top-level life category in LifePublishIndexActivity. A category with children
 * toggles an inline panel of sub-categories, three per row, inserted into the activity's
 * container1 and tracked in its subContainer field. A category without children, or any child in
 * the panel, is tracked and passed to startPublish with its numeric category id.
 */
package au.com.valtevio.today.activity.life;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.PublishBean;
import au.com.valtevio.today.utils.BaseUtils;

class CategoryClickListener implements View.OnClickListener {
    final LifePublishIndexActivity activity;
    final PublishBean bean;
    final int position;

    CategoryClickListener(LifePublishIndexActivity activity, final PublishBean bean, final int position) {
        this.activity = activity;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View v) {//二级

        // The view is marked selected only when no panel is open. A tap while any panel is shown
        // therefore closes it without opening another, and the next tap opens the new one.
        v.setSelected(activity.subContainer == null);

        if (bean.getLifeItems().get(position).getChild().size() > 0) {

            // Any existing panel is emptied, detached and cleared before deciding whether to open
            // a new one, so at most one panel exists at a time.
            if (activity.subContainer != null) {

                activity.subContainer.removeAllViews();
                activity.container1.removeView(activity.subContainer);
                activity.subContainer = null;

            }

            if (v.isSelected()) {
                activity.subContainer = new LinearLayout(activity);
                activity.subContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                activity.subContainer.setOrientation(LinearLayout.VERTICAL);

                // position / 3 + 1 places the panel right after the child holding this item when
                // container1 has one child per row of three; for example, position 4 gives index
                // 2.
                activity.container1.addView(activity.subContainer, position / 3 + 1);

                LinearLayout layout = null;

                for (int j = 0; j < bean.getLifeItems().get(position).getChild().size(); j++) {
                    if (j % 3 == 0) {
                        layout = new LinearLayout(activity);
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.setWeightSum(3);
                        layout.setBackgroundColor(Color.parseColor("#F7F7F7"));
                        activity.subContainer.addView(layout);
                    }
                    View childView = activity.getLayoutInflater().inflate(R.layout.item_publish_index_1, layout, false);
                    TextView textView = (TextView) childView.findViewById(R.id.name_tv);
                    textView.setText(bean.getLifeItems().get(position).getChild().get(j).getTitle());


                    final int finalJ = j;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.trackPublishClick(bean.getLifeItems().get(position).getTitle() + "_" + ((TextView) v).getText().toString());
                            PublishBean.Item item = bean.getLifeItems().get(position).getChild().get(finalJ);

                            int tid = Integer.parseInt(item.getCateid());

                            // The panel is closed before startPublish runs, so coming back to this
                            // screen shows the grid without it.
                            if (activity.subContainer != null) {

                                activity.subContainer.removeAllViews();
                                activity.container1.removeView(activity.subContainer);
                                activity.subContainer = null;

                            }
                            // Integer.parseInt throws on a non-numeric cateid, so each child's
                            // cateid must be a plain integer.
                            int cateid = Integer.parseInt(item.getCateid());
                            activity.startPublish(cateid, item.getTitle());

                        }
                    });

                    layout.addView(childView);

                }

                // The scroll runs 50 ms after the panel is built. The distance is 62dp per row
                // plus 80dp: for example, 5 children make (5 − 1) / 3 + 1 = 2 rows, so the scroll
                // is 2 × 62 + 80 = 204dp.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.car_scrollView);
                        scrollView.smoothScrollBy(0, BaseUtils.dpToPx(activity, ((bean.getLifeItems().get(position).getChild().size() - 1) / 3 + 1) * 62 + 80));


                    }
                }, 50);

            }

        } else {

            activity.trackPublishClick(bean.getLifeItems().get(position).getTitle());

            // A childless category is routed straight away, with its cateid parsed the same way as
            // a child's.
            int cateid = Integer.parseInt(bean.getLifeItems().get(position).getCateid());
            activity.startPublish(cateid, bean.getLifeItems().get(position).getTitle());
        }

    }
}
