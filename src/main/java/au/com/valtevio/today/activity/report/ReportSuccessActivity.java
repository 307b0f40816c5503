/*
 * Shows the confirmation screen after a report is submitted, with the title, two text lines and an
 * image chosen from the "report_type" extra. onCreate inflates five step pages into stepViews,
 * reads the extra and sizes the dialog; onResume applies the texts. The add-public-account button
 * copies a text to the clipboard and opens a dialog holding a five-page ViewPager. onPageSelected
 * keeps the five indicator dots in step with the current page. Inside the dialog, one button
 * launches WeChat if the SDK reports it installed and the other closes the dialog. The dialog
 * view, indicators, pager, adapter and dialog are built on the first open and reused on later
 * opens.
 */
package au.com.valtevio.today.activity.report;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.utils.BaseUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ReportSuccessActivity extends SwipeActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    
    private static final String TAG = "ReportSuccessActivity";

    private Button addWechatButton;
    private ImageView indicatorOne;
    private ImageView indicatorTwo;
    private ImageView indicatorThree;
    private ImageView indicatorFour;
    private ImageView indicatorFive;
    private ViewPager viewPager;
    private ReportPagerAdapter pagerAdapter;
    /**
     * Page views for the dialog pager, filled once by initStepViews in onCreate; the adapter reads
     * pages from this list by index, so it must be filled before the dialog first opens.
     */
    private List<View> stepViews;
    private View dialogView;
    private TextView submitText;
    private TextView optimizeText;
    private ImageView completedImage;
    private TextView titleText;
    /**
     * Written by onPageSelected with the newly selected page index.
     */
    private int currentPage = 0;
    /**
     * Default used when the launching intent has no "report_type" extra; 0, 1 and 2 each select a
     * different text set in onResume.
     */
    private int reportType = 1;
    /**
     * Replaced in onCreate by the screen width in pixels, then applied as the dialog window height
     * each time the dialog is shown.
     */
    private int dialogHeight = 720;
    /**
     * Created on the first showWechatDialog call and shown again on later calls.
     */
    private AlertDialog wechatDialog;

    /**
     * Marks only the indicator for the given page as pressed and clears the other four, so exactly
     * one dot is highlighted for pages 0 to 4; any other value leaves all five unchanged.
     */
    private void updatePageIndicators(int currentItem) {
        switch (currentItem) {
            case 0:
                indicatorOne.setPressed(true);
                indicatorTwo.setPressed(false);
                indicatorThree.setPressed(false);
                indicatorFour.setPressed(false);
                indicatorFive.setPressed(false);
                break;
            case 1:
                indicatorOne.setPressed(false);
                indicatorTwo.setPressed(true);
                indicatorThree.setPressed(false);
                indicatorFour.setPressed(false);
                indicatorFive.setPressed(false);
                break;
            case 2:
                indicatorOne.setPressed(false);
                indicatorTwo.setPressed(false);
                indicatorThree.setPressed(true);
                indicatorFour.setPressed(false);
                indicatorFive.setPressed(false);
                break;
            case 3:
                indicatorOne.setPressed(false);
                indicatorTwo.setPressed(false);
                indicatorThree.setPressed(false);
                indicatorFour.setPressed(true);
                indicatorFive.setPressed(false);
                break;
            case 4:
                indicatorOne.setPressed(false);
                indicatorTwo.setPressed(false);
                indicatorThree.setPressed(false);
                indicatorFour.setPressed(false);
                indicatorFive.setPressed(true);
        }
    }

    /**
     * Builds the dialog pieces lazily, so the first call inflates and wires everything and later
     * calls only re-attach the adapter and show the same dialog again.
     */
    private void showWechatDialog(Context context) {
        if (dialogView == null) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.open_wechat_step_dialog, null);
        }
        if (dialogView == null) {
            return;
        }
        // indicatorOne doubles as the marker that the dialog view has already been wired, so
        // findViewById and the click listeners run only once; page 0 starts highlighted.
        if (dialogView != null && indicatorOne == null) {
            indicatorOne = (ImageView) dialogView.findViewById(R.id.page_indicator_one);
            indicatorTwo = (ImageView) dialogView.findViewById(R.id.page_indicator_two);
            indicatorThree = (ImageView) dialogView.findViewById(R.id.page_indicator_three);
            indicatorFour = (ImageView) dialogView.findViewById(R.id.page_indicator_four);
            indicatorFive = (ImageView) dialogView.findViewById(R.id.page_indicator_five);
            indicatorOne.setPressed(true);
            indicatorTwo.setPressed(false);
            indicatorThree.setPressed(false);
            indicatorFour.setPressed(false);
            indicatorFive.setPressed(false);
            dialogView.findViewById(R.id.open_WeChat_btn).setOnClickListener(this);
            dialogView.findViewById(R.id.close_dialog).setOnClickListener(this);
        }
        if (viewPager == null) {
            if (dialogView != null) {
                viewPager = (ViewPager) dialogView.findViewById(R.id.open_wechat_viewpager);
            }
        }
        // Registers this activity so page swipes reach onPageSelected and move the highlighted
        // indicator.
        viewPager.addOnPageChangeListener(this);
        if (pagerAdapter == null) {
            pagerAdapter = new ReportPagerAdapter();
        }
        viewPager.setAdapter(pagerAdapter);
        if (wechatDialog == null) {
            wechatDialog = new AlertDialog.Builder(context).setView(dialogView).create();
        } 
        // The window attributes are changed after show(), on the dialog's live window; the height
        // that ends up applied is dialogHeight, for example 1080 px on a screen 1080 px wide.
        wechatDialog.show();
        android.view.WindowManager.LayoutParams params = wechatDialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = dialogHeight;
        wechatDialog.getWindow().setAttributes(params);
    }

    /**
     * Page order here is the pager order: page 0 is step one and page 4 is step five, matching the
     * five indicators. The views are appended, so this must run only once, which onCreate
     * guarantees.
     */
    private void initStepViews(Context context) {
        if (stepViews == null) {
            stepViews = new ArrayList<View>();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wechat_step_one, null);
        stepViews.add(view);
        view = inflater.inflate(R.layout.wechat_step_two, null);
        stepViews.add(view);
        view = inflater.inflate(R.layout.wechat_step_three, null);
        stepViews.add(view);
        view = inflater.inflate(R.layout.wechat_step_four, null);
        stepViews.add(view);
        view = inflater.inflate(R.layout.wechat_step_five, null);
        stepViews.add(view);
    }

    private void openWechatApp(Context context) {
        Intent intent = new Intent();
        // Starts WeChat's launcher activity by explicit package and class, so nothing else can
        // answer the intent; NEW_TASK starts it in its own task.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");  
        intent.setAction(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivityForResult(intent, 0);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: 
                finish();
                break;
            case R.id.add_WeChat_public_number_btn:
                // 显示弹出对话框
                showWechatDialog(this);
                // Re-syncs the dots to the page the reused pager is on before the user sees the
                // dialog.
                if (viewPager != null) {
                    updatePageIndicators(viewPager.getCurrentItem());;
                }
                // 复制
                ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                // Puts a fixed plain-text value on the clipboard each time the button is pressed,
                // after the dialog is shown.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("复制", "示例新闻"));
                break;
            case R.id.open_WeChat_btn:
                // Only the SDK's install check is used; when it returns false a toast is shown and
                // no launch is attempted.
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                 // 判断是否安装微信
                boolean isWechatAppInstalled = api.isWXAppInstalled();
                 if (!isWechatAppInstalled) {
                    Toast.makeText(this, getResources().getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
                 } else {
                    openWechatApp(this);
                 }
                break;
            case R.id.close_dialog:
                // This listener is set only on the dialog's close view, so wechatDialog already
                // exists when this runs.
                if (wechatDialog.isShowing()) {
                    wechatDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_success_activity);
        BaseUtils.initGrayToolbar(this,R.id.app_toolbar);
        Bundle bundle = getIntent().getExtras();
        // Keeps the default of 1 when the key is absent; getExtras must not be null, because
        // getInt is called on the bundle directly.
        reportType = bundle.getInt("report_type", reportType);
        submitText = (TextView) findViewById(R.id.report_success_tijiao);
        optimizeText = (TextView) findViewById(R.id.report_success_youhua);
        completedImage = (ImageView) findViewById(R.id.completed_image);
        titleText = (TextView) findViewById(R.id.head_title);
        findViewById(R.id.backBtn).setOnClickListener(this);
        initStepViews(this);
        addWechatButton = (Button) findViewById(R.id.add_WeChat_public_number_btn);
        addWechatButton.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog's height is taken from the screen width.
        dialogHeight = dm.widthPixels;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // Called by the pager's page-change listener registered in showWechatDialog.
        currentPage = position;
        updatePageIndicators(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Text is applied on every resume from reportType: 1, 0 and 2 each pick their own title,
        // two lines and image, with 0 and 2 sharing the same image; any other value leaves the
        // layout's own texts.
        if (reportType == 1) {
            titleText.setText(R.string.title_fankui);
            submitText.setText(R.string.fankui_tijiao);
            optimizeText.setText(R.string.fankui_youhua);
            completedImage.setImageResource(R.drawable.liwu_icon_copy);
        } else if (reportType == 0) {
            titleText.setText(R.string.title_jubao);
            submitText.setText(R.string.jubao_tijiao);
            optimizeText.setText(R.string.jubao_youhua);
            completedImage.setImageResource(R.drawable.jubao);
        } else if (reportType == 2) {
            titleText.setText(R.string.title_correction);
            submitText.setText(R.string.correction_tijiao);
            optimizeText.setText(R.string.correction_youhua);
            completedImage.setImageResource(R.drawable.jubao);
        }
        // The pager exists only after the dialog has been opened once.
        if (viewPager != null) {
            updatePageIndicators(viewPager.getCurrentItem());;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (wechatDialog != null && wechatDialog.isShowing()) {
            wechatDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Pages are the prebuilt views in stepViews and each page's key object is the view itself, so
     * isViewFromObject checks for the same object. Removed views stay in the list and are added
     * back when their page is needed again.
     */
    public class ReportPagerAdapter extends PagerAdapter  {
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes only the view from the container; it stays in stepViews for reuse.
            container.removeView(stepViews.get(position));
        }

        @Override
        public int getCount() {
            return stepViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page view to the container and returns the same view as its key object.
            container.addView(stepViews.get(position), 0);
            return stepViews.get(position);
        }
        
    }
}
