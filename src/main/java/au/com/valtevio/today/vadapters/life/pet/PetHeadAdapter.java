/*
 * Header cell for the pet-trade page: a single vlayout cell holding six category tiles. Tapping a
 * tile sends that category's tid string to the CategoryListener supplied by the owner. It then
 * logs an analytics event named after the category, with the current city attached. ButterKnife's
 * @OnClick connects the tiles to the handler when each ViewHolder is built.
 */
package au.com.valtevio.today.vadapters.life.pet;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.R;
import au.com.valtevio.today.utils.AnalyticsTracker;
import au.com.valtevio.today.utils.LifeTidUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;

public class PetHeadAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Must be non-null, because every recognised tile click calls it directly.
     */
    private CategoryListener listener;
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        return layoutHelper;
    }
    public PetHeadAdapter(Context context,CategoryListener listener){
        this.context=context;
        this.listener=listener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());

        View view = inflater.inflate(R.layout.layout_pet_head, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    /**
     * Nothing to bind, because all the tile content comes from the static layout.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    class ViewHolder extends  RecyclerView.ViewHolder{


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        @OnClick({R.id.layout_dog, R.id.layout_car, R.id.layout_bird, R.id.layout_fw, R.id.layout_ly, R.id.layout_food})
        public void onViewClicked(View view) {
            // Stays empty for an unrecognised id, in which case no listener is called and the
            // event name ends with the bare prefix.
            String tname = "";
            switch (view.getId()) {
                case R.id.layout_dog:
                    tname = "宠物狗";
                    listener.onCategorySelected("1550482522");
                    break;
                case R.id.layout_car:
                    tname = "宠物猫";
                    listener.onCategorySelected("1550482512");
                    break;
                case R.id.layout_bird:
                    tname = "花鸟鱼虫";
                    listener.onCategorySelected("1550482532");
                    break;
                case R.id.layout_fw:
                    tname = "宠物服务";
                    listener.onCategorySelected("6366");
                    break;
                case R.id.layout_ly:
                    tname = "领养赠送";
                    // Two tids are joined with a comma in one string, so the listener must accept
                    // a list as well as a single id.
                    listener.onCategorySelected("1550477901,1550477921");
                    break;
                case R.id.layout_food:
                    tname = "宠物用品";
                    listener.onCategorySelected("1550482542");
                    break;
                default:
                    break;

            }
            // The event is logged after the listener call, and for every click, including the
            // default case.
            Bundle bundle = new Bundle();
            String name = LifeTidUtils.getCityNameByCode(AppSettings.currentThemeId);
            bundle.putString("城市", name);
            AnalyticsTracker.getInstance(context).logEvent("生活_宠物交易_首页_" + tname,bundle);

        }
    }
    /**
     * Implemented by the owner to react to a category choice. It receives one tid or a
     * comma-joined list of tids.
     */
    public interface CategoryListener{
        void onCategorySelected(@NonNull String tid);
    }
}
