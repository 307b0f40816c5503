/*
 * Shows a hot-search keyword list under a fixed heading by inflating activity_search_empty and
 * configuring its KeyWordView once in initView. Selecting a keyword forwards the tapped view to
 * the ClickListener set by the caller, if there is one.
 */
package au.com.valtevio.today.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.valtevio.today.R;

public class SearchEmptyView extends RelativeLayout {
    private final static String TAG = SearchEmptyView.class.getSimpleName();

    private View divider;
    private KeyWordView keyWordView;

    private ClickListener clickListener;

    /**
     * Read back through getTag_r, where -1 means nothing has been set. Calls with an int argument
     * resolve to the setTag(int) overload below rather than View.setTag(Object), so the value
     * lands here and not in the View tag.
     */
    private int tagId = -1;
    private int lifeType = 1;

    private Context context;

    public SearchEmptyView(Context context) {
        this(context, null);
    }

    public SearchEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEmptyView(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        View.inflate(context, R.layout.activity_search_empty,
                this);

        divider = findViewById(R.id.divider);
        keyWordView = ((KeyWordView) findViewById(R.id.key));
        keyWordView.setType(KeyWordView.KeyWordType.Hot);
        keyWordView.setText("热门搜索");
        keyWordView.setPaddingDp(0, 12, 5, 5);
        keyWordView.setMarginDp(10, 10, 8, 8);

        keyWordView.setBackgroundDrawable(R.drawable.button_gray_nosolid_bg);
        keyWordView.setTextSize(14);
        // Receives lifeType at construction, which is 1; setLifeType later only changes the field
        // that getLifeType returns.
        keyWordView.setCatId(lifeType);

        // clickListener is looked up at selection time, so a listener set after construction is
        // still used, and selections are ignored while it is null.
        KeyWordView.KeySelectListener listener = new KeyWordView.KeySelectListener() {

            @Override
            public void onKeySelected(View view) {
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        };

        keyWordView.setView(divider);
        keyWordView.setDeActivite(false);
        keyWordView.setOnKeySelectListener(listener);

    }

    public interface ClickListener {
        public void onClick(View view);
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public int getLifeType() {
        return lifeType;
    }

    public int getTag_r() {
        return tagId;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLifeType(int lifeType) {
        this.lifeType = lifeType;
    }

    public void setTag(int tag) {
        this.tagId = tag;
    }

}
