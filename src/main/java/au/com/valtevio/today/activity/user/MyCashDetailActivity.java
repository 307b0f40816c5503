/*
 * Shows the user's wallet: balance figures, the bank account used for payouts, and a withdrawal
 * flow. Wallet data comes from an InviteWealthBean passed in the launching intent or, when that is
 * absent, fetched through UserRepository2. Either way refreshView copies it into the views, and
 * wealthBean stays the one shared state that later steps read and change in place. A withdrawal
 * runs in a fixed order: the cash button calls checkCashValid, requestCash sends an application,
 * its success opens the PasswordPopup, and the typed password comes back through onFinishInput to
 * submitWithdraw. Adding or changing the bank account opens AddBankCardActivity, and
 * onActivityResult merges the returned extras into wealthBean.
 */
package au.com.valtevio.today.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.R;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.user.InviteWealthBean;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.views.PasswordPopup;

import au.com.valtevio.today.event.CashSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.listener.OnFinishInputListener;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 钱包详情页面
 */
public class MyCashDetailActivity extends SwipeActivity implements View.OnClickListener, OnFinishInputListener{

    /**
     * Log tag, used only by checkCashValid when parsing fails.
     */
    private String TAG = "MyCashDetailActivity";

    private TextView tvCash;
    private TextView tvEx;
    private View viewShadow;
    private RelativeLayout rlCashReward;
    private RelativeLayout rlMyReward;
    private ImageView ivLogo;

    private TextView tvRealName;
    private TextView tvBsb;
    private TextView tvAccountNo;
    private TextView tvCurrAmount;
    private TextView tvTotalAmount;
    private TextView tvDrawAmount;
    private TextView tvPickupAmount;

    private TextView tvRegu;
    private ImageView ivAddBank;
    private RelativeLayout rlModifyAccount;
    private LinearLayout llBankInfo;
    private RelativeLayout rootLayout;
    private TextView tvModify;
    private TextView tvTips;
    private TextView tvInviteTips;
    private TextView tvInviteFriend;
    private TextView tvBalancePayment;

    private LinearLayout llRewardInfo;

    private Dialog ruleDialog;
    private Dialog resultDialog;
    private Dialog hintDialog;

    /**
     * Created on the first successful apply request and reused after that. onCashSuccess and the
     * error paths call methods on it, so they rely on that request having succeeded first.
     */
    private PasswordPopup passwordPopup;

    private Dialog pendingDialog;
    private JSONObject pendingJson = null;

    /**
     * Shared wallet state. It is set from the intent extra or from a load, read by refreshView,
     * checkCashValid and the click handlers, and edited in place after a withdrawal or a bank-card
     * result.
     */
    private InviteWealthBean wealthBean;

    /**
     * Request code that routes AddBankCardActivity's result back to onActivityResult. The add-bank
     * icon and the modify and tips links all use it.
     */
    private final static int REQUEST_ADD_BANK = 0x1000;


    //右侧转赚
    private TextView tvInviteTitle;
    private TextView tvInviteCount;

    //提现失败
    private void showCashError(String err){
        hideProgressBar();
        // Clearing the typed digits lets the user enter the password again without reopening the
        // popup.
        passwordPopup.setInputText("");

        if(err != null)
            Toast.makeText(MyCashDetailActivity.this,err,Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(MyCashDetailActivity.this,"提现申请失败,",Toast.LENGTH_SHORT).show();
    }

    //提现成功
    private void onCashSuccess(String message){
        // The popup is closed because the withdrawal went through; the success dialog then takes
        // its place.
        passwordPopup.dismiss();
        hideProgressBar();

        //清空余额
        wealthBean.getInfo().setCurr_amount("0.00");
        // The whole balance is withdrawn, so the local copy is set to "0.00" and shown at once,
        // with no reload. A later checkCashValid then fails for any positive minimum, for example
        // 50 <= 0.
        tvCurrAmount.setText(wealthBean.getInfo().getCurr_amount());
        // A new CashSuccessEvent goes to the default EventBus, so other screens can react to the
        // withdrawal.
        EventBus.getDefault().post(new CashSuccessEvent());

        // This listener is bound to the dialog's next button and only dismisses the dialog. The
        // close icon cancels it separately inside showSuccessDialog.
        showSuccessDialog(message,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //页面是否还存在
                if(resultDialog != null)
                    resultDialog.dismiss();
            }
        });
    }

    /**
     * Guards the cash button. Returns true only when the balance is at least the rule's minimum
     * and the BSB, account number and real name are all non-empty; otherwise it shows a two-second
     * hint and returns false. Example: balance "20.00" with minimum "50" gives 50 <= 20, which is
     * false, so the hint repeats the minimum and no request is sent. Any exception (an amount that
     * won't parse, or a null wealthBean, info or rule) is logged and also returns false, with no
     * hint.
     */
    private boolean checkCashValid(){
        try {
            float curr_amount = Float.parseFloat(wealthBean.getInfo().getCurr_amount());
            float min_amount = Float.parseFloat(wealthBean.getRule().getMin_amount());

            // Equal values pass, so a balance of exactly the minimum can be withdrawn.
            if (min_amount <= curr_amount) {
                if (BaseUtils.isEmptyOrNull(wealthBean.getInfo().getBsb()) || BaseUtils.isEmptyOrNull(wealthBean.getInfo().getAccno())
                        || BaseUtils.isEmptyOrNull(wealthBean.getInfo().getRealname())) {
                    showHintDialog("请完善转账信息");
                } else {
                    return true;
                }
            } else {
                showHintDialog("余额需满 " + wealthBean.getRule().getMin_amount() + " 元才可提现");
            }

        }catch (Exception e){
            DebugLog.logMessage(TAG,"checkCash error" + e.getMessage());
        }
        return false;
    }

    private void showWalletError(String err){
        hideProgressBar();
        Toast.makeText(MyCashDetailActivity.this, err != null ? err : "获取钱包信息失败", Toast.LENGTH_SHORT).show();
    }

    private void showWalletParseError(){
        hideProgressBar();
        Toast.makeText(MyCashDetailActivity.this, "解析钱包信息失败", Toast.LENGTH_SHORT).show();
    }


    /**
     * Success path of loadWealthInfo. It stores the is_drawpass value under WEALTH_HASSPWS in the
     * private WEALTH preferences, then replaces wealthBean and redraws.
     */
    private void onWalletLoaded(InviteWealthBean wealth){
        hideProgressBar();

        String is_drawpass = wealth.getInfo().getIs_drawpass();

        //同步到缓存
        this.getSharedPreferences("WEALTH", MODE_PRIVATE).edit()
                .putString("WEALTH_HASSPWS",is_drawpass)
                .apply();

        // wealthBean is replaced only after a successful load, so refreshView always draws the
        // object just received.
        wealthBean = wealth;
        refreshView();
    }


    /**
     * Picks up a wallet the caller already has. Without the WEALTH extra, wealthBean stays null
     * and onCreate starts a network load instead.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("WEALTH"))
            wealthBean = (InviteWealthBean) intent.getSerializableExtra("WEALTH");
    }


    //加载钱包信息
    private void loadWealthInfo(){
        // The progress indicator is hidden again by onWalletLoaded on success and by onError on
        // failure.
        showProgressBar(false,true,"");

        // Parameters are the device id, a fixed version value and the session token from
        // UserSession.
        Map<String,String> maps = new HashMap<>();
        maps.put("sbID",BaseUtils.loadClientId(MyCashDetailActivity.this));
        maps.put("version", "202211263");
        maps.put("token", UserSession.token);

        new UserRepository2().inviteWealth(maps)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<InviteWealthBean>(this) {
                    @Override
                    protected void active(InviteWealthBean wealth) {
                        onWalletLoaded(wealth);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Progress is hidden before handing off to ErrorToastSubscriber, then this
                        // adds its own failure toast. wealthBean stays null, so the cash button
                        // keeps initView's grey styling, and a tap on it ends in checkCashValid's
                        // catch.
                        hideProgressBar();
                        super.onError(e);

                        Toast.makeText(getApplicationContext(), "获取钱包信息失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Last step of a withdrawal. It sends the password from the popup as dealpass, along with the
     * token and device id. On success the response's msg text goes to onCashSuccess (optString
     * gives an empty string when msg is missing). On failure the input is cleared and the popup
     * stays open for another try.
     */
    private void submitWithdraw(String pwds) {
        showProgressBar(false, true, "正在提交...");

        Map<String, String> maps = new HashMap<>();
        maps.put("token", UserSession.token);
        maps.put("dealpass", pwds);
        maps.put("sbID", BaseUtils.loadClientId(MyCashDetailActivity.this));

        new UserRepository2().toPickup(maps).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<JSONObject>(MyCashDetailActivity.this,getDestroyPresenter()){
            @Override
            protected void active(JSONObject jobj) {
                String message = jobj.optString("msg");
                onCashSuccess(message);
            }
            @Override
            public void onError(Throwable e) {
                hideProgressBar();
                passwordPopup.setInputText("");
                super.onError(e);
                Toast.makeText(MyCashDetailActivity.this,"提现申请失败,",Toast.LENGTH_SHORT).show();
            }
        });
    }


    //申请提现，成功后弹出密码输入框
    private void requestCash(){

        // First server step of a withdrawal. Only its success opens the password popup, so a
        // password is collected only after the server accepts the application.
        showProgressBar(false, true, "正在提交...");

        Map<String,String> maps = new HashMap<>();
        maps.put("token", UserSession.token);
        maps.put("version","202211263");
        maps.put("sbID",BaseUtils.loadClientId(MyCashDetailActivity.this));

        new UserRepository2().pickup(maps).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorToastSubscriber<String>(MyCashDetailActivity.this,getDestroyPresenter()) {
                    @Override
                    protected void active(String response) {
                        hideProgressBar();
                        showPasswordPopup();
                    }
                    @Override
                    public void onError(Throwable e) {
                        hideProgressBar();
                        super.onError(e);
                        Toast.makeText(MyCashDetailActivity.this,"申请提现失败",Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Adds a space after the third character for display only; wealthBean keeps the raw value.
     * Example: "062000" becomes "062 000". A null bsb makes the StringBuffer constructor throw,
     * and the catch then passes it to setText unchanged.
     */
    private void setFormattedBsb(TextView tv, CharSequence bsb){
        try{
            StringBuffer sb = new StringBuffer(bsb);
            //format bsb
            if(bsb.length() >= 4){
                sb.insert(3," ");
                tv.setText(sb);
            } else {
                tv.setText(bsb);
            }
        }catch (Exception e){
            tv.setText(bsb);
        }
    }

    /**
     * Copies wealthBean into the views, skipping each empty field so a blank value never
     * overwrites text already shown, such as a name set by onActivityResult. It then chooses
     * between the add-bank icon and the bank details based on whether a BSB exists. It also shows
     * the exchange entry only when getExchange() is 1, and restyles the cash button from grey to
     * red.
     */
    private void refreshView(){
        if (wealthBean != null && wealthBean.getInfo() != null){
            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getBsb()))
                setFormattedBsb(tvBsb,wealthBean.getInfo().getBsb());

            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getAccno()))
                tvAccountNo.setText(wealthBean.getInfo().getAccno());

            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getRealname()))
                tvRealName.setText(wealthBean.getInfo().getRealname());

            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getCurr_amount()))
                tvCurrAmount.setText(wealthBean.getInfo().getCurr_amount());

            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getTotal_amount()))
                tvTotalAmount.setText(wealthBean.getInfo().getTotal_amount());

            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getDraw_amount()))
                tvDrawAmount.setText(wealthBean.getInfo().getDraw_amount());

            if (!BaseUtils.isEmptyOrNull(wealthBean.getInfo().getPickup_amount()))
                tvPickupAmount.setText(wealthBean.getInfo().getPickup_amount());

        }

        //check if bank exist
        if(wealthBean != null && wealthBean.getInfo() != null && !BaseUtils.isEmptyOrNull(wealthBean.getInfo().getBsb())){
            // A stored BSB is the only sign checked for an existing account; account number and
            // name are not looked at here.
            ivAddBank.setVisibility(View.GONE);
            llBankInfo.setVisibility(View.VISIBLE);
            rlModifyAccount.setVisibility(View.VISIBLE);
        } else {
            // In this branch llBankInfo's visibility is left as it was.
            ivAddBank.setVisibility(View.VISIBLE);
            rlModifyAccount.setVisibility(View.GONE);
        }

        //隐藏邀请信息
        findViewById(R.id.ll_invite_info).setVisibility(View.GONE);


        //交易所
        if (wealthBean.getExchange() == 1) {
            findViewById(R.id.layout_tv_ex).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_seat).setVisibility(View.VISIBLE);
            BaseUtils.setRoundBackground(this, tvEx, "#f5a623", BaseUtils.dpToPx(this,40f));
        } else {
            findViewById(R.id.layout_tv_ex).setVisibility(View.GONE);
        }

        //提现按钮样式
        tvCash.setEnabled(true);
        // Red replaces the grey set in initView once wallet data is present. The button can be
        // clicked either way; checkCashValid decides whether anything happens.
        BaseUtils.setRoundBackground(this, tvCash, "#E22A1E", BaseUtils.dpToPx(this,40f));

    }

    //显示成功提示对话框
    private void showSuccessDialog(String msg, View.OnClickListener listener) {

        // A new dialog is built on each call and stored in the field, so resultDialog always
        // points to the latest one, which onCashSuccess's listener dismisses.
        resultDialog = new Dialog(this, R.style.publish_close_dialog);
        getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_cash, rootLayout, false);

        TextView tvRate = (TextView)view.findViewById(R.id.tv_rate);
        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        Button toNext = (Button)view.findViewById((R.id.to_next));

        resultDialog.setContentView(view);
        resultDialog.show();
        // The width is set after show() to the full screen width in pixels, so the dialog spans
        // the screen.
        WindowManager.LayoutParams params = resultDialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        resultDialog.getWindow().setAttributes(params);

        tvRate.setText(msg);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.cancel();
            }
        });
        toNext.setOnClickListener(listener);
    }

    //显示黑色的提示框
    private void showHintDialog(String msg){
        // The hint dialog is inflated once and reused; later calls only change the message text.
        if(hintDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_black_hint, rootLayout, false);
            hintDialog = new Dialog(this, R.style.progress_dialog);
            hintDialog.setContentView(view);
            hintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        TextView tvMsg = (TextView) hintDialog.findViewById(R.id.msg);
        tvMsg.setText(msg);

        hintDialog.show();

        //2s dismiss
        new Handler().postDelayed(new Runnable() {
            // Runs once, 2000 ms after show(), on the Handler created just above.
            public void run() {
                if(hintDialog != null)
                    hintDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Built once, using the balance at that moment; later calls reuse that popup and the amount it
     * was given.
     */
    private void showPasswordPopup() {
        if (passwordPopup == null)
            passwordPopup = new PasswordPopup(this, this, wealthBean.getInfo().getCurr_amount());

        // Anchored at the bottom centre of the root layout.
        passwordPopup.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //显示规则
    private void showRuleDialog() {

        // Shows the withdrawal rule text from wealthBean's rule when it is present; otherwise the
        // layout's own text stays. Both the close icon and the OK text cancel the dialog.
        ruleDialog = new Dialog(this, R.style.publish_close_dialog);
        getLayoutInflater();
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_invite_regu, rootLayout, false);

        TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvTitle.setText("提现规则");

        TextView tvTextContent = (TextView) view.findViewById(R.id.tv_regu);
        if (wealthBean != null && wealthBean.getRule() != null && !BaseUtils.isEmptyOrNull(wealthBean.getRule().getContent())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTextContent.setText( wealthBean.getRule().getContent());
            }else {
                tvTextContent.setText( wealthBean.getRule().getContent());
            }
        }

        ruleDialog.setContentView(view);
        ruleDialog.show();
        WindowManager.LayoutParams params = ruleDialog.getWindow().getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels;
        ruleDialog.getWindow().setAttributes(params);

        ImageView tvClose =(ImageView)view.findViewById(R.id.iv_close);
        TextView tvOk =(TextView)view.findViewById(R.id.tv_ok);
        tvClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ruleDialog.cancel();

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ruleDialog.cancel();

            }
        });
    }


    /**
     * Binds the views and click handlers. It must run after setContentView and before refreshView,
     * which writes to these fields.
     */
    private void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        rlCashReward = (RelativeLayout) findViewById(R.id.rl_cash_reward);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        rlMyReward = (RelativeLayout)findViewById(R.id.rl_my_reward);
        viewShadow = findViewById(R.id.view_shadow);

        tvCash = (TextView) findViewById(R.id.tv_cash);
        tvEx = (TextView) findViewById(R.id.tv_ex);

        ivAddBank = (ImageView) findViewById(R.id.iv_add_bank);
        llBankInfo = (LinearLayout) findViewById(R.id.ll_bank_info);
        tvBalancePayment = (TextView) findViewById(R.id.tv_balance_payment);

        tvBsb = (TextView) findViewById(R.id.tv_bsb);
        tvAccountNo = (TextView) findViewById(R.id.tv_no);
        tvRealName = (TextView) findViewById(R.id.tv_name);

        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvModify = (TextView) findViewById(R.id.tv_modify);
        tvRegu = (TextView) findViewById(R.id.tv_regu);

        tvCurrAmount = (TextView) findViewById(R.id.tv_curr_amount);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvDrawAmount = (TextView) findViewById(R.id.tv_draw_amount);
        tvPickupAmount = (TextView) findViewById(R.id.tv_pickup_amount);

        //右侧转赚人
        tvInviteTitle = (TextView) findViewById(R.id.tv_invite_title);
        tvInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        tvInviteTips = (TextView) findViewById(R.id.tv_invite_tips);
        tvInviteFriend = (TextView) findViewById(R.id.tv_invite_friend);

        llRewardInfo = (LinearLayout) findViewById(R.id.ll_reward_info);
        rlModifyAccount = (RelativeLayout) findViewById(R.id.rl_modify_account);

        llRewardInfo.setVisibility(View.VISIBLE);

        //返回键
        findViewById(R.id.iv_back).setOnClickListener(this);
        tvRegu.setOnClickListener(this);
        tvCash.setOnClickListener(this);
        tvBalancePayment.setOnClickListener(this);
        tvTips.setOnClickListener(this);
        tvModify.setOnClickListener(this);
        tvInviteTips.setOnClickListener(this);
        tvInviteFriend.setOnClickListener(this);
        findViewById(R.id.ll_invite_info).setOnClickListener(this);
        findViewById(R.id.layout_tv_ex).setOnClickListener(this);

        //提现按钮样式
        BaseUtils.setRoundBackground(this, tvCash, "#DFDFDF", BaseUtils.dpToPx(this,40f));


        //添加银行卡
        ivAddBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCashDetailActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent, REQUEST_ADD_BANK);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
            }
        });

        // topMargin = logo height + 94 dp - card height, which puts the card's bottom 94 dp below
        // the logo's height. Example: a 200 px logo, dip2px returning 282 and a 300 px card give a
        // margin of 182.
        // Posted, so the sizes are read after the first layout pass has measured the views.
        rlCashReward.post(new Runnable() {
            @Override
            public void run() {
                int logoBottom = ivLogo.getMeasuredHeight() + BaseUtils.dpToPx(MyCashDetailActivity.this,94);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCashReward.getLayoutParams();
                if(layoutParams != null){
                    layoutParams.topMargin = logoBottom - rlCashReward.getMeasuredHeight();
                    rlCashReward.setLayoutParams(layoutParams);
                }

                // The shadow view is given the same width as rlMyReward's measured width.
                int width = rlMyReward.getMeasuredWidth();
                RelativeLayout.LayoutParams viewLayoutParams = (RelativeLayout.LayoutParams) viewShadow.getLayoutParams();
                if(viewLayoutParams != null){
                    viewLayoutParams.width = width;
                    viewShadow.setLayoutParams(viewLayoutParams);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the bank form other than a cancel (with or without data)
        // switches the page to the bank block.
        if(requestCode == REQUEST_ADD_BANK && resultCode != RESULT_CANCELED){
            ivAddBank.setVisibility(View.GONE);
            llBankInfo.setVisibility(View.VISIBLE);
            // Each returned extra (BSB, account number, name) is written to wealthBean and its
            // view only when non-empty. The modify row appears only when wealthBean and its info
            // exist.
            if(wealthBean != null && wealthBean.getInfo() != null){
                String bsb = "";
                String accountNo = "";
                String realName = "";
                if (data != null) {
                    bsb = data.getStringExtra("WEALTH_BSB");
                    accountNo = data.getStringExtra("WEALTH_ACC");
                    realName = data.getStringExtra("WEALTH_NAME");

                    if (!BaseUtils.isEmptyOrNull(bsb)) {
                        wealthBean.getInfo().setBsb(bsb);
                        setFormattedBsb(tvBsb,bsb);
                    }

                    if (!BaseUtils.isEmptyOrNull(accountNo)) {
                        wealthBean.getInfo().setAccno(accountNo);
                        tvAccountNo.setText(accountNo);
                    }

                    if (!BaseUtils.isEmptyOrNull(realName)){
                        wealthBean.getInfo().setRealname(realName);
                        tvRealName.setText(realName);
                    }
                }

                rlModifyAccount.setVisibility(View.VISIBLE);
            } else {
                rlModifyAccount.setVisibility(View.GONE);
            }
        }
    }



    //提交密码
    @Override
    public void onFinishInput(String result) {
        // Reached through the OnFinishInputListener this activity implements; the full password
        // goes straight to submitWithdraw.
        submitWithdraw(result);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the ids registered in initView; the add-bank icon has its own
        // listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cash:
                // The apply request is sent only when checkCashValid passes; otherwise its hint
                // dialog is all the user sees.
                if(checkCashValid())
                    requestCash();

                break;

            // The exchange label and the invite block share one action: open getExurl() in
            // WebActivity with h5type 2, or do nothing when the url is empty.
            case R.id.layout_tv_ex://显示交易所信息
            case R.id.ll_invite_info:
                if (wealthBean != null && !TextUtils.isEmpty(wealthBean.getExurl())) {//加载h5页面
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("url", wealthBean.getExurl());
                    intent.putExtra("h5type", 2);
                    startActivity(intent);
                }
                break;

            case R.id.tv_balance_payment://余额明细
                BaseUtils.startActivityWithAnim(this, new Intent(MyCashDetailActivity.this,BalancePaymentDetailActivity.class));
                break;
            // Both links open the same bank form as the add icon, with the same request code, so
            // onActivityResult merges the result the same way.
            case R.id.tv_modify:
            case R.id.tv_tips:
                Intent intent = new Intent(MyCashDetailActivity.this, AddBankCardActivity.class);
                startActivityForResult(intent, REQUEST_ADD_BANK);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_no);

                break;

            case R.id.tv_regu:
                showRuleDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above, content is laid out behind a transparent status bar; this must
        // happen before setContentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //设置系统栏可见
            window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //添加Flag 把状态栏设置为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_mycash_detail);

        // Order matters. The extras may fill wealthBean, initView binds the views that refreshView
        // writes to, and then the passed wallet is drawn at once or a load is started.
        readIntentExtras();
        initView();
        if (wealthBean != null)
            refreshView();
        else
            loadWealthInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
