/*
 * Shows the confirmation screen for a placed takeaway order and lets the user save, share or send
 * an image of it. onCreate sets the layout and order mode, then initViews fills the visible order
 * rows from orderBean and builds a detached "screenshot" layout from storeDetail and the
 * order. It also shows a share guide dialog. Clicks go through onClick: save renders the detached
 * ScrollView to a PNG, send-to-contact captures and saves once and opens a chat, share captures
 * afresh for ShareUtils, and the SMS entry builds a text body. The static bitmap and url outlive
 * this instance until onDestroy clears them.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.LoginConfirmDialog;
import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.glide.GlideApp;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.ChatUtils;
import au.com.valtevio.today.utils.ContentCache;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ShareUtils;
import au.com.valtevio.today.utils.UserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Pages provide to users that after they make a order on takeaway module.
 */

public class TakeawayOrderActivity extends TakeawayBaseActivity implements View.OnClickListener
{

  /**
   * Receives one inflated row per ordered dish from fillOrderDetails.
   */
  private LinearLayout orderList;

  private String logTag2 = "TakeawayOrderActivity";

  private TextView tvSendContact;

  private TextView tvSendPrice;

  private TextView tvContact;
  private TextView tvPhone;
  private TextView tvAddress;
  private TextView tvRemark;
  private TextView tvTotalPrice;
  private ImageView mShare;
  private TextView mTitle;
  private TextView mSave;
  private TextView mStatus;

  private TextView orderTime;

  /**
   * Inflated but never attached to the window, so captureScrollView must measure and lay it out by
   * hand before drawing it.
   */
  private ScrollView screenShotScrollView;
  private final Handler handler = new Handler();
  /**
   * Cached capture reused by the send-to-contact path so later sends skip re-rendering; static, so
   * it is shared by all instances and reset in onDestroy or when another instance sends.
   */
  public static Bitmap bitmap;

  /**
   * Set false once a chat is launched and set true again in onResume, so repeated taps before
   * leaving the screen do nothing.
   */
  private boolean canSend = true;

  /**
   * Guard checked by saveBitmap; while it is false, a call writes nothing and returns "".
   */
  private boolean canBitmap = true;

  /**
   * Saved-image path used by the send-to-contact path; an empty value means "not saved yet", and
   * onDestroy empties it.
   */
  public static String url = "";

  /**
   * Instance whose order the static bitmap and url belong to.
   */
  private static TakeawayOrderActivity cacheOwner;

  /**
   * Views are looked up before fillOrderDetails runs because it writes into them; orderBean and
   * storeDetail must already be filled before onCreate reaches here.
   */
  private void initViews()
  {
    orderList = (LinearLayout) findViewById(R.id.ll_orders);
    tvSendContact = (TextView) findViewById(R.id.tv_send_contact);
    tvSendContact.setOnClickListener(this);
    tvSendPrice = (TextView) findViewById(R.id.tv_order_send_price);
    findViewById(R.id.iv_back).setOnClickListener(this);
    tvContact = (TextView) findViewById(R.id.tv_contact);
    tvPhone = (TextView) findViewById(R.id.tv_phone);
    tvAddress = (TextView) findViewById(R.id.tv_address);
    tvRemark = (TextView) findViewById(R.id.tv_remark);
    tvTotalPrice = (TextView) findViewById(R.id.tv_order_total_price);
    mSave = (TextView) findViewById(R.id.tv_save);
    mShare = (ImageView) findViewById(R.id.iv_share);

    mSave.setOnClickListener(this);
    mShare.setOnClickListener(this);

    // Hides the inherited collectButton on this page.
    collectButton.setVisibility(View.INVISIBLE);

    fillOrderDetails();
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    bindStoreDetail();
    screenShotScrollView();
    showShareGuide();
  }

  /**
   * Inflates one row per order item and sums num × parsed price plus the send fee; a price that is
   * not numeric makes Double.parseDouble throw NumberFormatException.
   */
  private void fillOrderDetails() {
    View orderLayout;
    TextView orderName;
    TextView orderNum;
    TextView orderJiage;

    double totalPrice = 0;
    for(int i = 0;i < orderBean.getmOrderDetailList().size();i++){
      orderLayout = getLayoutInflater().inflate(
              R.layout.activity_takeaway_order_detail_item, null);
      orderName = (TextView)orderLayout.findViewById(R.id.tv_name);
      orderNum = (TextView)orderLayout.findViewById(R.id.tv_num);
      orderJiage = (TextView)orderLayout.findViewById(R.id.tv_jiage);
      orderName.setText(orderBean.getmOrderDetailList().get(i).getName());
      orderNum.setText("X"+orderBean.getmOrderDetailList().get(i).getNum());
      orderJiage.setText("$"+orderBean.getmOrderDetailList().get(i).getJiage());
      orderList.addView(orderLayout);
      // Example: items 2 × "3.50" and 1 × "5" with a send fee of 4 give 7.0 + 5.0 + 4 = 16.0,
      // shown as "$16.0"; the total is rounded to cents first, so 0.1 + 0.2 shows as "$0.3".
      totalPrice += orderBean.getmOrderDetailList().get(i).getNum()*Double.parseDouble(orderBean.getmOrderDetailList().get(i).getJiage());
    }
    tvSendPrice.setText("$" + orderBean.getSend_fee());
    totalPrice += orderBean.getSend_fee();
    tvContact.setText(orderBean.getContact());
    tvPhone.setText(orderBean.getOrderPhone());
    tvAddress.setText(orderBean.getAddress());
    tvRemark.setText(orderBean.getRemark());
    tvTotalPrice.setText("$" + Math.round(totalPrice * 100) / 100.0);
  }

  /**
   * Supplies the dish-name value for the share statistics event; on this page it is always empty.
   */
  @Override
  public String getDishName() {
      return "";
  }

  /**
   * Builds the off-screen layout that later becomes the saved or shared image; it reads the store
   * details and the current order.
   */
  private void screenShotScrollView() {
    View rootview = getLayoutInflater().inflate(
            R.layout.activity_takeaway_screen_shot, null);
    screenShotScrollView = (ScrollView)rootview.findViewById(R.id.scrollview1);

    TextView sv_name = (TextView) rootview.findViewById(R.id.tv_sv_name);
    TextView sv_dishes = (TextView) rootview.findViewById(R.id.tv_sv_dishes);
    ImageView sv_logo = (ImageView) rootview.findViewById(R.id.iv_sv_logo);
    TextView sv_location = (TextView) rootview.findViewById(R.id.tv_sv_location);
    TextView sv_work_cycle = (TextView) rootview.findViewById(R.id.tv_sv_work_cycle);
    TextView sv_work_time = (TextView) rootview.findViewById(R.id.tv_sv_work_time);
    TextView sv_contact = (TextView) rootview.findViewById(R.id.tv_sv_contact);
    TextView sv_phone = (TextView) rootview.findViewById(R.id.tv_sv_phone);
    TextView sv_weixin = (TextView) rootview.findViewById(R.id.tv_sv_weixin);
    TextView sv_aboutme = (TextView) rootview.findViewById(R.id.tv_sv_aboutme);
    LinearLayout iv_sv_order_details = (LinearLayout) rootview.findViewById(R.id.ll_sv_order_details);
    orderTime =  (TextView) rootview.findViewById(R.id.tv_sv_order_time);

    // The logo load has its own try so a failure there is logged and the text fields below are
    // still bound.
    try{
      // Only the first store photo is used; a null or empty photo list leaves the layout's own
      // image in place.
      if(storeDetail.getPhoto() != null && storeDetail.getPhoto().size() >0){
        DebugLog.d(logTag2,"storeurl"+storeDetail.getPhoto().get(0));
        GlideApp.with(this)
                .load( storeDetail.getPhoto().get(0))
                .placeholder(R.drawable.user_center_bg)
                .error(R.drawable.user_center_bg)
                .fitCenter()
                .into(sv_logo);
      }
    }catch (Exception e){
      DebugLog.d(logTag2,"logo 图 加载失败");
      e.printStackTrace();
    }

    // Any exception in the text binding is logged and leaves the remaining fields and dish rows
    // unfilled.
    try {
      sv_name.setText(storeDetail.getTitle());
      // The dish and sell-cycle texts come from buildSelectedText, which gets
      // MainActivity.optionsConfig, a fixed key and the store's stored value.
      sv_dishes.setText(buildSelectedText(MainActivity.optionsConfig,
              "1490842574", storeDetail.getDishes()));
      sv_location.setText(storeDetail.getAddress());
      sv_work_cycle.setText(buildSelectedText(MainActivity.optionsConfig,"1490842632",storeDetail.getSell_cycle()));
      sv_work_time.setText(storeDetail.getBegin() + "-" + storeDetail.getEnd());
      sv_contact.setText(storeDetail.getContact());
      sv_phone.setText(storeDetail.getMobile());
      sv_weixin.setText(storeDetail.getWeixin());
      sv_aboutme.setText(storeDetail.getAboutme());
      TextView dishName;

      // If user select dishes, use selected dishes as order details content,
      // otherwise show the first three menu items when the store has more than three.
      if(!orderBean.getmOrderDetailList().isEmpty()){
        for(int i=0;i<orderBean.getmOrderDetailList().size();i++) {
          dishName = new TextView(this);
          LinearLayout.LayoutParams layoutParams;
          layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
          layoutParams.topMargin = BaseUtils.dpToPx(this, 20);
          layoutParams.gravity = Gravity.CENTER;
          dishName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
          dishName.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
          dishName.setText(orderBean.getmOrderDetailList().get(i).getName());
          dishName.setLayoutParams(layoutParams);
          DebugLog.d(logTag2, "点餐名称"+orderBean.getmOrderDetailList().get(i).getName());
          iv_sv_order_details.addView(dishName);
        }
      }
      else{
        int rows;
        int rowCount = storeDetail.getRows().size();
        // Example: a store with 5 menu rows lists its first 3; a store with 3 or fewer rows lists
        // none, because rows becomes 0.
        rows = rowCount <= 3 ? 0 : 3;
        for(int i = 0; i < rows ; i++) {
          dishName = new TextView(this);
          LinearLayout.LayoutParams layoutParams;
          layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
          layoutParams.topMargin = BaseUtils.dpToPx(this, 20);
          layoutParams.gravity = Gravity.CENTER;
          dishName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
          dishName.setTextColor(ContextCompat.getColor(this, R.color.text_second_color));
          dishName.setText(storeDetail.getRows().get(i).getTitle());
          dishName.setLayoutParams(layoutParams);
          DebugLog.d(logTag2, "点餐名称" + storeDetail.getRows().get(i).getTitle());
          iv_sv_order_details.addView(dishName);
        }
      }
    }
    catch (Exception e){
      DebugLog.d(logTag2, "errorMsg" + e.getMessage());
    }
  }

  /**
   * Shows a full-screen guide dialog; setCancelable(false) stops back presses from closing it, so
   * only a tap on the highlighted image dismisses it.
   */
  private void showShareGuide() {
    final Dialog dialog = new Dialog(this, R.style.MediaTodayDialog);
    View dialogView = LayoutInflater.from(this).inflate(
            R.layout.guide_share_change_position, null);
    dialog.setContentView(dialogView);
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    dialog.getWindow().setAttributes(lp);
    dialog.setCancelable(false);
    final ImageView change_position = (ImageView) dialogView.findViewById(R.id.iv_share_change_position);
    RelativeLayout.LayoutParams svParam = (RelativeLayout.LayoutParams) change_position.getLayoutParams();
    // The 25dp right margin is applied only when the image already has RelativeLayout params.
    if (svParam != null) {
      svParam.rightMargin = BaseUtils.dpToPx(this, 25);
      change_position.setLayoutParams(svParam);
    }
    change_position.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_takeaway_share_order));
    change_position.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Builds the SMS body with one "name  *num，" piece per item, so A×2 and B×1 give "A  *2，B  *1，".
   * It then adds contact, phone, address and remark lines and opens the SMS app through a smsto
   * intent.
   */
  private void sendSms(String phoneNumber){
    new StringBuilder().append(logTag2).append(", perform sms phoneNumber = ").append(phoneNumber);
    //短信内容
    String orderDetail="";
    for(int i=0;i<orderBean.getmOrderDetailList().size();i++){
      orderDetail+=orderBean.getmOrderDetailList().get(i).getName()+"  *"+orderBean.getmOrderDetailList().get(i).getNum()+"，";
    }
    String body = "订单详情：" + orderDetail+"\n" +"联系人："+ orderBean.getContact() + "\n"+"联系电话："+
            orderBean.getOrderPhone()+"\n"+"配送地址："+orderBean.getAddress()+"\n"+"备注："+ orderBean.getRemark();
    try {
      //跳转系统短信,携带短信内容
      Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
      sendIntent.setData(Uri.parse("smsto:" + phoneNumber));
      sendIntent.putExtra("sms_body",body);
      DebugLog.d(logTag2,"smsBody"+body);
      startActivity(sendIntent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, "您目前无法发短信!", Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Handles the four ids below, then always passes the view on to super.onClick as well.
   */
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.tv_save: {
		  // captureScrollView reads child 0, so saving is attempted only when the detached view
		  // has a child.
		  if (screenShotScrollView != null && screenShotScrollView.getChildCount() > 0) {
			  if (orderTime != null) {
				  orderTime.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
			  }
			  String savedPath = saveBitmap(captureScrollView(screenShotScrollView));
			  if (!BaseUtils.isEmptyOrNull(savedPath)) {
				  Toast.makeText(this, "本地保存订单成功", Toast.LENGTH_SHORT).show();
			  }
			  } else {
			  Toast.makeText(this, "保存订单到本地失败", Toast.LENGTH_SHORT).show();
		  }
      } break;

      case R.id.tv_send_contact: {
          try {
              // Login is checked only while canSend is true; an invalid login shows LoginConfirmDialog
              // and leaves canSend true, so a later tap tries again.
              if (canSend) {
                if (BaseUtils.refreshLoginState(this)) {
                  canSend = false;
                  if (cacheOwner != this) {
                    bitmap = null;
                    url = "";
                    cacheOwner = this;
                  }
                  // Captures the inherited scrollView, not screenShotScrollView, and only when no
                  // static bitmap exists yet.
                  if(bitmap == null) {
                    bitmap = captureScrollView(scrollView);
                  }
                  // The image is saved only while url is empty; saveBitmap returns "" on failure,
                  // so a later tap retries the save.
                  if (BaseUtils.isEmptyOrNull(url)) {
                    url = saveBitmap(bitmap);
                  }
                  ChatUtils.startChatActivity(this, orderBean.getMemberUid(), storeDetail.getPut_name(),
                          url, logTag2, orderBean.getOrderAddressInfo(), storeDetail.getPut_avatar());
                } else {
                  new LoginConfirmDialog(this,R.style.MediaTodayDialog).show();
                }
              }
          }
          catch (Exception e){
            canSend = true;
            DebugLog.d(logTag2, "sendContact errorMsg" + e.getMessage());

          }

      } break;
      case R.id.iv_share: {
        // The statistics event is wrapped separately, so a failure there is only logged and the
        // share still happens.
        try {
          JSONObject object = new JSONObject();
          object.put("店铺名", storeDetail.getTitle());
          object.put("菜品名", getDishName());
          object.put("板块", "生活");
          object.put("分类", "外卖服务");
          UserUtils.trackEvent(TakeawayOrderActivity.this, "分享订单", object);
        } catch (Exception e) {
          DebugLog.e(logTag2, "recordEvent e", e.getMessage());
        }

          // Share always renders a fresh capture of the detached layout instead of using the
          // cached bitmap.
          ShareUtils.shareImageToBoard(this,shareListener,captureScrollView(screenShotScrollView));
		  DebugLog.d(logTag2,"testShare");
      } break;
      case R.id.ll_duanxin: {
        String contactPhone = orderBean.getContactPhone();
        // Only null is rejected; an empty phone string still reaches sendSms.
        if(null == contactPhone) {
          Toast.makeText(this, "没有联系号码", Toast.LENGTH_SHORT).show();
        }else {
          sendSms(contactPhone);
        }
      }break;
      default:
        break;
    }
    super.onClick(view);
  }

  /**
   * Measures child 0 with an unspecified spec (0, 0) to get its full content height, then forces
   * the ScrollView to exactly screen width × that height. It lays it out at the origin and draws
   * it into an ARGB_8888 bitmap. Example: a 1080px-wide screen and 3000px of content give a
   * 1080×3000 bitmap of 12,960,000 bytes.
   */
  public Bitmap captureScrollView(ScrollView scrollView) {
    Bitmap bitmap = null;
    scrollView.getChildAt(0).measure(0, 0);
    // A white background keeps the PNG from having transparent areas.
    scrollView.getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
    scrollView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(scrollView.getChildAt(0).getMeasuredHeight(), View.MeasureSpec.EXACTLY));
    int width = scrollView.getMeasuredWidth();
    int height = scrollView.getMeasuredHeight();
    DebugLog.d(logTag2,"sv_scrollview"+width+"====="+height);
    scrollView.layout(0, 0, width, height);
    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    scrollView.draw(canvas);
    return bitmap;
  }


  /**
   * Stamps today's date into the detached layout's order-time field, then writes the bitmap as
   * PNG. It returns the file's absolute path after adding it to the MediaStore gallery, or "" when
   * the guard is off or a step fails.
   */
  public String saveBitmap(Bitmap bitmap){
	  try {
		  SimpleDateFormat formattime = new SimpleDateFormat("yyyy年MM月dd日");
		  String orderDate = formattime.format(new Date());
		  if(orderTime != null) {
			  orderTime.setText(orderDate);
		  }
		  if (canBitmap == true) {
			  canBitmap = false;
			  File appDir = ContentCache.getInstance().getFilesSubDir(MediaTodayApp.getContext(), "orders");
			  if (!appDir.exists()) {
				  // mkdir creates only the last directory level, not any missing parents.
				  appDir.mkdir();
			  }
			  // Names the file by the current time to the second, so two saves within the same
			  // second use the same name and the second overwrites the first.
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			  String timestamp = formatter.format(new Date());
			  String fileName = timestamp + ".png";
			  File file = new File(appDir, fileName);
			  try {
				  FileOutputStream fos = new FileOutputStream(file);
				  try {
					  bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					  fos.flush();
				  } finally {
					  fos.close();
				  }
			  } catch (FileNotFoundException e) {
				  canBitmap = true;
				  e.printStackTrace();
			  } catch (IOException e) {
				  canBitmap = true;
				  e.printStackTrace();
			  }

			  // Returns here only when the gallery insert succeeds; on FileNotFoundException it
			  // falls through to the broadcast below.
			  try {
				  MediaStore.Images.Media.insertImage(this.getContentResolver(),
						  file.getAbsolutePath(), fileName, null);
				  canBitmap = true;
				  return file.getAbsolutePath();
			  } catch (FileNotFoundException e) {
				  canBitmap = true;
				  e.printStackTrace();
			  }
			  // Reached only after the gallery insert failed; it sends a media-scanner broadcast,
			  // turns the guard back on and returns "".
			  Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					  Uri.fromFile(file));
			  sendBroadcast(intent);
			  canBitmap = true;
			  return "";
		  }
	  }catch (Exception e) {
		  canBitmap = true;
		  DebugLog.d(logTag2,"savePicerrorMsg" + e.getMessage());
		  Toast.makeText(this, "本地保存订单失败", Toast.LENGTH_SHORT).show();
	  }
	  return "";
  }
  /**
   * The content layout and order mode are set through the base class before initViews, which looks
   * up views in that layout.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentLayoutRes(R.layout.activity_takeaway_order);
    setOrderMode(true);
    initViews();
  }

  /**
   * Clears the static bitmap and url so the next order screen does not reuse this order's image or
   * path, and drops pending handler messages.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    bitmap = null;
    url = "";
    cacheOwner = null;
    handler.removeCallbacksAndMessages(null);
  }
  /**
   * Allows send-to-contact again when the user returns to this screen, for example from the chat
   * screen.
   */
  @Override
  protected void onResume() {
    super.onResume();
    canSend = true;
  }
}
