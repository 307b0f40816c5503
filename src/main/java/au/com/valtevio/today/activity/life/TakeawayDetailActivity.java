/*
 * Shows one dish picked from a list passed in the Intent, loads that dish's cookbook details, and
 * lets the user change its quantity and start an order. onCreate reads the "list" and "pos" extras
 * and binds the views, and loadCookBook fetches the details. On success the result goes straight
 * into handleCollectMessage, which fills the store and dish views and recomputes the total.
 * Quantities are stored on the TakeawayMenuBean objects inside menuList, so the total and the
 * order cover every dish in the list. Leaving the screen returns the selected bean as "result".
 */
package au.com.valtevio.today.activity.life;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.beans.life.TakeawayCookBookBean;
import au.com.valtevio.today.beans.life.TakeawayMenuBean;
import au.com.valtevio.today.beans.life.TakeawayOrderBean;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.system.util.network.NetworkRequest;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LoadingLogoManager;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.utils.StatusBarHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lxb.uploadwithprogress.tool.ImageBlurUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * storeDetail, orderBean, bigImage, shareAnchor and the hidden header views are used here but
 * declared in the base activity.
 */
public class TakeawayDetailActivity extends TakeawayBaseActivity implements View.OnClickListener {
    /**
     * The element of menuList at position; changes to its quantity are visible through menuList as
     * well.
     */
    private TakeawayMenuBean selectedMenu;
    private TextView nameText2, priceText, numText, storeDetailText;
    private LinearLayout storeDetailLayout, confirmOrderLayout2, chatContactLayout2;
    private ImageView addButton, subButton;
    private TakeawayCookBookBean cookBook;

    /**
     * Index into menuList from the "pos" extra; it must be a valid index, because get() at that
     * index runs whenever the list is non-empty.
     */
    private int position;
    /**
     * What code for the message passed from the cookbook callback into handleCollectMessage.
     */
    private final int MSG_COOK_BOOK_LOADED = 0x0100;
    private final int MSG_EXTRA = 0x0200;
    /**
     * Id sent with the cookbook request; it stays empty when no valid dish is selected, and the
     * request is then never sent.
     */
    private String menuId = "";

    private String TAG = "TakeawayDetailActivity";
    private List<TakeawayMenuBean> menuList = new ArrayList<>();//菜品列表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        } else {
            StatusBarHelper.setMainStatusBarColor(this);
        }
        setContentLayoutRes(R.layout.activity_takeaway_detail);

        // The caller must put an ArrayList as "list", since the extra is cast to ArrayList here.
        menuList = (ArrayList<TakeawayMenuBean>) getIntent().getSerializableExtra("list");
        position = getIntent().getIntExtra("pos", 0);

        findViewById(R.id.iv_back).setOnClickListener(this);
        bindViews();

        // A missing or empty list leaves only the bound, partly hidden views and sends no request.
        if (menuList == null) return;
        if (menuList != null && menuList.isEmpty()) return;

        selectedMenu = menuList.get(position);

        // A dish without an id stops setup here, so no cookbook is loaded and the detail views
        // keep their layout defaults.
        if (selectedMenu == null || BaseUtils.isEmptyOrNull(selectedMenu.get_id())) return;

        menuId = selectedMenu.get_id();
        // The loading logo is shown before the request starts.
        LoadingLogoManager.getInstance().show(this);
        loadCookBook();
    }

    /**
     * Looks up this screen's own views and registers this activity as their click listener. It
     * hides store-level header views of the base layout; refreshDetailViews makes some of them
     * visible again once data arrives.
     */
    private void bindViews() {
        nameText2 = findViewById(R.id.tv_name);
        priceText = findViewById(R.id.tv_price);
        numText = findViewById(R.id.tv_num);
        storeDetailLayout = findViewById(R.id.ll_store_detail);
        storeDetailText = findViewById(R.id.tv_store_detail);
        addButton = findViewById(R.id.iv_add);
        addButton.setOnClickListener(this);
        subButton = findViewById(R.id.iv_sub);
        subButton.setOnClickListener(this);
        confirmOrderLayout2 = findViewById(R.id.ll_confirm_order);
        confirmOrderLayout2.setOnClickListener(this);
        chatContactLayout2 = findViewById(R.id.ll_chat_contcat);
        chatContactLayout2.setOnClickListener(this);

        collectButton.setVisibility(View.INVISIBLE);
        dishesText.setVisibility(View.INVISIBLE);
        deliveryTimeText.setVisibility(View.INVISIBLE);
        startFeeText.setVisibility(View.INVISIBLE);
        deliveryFeeText.setVisibility(View.INVISIBLE);
        perPersonText.setVisibility(View.INVISIBLE);
        deliveryLayout.setVisibility(View.INVISIBLE);
        workTimeTips.setVisibility(View.INVISIBLE);
        perPersonLabel.setVisibility(View.INVISIBLE);
        nameText.setVisibility(View.GONE);
        storeAvatar.setVisibility(View.GONE);
    }

    /**
     * Adds price times quantity over every dish with a positive quantity, and uses the store start
     * fee as the minimum only when at least one dish is ordered. For example, jiage "12.5" with
     * quantity 2 and "3" with quantity 0 gives 25.0, and start_fee "20" gives a minimum of 20.
     * With nothing ordered both values are 0. A non-numeric price or fee throws, and the caller
     * catches it.
     */
    private void updateTotal() {
        int minPrice = 0;
        double price = 0.0;
        for (int i = 0; i < menuList.size(); i++) {
            if (menuList.get(i).getNum() > 0) {
                price += Double.parseDouble(menuList.get(i).getJiage()) * menuList.get(i).getNum();
                minPrice = (int) Double.parseDouble(storeDetail.getStart_fee());
            }
        }
        updatePrice(price, minPrice);
    }

    /**
     * Moves the selected dish's quantity up or down by one and updates the counter and button
     * visibility. For example, from 99, add gives 100, which shows "99+" and hides the add button.
     * From 1, subtract gives 0, which hides the counter and the subtract button.
     */
    private void changeQuantity(boolean add) {
        if (selectedMenu == null) return;
        int num = selectedMenu.getNum();
        if (add) {
            num = num + 1;
            if (num > 99) {
                numText.setVisibility(View.VISIBLE);
                numText.setText("99+");
                addButton.setVisibility(View.INVISIBLE);
            } else {
                numText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                subButton.setVisibility(View.VISIBLE);
                numText.setText(num + "");
            }
        } else {
            num = num - 1;
            // Any result at or below zero shows "0". The value stored below is parsed back from
            // that text, so a quantity of -1 is saved as 0.
            if (num <= 0) {
                numText.setVisibility(View.INVISIBLE);
                subButton.setVisibility(View.INVISIBLE);
                numText.setText("0");
            } else {
                numText.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                subButton.setVisibility(View.VISIBLE);
                numText.setText(num + "");
            }
        }
        // "99+" cannot be parsed, so the real count is used above 99
        selectedMenu.setNum(num > 99 ? num : Integer.parseInt(numText.getText().toString()));
        try {
            // If the total cannot be computed because a price or fee is not a number, the selected
            // dish's quantity is reset to 0. The counter text is not reset.
            updateTotal();
        } catch (Exception e) {
            selectedMenu.setNum(0);
        }
    }

    /**
     * Sends the dish id, session token and device id to the cookbook endpoint and handles the
     * result on the main thread.
     */
    private void loadCookBook() {
        Map<String, String> params = new HashMap<>();
        params.put("id", menuId);
        params.put("token", UserSession.token);
        String imei = BaseUtils.loadClientId(this);
        params.put("sbID", imei);

        LifeRepository lifeRepository = new LifeRepository();
        lifeRepository.fetchCookbook(params)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<TakeawayCookBookBean>(this, this.getDestroyPresenter()) {
                    @Override
                    protected void active(TakeawayCookBookBean data) {
                        LoadingLogoManager.getInstance().hide();   // the dish has loaded
                        cookBook = data;
                        Message msg = NetworkRequest.createMessage(MSG_COOK_BOOK_LOADED);
                        // The message is passed in by a direct call, not through a Handler queue,
                        // so the views are updated at once inside the callback.
                        handleCollectMessage(msg);
                    }
                });

    }

    /**
     * Fills the store-level fields from storeDetail and sets the large image. It does nothing until
     * storeDetail is set.
     */
    private void refreshDetailViews() {
        if (storeDetail == null) return;
        workTimeTips.setVisibility(View.VISIBLE);
        perPersonLabel.setVisibility(View.VISIBLE);
        nameText2.setText(storeDetail.getTitle());
        if (storeDetail.getDishes() != null && !storeDetail.getDishes().isEmpty()) {
            // Dish categories are turned into display text using MainActivity.optionsConfig and a
            // fixed option key.
            dishesText.setText(this.buildSelectedText(MainActivity.optionsConfig, "1490842574", storeDetail.getDishes()));
        }

        if (storeDetail.getSell_cycle() != null && (!storeDetail.getSell_cycle().isEmpty())) {
            // A cycle with all seven entries is shown with a single whole-week label. Any other
            // cycle lists the selected entries through the options config. Both forms end with the
            // begin-end hours.
            if (storeDetail.getSell_cycle().size() == 7) {
                deliveryTimeText.setText("整周    " + storeDetail.getBegin() + "-" + storeDetail.getEnd());
            } else {
                deliveryTimeText.setText(this.buildSelectedText(MainActivity.optionsConfig, "1490842632", storeDetail.getSell_cycle()) + "    " + storeDetail.getBegin() + "-" + storeDetail.getEnd());
            }
        }

        startFeeText.setText("起送$" + storeDetail.getStart_fee());

        deliveryFeeText.setText("配送$" + storeDetail.getSend_fee());

        this.perPersonText.setText("$" + storeDetail.getJiage());

        // When the cookbook has photos, the first URL is loaded with Glide using the default
        // background as placeholder and error image. Otherwise the default background itself is
        // blurred.
        if (cookBook != null && !cookBook.getPhoto().isEmpty()) {
            String imageUrl = cookBook.getPhoto().get(0);
            try {
                GlideHelper.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .placeholder(R.drawable.user_center_bg)
                        .error(R.drawable.user_center_bg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(bigImage);
            } catch (Exception ex) {
                DebugLog.logMessage(TAG, "errorMsg phot" + ex.getMessage());
            }


        } else {
            Bitmap defaultAvatar = BitmapFactory.decodeResource(this.getResources(), R.drawable.user_center_bg);
            // The blur result arrives as a Bitmap in msg.obj and is put into the large image view
            // when the Handler receives it.
            ImageBlurUtils.blur(defaultAvatar, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bitmap blurBm = (Bitmap) msg.obj;
                    bigImage.setImageBitmap(blurBm);
                    DebugLog.logMessage(TAG, "mUserBackgroundsAvatar 设置大背景头像");
                }
            });
        }
    }

    @TargetApi(value = Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public String getDishName() {
        if (selectedMenu != null) {
            return selectedMenu.getTitle();
        }
        return "";
    }

    @Override
    public void handleCollectMessage(Message msg) {
        if (msg.what == MSG_COOK_BOOK_LOADED) {
            if (cookBook == null) return;
            refreshDetailViews();
            perPersonLabel.setVisibility(View.INVISIBLE);
            nameText2.setText(cookBook.getTitle());
            priceText.setText("$" + cookBook.getJiage());
            if (!BaseUtils.isEmptyOrNull(cookBook.getAboutme())) {
                storeDetailLayout.setVisibility(View.VISIBLE);
                storeDetailText.setText(cookBook.getAboutme());
            }
            // The counter reflects any quantity already set on the bean in the passed list, so a
            // dish chosen before keeps its count.
            numText.setText("" + selectedMenu.getNum());
            if (selectedMenu.getNum() > 0) {
                numText.setVisibility(View.VISIBLE);
                subButton.setVisibility(View.VISIBLE);
            } else {
                numText.setVisibility(View.INVISIBLE);
                subButton.setVisibility(View.INVISIBLE);
            }

            updateTotal();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result", selectedMenu);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Every case except share falls through to super.onClick at the end. Share returns early
        // and skips it.
        switch (v.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                intent.putExtra("result", selectedMenu);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_share:
                DebugLog.logMessage(TAG, "testShare");
                // Shares the dish's first photo, or an empty string when it has none. It shares
                // the dish path, or the store path when the dish has none.
                String shareImage = selectedMenu.getPhoto() != null && !selectedMenu.getPhoto().isEmpty() ? selectedMenu.getPhoto().get(0) : "";
                try {
                    // JSONObject.put can throw, so recording the analytics event is wrapped in a
                    // try and failures are only logged.
                    JSONObject properties = new JSONObject();
                    properties.put("店铺名", storeDetail.getTitle());
                    properties.put("菜品名", selectedMenu.getTitle());
                    properties.put("板块", "生活");
                    properties.put("分类", "外卖服务");
                    UserUtils.trackEvent(this, "分享菜品", properties);
                } catch (Exception e) {
                    DebugLog.e(TAG, "recordEvent e", e.getMessage());
                }
                String sharePath = BaseUtils.isEmptyOrNull(selectedMenu.getPath()) ? storeDetail.getPath() : selectedMenu.getPath();
                ShareUtils.showLinkShareBoard(this, shareListener, selectedMenu.getTitle(), "", shareImage, sharePath);
                return;
            case R.id.iv_add:
                changeQuantity(true);
                break;
            case R.id.iv_sub:
                changeQuantity(false);
                break;
            case R.id.ll_confirm_order:
                boolean isOrder = false;
                // The order details are rebuilt from scratch, so repeated taps don't add the same
                // dishes twice.
                orderBean.getmOrderDetailList().clear();
                for (int i = 0; i < menuList.size(); i++) {
                    if (menuList.get(i).getNum() > 0) {
                        isOrder = true;
                        TakeawayOrderBean.OrderDetail detail = orderBean.new OrderDetail();
                        detail.setName(menuList.get(i).getTitle());
                        detail.setNum(menuList.get(i).getNum());
                        detail.setJiage(menuList.get(i).getJiage());
                        orderBean.getmOrderDetailList().add(detail);
                    }

                    // The title and send fee are taken from the selected dish, not from the item
                    // being looped over. A send fee that cannot be parsed becomes 0.
                    orderBean.setTitle(selectedMenu.getTitle());
                    try {
                        orderBean.setSend_fee(Integer.parseInt(selectedMenu.getSend_fee()));
                    } catch (Exception e) {
                        orderBean.setSend_fee(0);
                    }
                }

                // The delivery screen opens only if at least one dish has a positive quantity.
                // Otherwise a toast asks the user to pick one.
                if (isOrder) {
                    Intent deliveryIntent = new Intent(this, TakeawayPeisongActivity.class);
                    BaseUtils.startActivityWithAnim(this, deliveryIntent);
                } else {
                    Toast.makeText(this, "请至少选择一种外卖", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onClick(v);
    }
}
