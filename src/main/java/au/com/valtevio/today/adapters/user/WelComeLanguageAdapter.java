/*
 * Five-row language picker for the welcome screen. Row 0 is a bold header prompt, row 4 is a
 * footer with red-highlighted text, and rows 1 to 3 are the three languages. getItemViewType picks
 * the holder type, and header and footer set their text in their constructors. Tapping a language
 * row marks it selected, maps it to a language index, redraws all rows, and passes the index to
 * the listener.
 */
package au.com.valtevio.today.adapters.user;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.valtevio.today.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.listener.LanguageSelectListener;

public class WelComeLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int HEAD_TYPE=1;
    private final int ITEM_TYPE=2;
    private final int FOOT_TYPE=3;
    private Context context;
    private LanguageSelectListener listener;
    private int selectedIndex;
    /**
     * Starts at 0, which is the header row, so no language row is selected until the user taps
     * one.
     */
    private int defaultIndex;

    public WelComeLanguageAdapter(Context context, LanguageSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 根据类型去判断应该加载那个view布局
        if(viewType==HEAD_TYPE){
           return new HeadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language_head, parent, false));
        }else if(viewType==FOOT_TYPE){
            return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language_foot, parent, false));
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.item_language_choice, parent, false);
            return new RecyclerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header and footer set their text when created, so these positions have nothing to bind.
        if(position==0||position==4){//头布局和脚布局不需要bindViewHolder

        }else{
            RecyclerViewHolder itemHolder = (RecyclerViewHolder) holder;
            switch (position) {
                case 1:
                    itemHolder.tvName.setText("简体中文");
                    break;
                case 2:
                    itemHolder.tvName.setText("繁體中文（香港 & 澳門）");
                    break;
                case 3:
                    itemHolder.tvName.setText("繁體中文（臺灣）");
                    break;
            }
            // setSelected turns on the selected state, which the layout can use to style the
            // chosen row.
            if (position == defaultIndex) {
                itemHolder.tvName.setSelected(true);
            } else {
                itemHolder.tvName.setSelected(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultIndex = position;
                    // Rows 1, 2 and 3 give 0, 2 and 1. Each language gets the same index as in the
                    // settings picker.
                    selectedIndex = position-1;
                    if (position == 2) {
                        selectedIndex = 2;
                    } else if (position == 3) {
                        selectedIndex = 1;
                    }
                    // Rebinding every row clears the selected state on the row that was picked
                    // before.
                    notifyDataSetChanged();
                    listener.onLanguageSelected(selectedIndex);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header, three languages and one footer.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {//多布局
        if(position==0){
            return HEAD_TYPE;
        }else if(position==4){
            return  FOOT_TYPE;
        }else { return ITEM_TYPE;}
    }

    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
            // The footer layout's root must itself be a TextView, or this cast throws.
            TextView tvFoot=(TextView) itemView;
            // Html.fromHtml renders the font tag so part of the hint is shown in red.
            tvFoot.setText(Html.fromHtml("你可以前往<font color='#E22A1E'>个人中心-系统设置-语言环境</font>中再次进行修改"));
        }
    }
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
            TextView item = (TextView) itemView;
            item.setText("请选择你的新闻阅读语言");
            // Fake bold makes the paint draw bold text without a bold typeface.
            item.getPaint().setFakeBoldText(true);
        }
    }
}
