/*
 * Shows a list of dishes, held as TakeawayIndexBean, as rows with a circular-cropped photo, a
 * price, a name and an edit label. setDishes swaps the backing list and redraws, and getView
 * builds or reuses a DishViewHolder for each row. Each bind attaches a DishEditClickListener that
 * holds that row's position.
 */
package au.com.valtevio.today.adapters.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.valtevio.today.R;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TakeawayDishMenuAdapter extends BaseAdapter {

  private Context                 context;
  private List<TakeawayIndexBean> dishes = new ArrayList<>();

  private static final String TAG = "TakeawayPublishDishMenuAdapter";


  public TakeawayDishMenuAdapter(Context context, List<TakeawayIndexBean> dishes) {
    this.context = context;
    this.dishes = dishes;
  }

  public void setDishes(List<TakeawayIndexBean> dishes) {
    this.dishes = dishes;
    notifyDataSetChanged();
  }


  @Override
  public int getCount() {
    return dishes.size();
  }

  @Override
  public Object getItem(int position) {
    return dishes.get(position);
  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {


    try {
      TakeawayIndexBean item;
      DishViewHolder holder;
      item = dishes.get(position);
      // A new row inflates the layout once and caches its child views in a DishViewHolder stored
      // as the tag. A recycled row reads them back from the tag.
      if (convertView == null) {
        convertView = LayoutInflater.from(context).inflate(R.layout.takeaway_dish_menu_item, null);
        holder = new DishViewHolder();
        holder.logo = convertView.findViewById(R.id.iv_logo);
        holder.priceText = convertView.findViewById(R.id.tv_price);
        holder.nameText = convertView.findViewById(R.id.tv_name);
        holder.editText = convertView.findViewById(R.id.tv_edit);
        convertView.setTag(holder);
      } else {
        holder = (DishViewHolder) convertView.getTag();
      }

      // Only the first photo URL is loaded, with the dish default drawable set in the call chain
      // and a CircleTransform passed in. When the photo list is null or empty, no load is started
      // and the dish default drawable is shown.
      if (null != item.getPhoto() && !item.getPhoto().isEmpty()) {
        GlideHelper.with(context)
            .load(item.getPhoto().get(0))
            .placeholder(R.drawable.icon_takeaway_dish_default)
            .error(R.drawable.icon_takeaway_dish_default).fitCenter().transform(new CircleTransform(context)).into(holder.logo);
      } else {
        holder.logo.setImageResource(R.drawable.icon_takeaway_dish_default);
      }
      // The listener is rebuilt on every bind so its position matches the item the recycled row
      // now shows.
      holder.editText.setOnClickListener(new DishEditClickListener(position));
      // The price is shown with a "$ " prefix and a trailing space. For example, "12.5" is shown
      // as "$ 12.5 ".
      holder.priceText.setText("$ " + item.getJiage() + " ");
      holder.nameText.setText(item.getTitle());
    } catch (Exception e) {
      // Any bind failure is only logged. The row is returned as it stands, possibly showing a
      // recycled item's data.
      DebugLog.logWarning(TAG, "异常 getView e", e.getMessage());
    }

    return convertView;
  }


  private class DishViewHolder {
    ImageView logo;
    TextView priceText;
    TextView nameText;
    TextView editText;
  }

  class DishEditClickListener implements View.OnClickListener {



    private int position;


    public DishEditClickListener(int position) {
      this.position = position;
    }

    @Override
    public void onClick(View v) {
    }
  }


}
