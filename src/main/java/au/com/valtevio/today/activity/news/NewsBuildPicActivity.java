/*
 * Renders a shareable card from the NewsBuildPicBean in the buildpic extra: the comment framed by
 * quote images, the nickname, device and time, and the title. On share it draws the whole
 * scrollable card into a bitmap. The bitmap reaches the caller through the static sharedBitmap
 * field, and RESULT_OK with an empty intent is the signal to read it. setupStatusBar makes the
 * window draw under a transparent status bar before the views are filled in.
 */
package au.com.valtevio.today.activity.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.activity.MonitorActivity;
import au.com.valtevio.today.beans.content.NewsBuildPicBean;
import au.com.valtevio.today.utils.StatusBarUtils;

public class NewsBuildPicActivity extends MonitorActivity implements View.OnClickListener {
    /**
     * Hand-off slot for the captured image: written just before finish on share and read by the
     * caller; it keeps the bitmap until overwritten.
     */
    public static Bitmap sharedBitmap;
    private TextView contentView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView titleView;
    private TextView shareView;
    private NewsBuildPicBean bean;
    private ScrollView scrollView;

    @Override
    public void onBackPressed() {
        // Back does nothing, so the screen closes only through the cancel or share buttons.
        return;
    }
    private void initView() {
        scrollView = findViewById(R.id.scrollview);
        contentView = findViewById(R.id.tv_content);
        // initView reads bean, so onCreate must load the extra first; a missing extra leaves bean
        // null and fails here.
        contentView.setText(bean.getComment());
        nicknameView = findViewById(R.id.tv_nickname);
        nicknameView.setText("- - " + bean.getNickname());
        phoneView = findViewById(R.id.tv_phone);
        phoneView.setText(bean.getDevice() + " " + bean.getCreated());
        titleView = findViewById(R.id.tv_title);
        titleView.setText(bean.getTitle());
        shareView = findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        // The span text is copied from the text just set, so it holds the plain comment.
        SpannableString spannableString = new SpannableString(contentView.getText().toString());
        // Comments over 20 characters get the smaller size: a 15-character comment shows at 30, a
        // 25-character one at 23.
        if (contentView.getText().toString().length() > 20) {
            contentView.setTextSize(23);
        } else {
            contentView.setTextSize(30);
        }


        // The first and last characters of the comment are replaced by quotation mark images.
        Drawable leftQuotation = ContextCompat.getDrawable(this, R.drawable.icon_left_double_quotation);
        // Bounds must be set, because an ImageSpan draws its drawable within getBounds, which
        // starts empty; the intrinsic size keeps the drawable's own dimensions.
        leftQuotation.setBounds(0, 0, leftQuotation.getIntrinsicWidth(), leftQuotation.getIntrinsicHeight());
        ImageSpan imageSpanL = new ImageSpan(leftQuotation, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpanL, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        Drawable rightQuotation = ContextCompat.getDrawable(this, R.drawable.icon_right_double_quotation);
        rightQuotation.setBounds(0, 0, rightQuotation.getIntrinsicWidth(), rightQuotation.getIntrinsicHeight());
        ImageSpan imageSpanR = new ImageSpan(rightQuotation, ImageSpan.ALIGN_BASELINE);
        // The right span covers the last character. A one-character comment puts both spans on
        // index 0, and an empty comment makes setSpan throw.
        spannableString.setSpan(imageSpanR, contentView.getText().toString().length() - 1, contentView.getText().toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        contentView.setText(spannableString);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
    }

    private TextView cancelView;
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_cancel) {
            finish();
        } else if (viewId == R.id.tv_share) {
            // The bitmap is stored before finish so it is in place when the caller handles
            // RESULT_OK.
            sharedBitmap = createScreenshot(scrollView);
            setResult(RESULT_OK, new Intent());
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_pic_share);
        setupStatusBar();
        bean = (NewsBuildPicBean) getIntent().getSerializableExtra("buildpic");
        initView();
    }


    // Lays out the whole scroll content at screen width and draws it into a bitmap.
    public Bitmap createScreenshot(ScrollView scrollView) {

        // The child is measured at screen width with an UNSPECIFIED height, so it reports its full
        // wrapped content height rather than the visible height.
        scrollView.getChildAt(0).measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels
                - scrollView.getPaddingLeft() - scrollView.getPaddingRight(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A white background keeps the captured bitmap from being transparent behind the text; the
        // change stays on the view.
        scrollView.getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // The scroll view is forced to screen width and content height. For example, 1080 by 3200
        // gives an ARGB_8888 bitmap of 1080*3200*4 = 13,824,000 bytes.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels,
                View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(scrollView
                .getChildAt(0).getMeasuredHeight(), View.MeasureSpec.EXACTLY));
        int width = scrollView.getMeasuredWidth();
        int height = scrollView.getMeasuredHeight();

        // Laying out at the origin with that size lets draw cover the whole content, not just the
        // on-screen part.
        scrollView.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);

        scrollView.draw(canvas);
        return bitmap;
    }



    protected void setupStatusBar() {
        // Each block applies from its API level upward, so later blocks override earlier flags;
        // any exception is swallowed, leaving whatever flags were already applied.
        try {
            final int sysVersion = android.os.Build.VERSION.SDK_INT;
            if (sysVersion >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                ViewGroup contentLayout = (ViewGroup) findViewById(android.R.id.content);
                ViewGroup content = (ViewGroup) contentLayout.getChildAt(0);
                // Stops the root content view from fitting system windows so it can draw under the
                // translucent bar.
                ViewCompat.setFitsSystemWindows(content, false);
                content.setClipToPadding(true);
            }

            if (sysVersion >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }

            if (sysVersion >= Build.VERSION_CODES.M) {
                // On API 23+ this replaces the visibility flags, so the fullscreen and stable
                // flags are repeated beside the light status bar flag; lower levels call
                // StatusBarUtils.setDarkIcon instead.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                StatusBarUtils.setDarkIcon(this);
            }

        } catch (Exception e) {
        }
    }

}
