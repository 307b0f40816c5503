/*
 * Presents a form for adding or editing a takeaway dish, uploads its photo and then posts, updates
 * or deletes the dish on the server. bindViews picks the mode. With a serialized field list and a
 * non-empty dishId in the intent it renders those saved fields for editing; otherwise it loads the
 * field schema from local JSON and renders an empty add form. Every field is a PublishDishBean
 * kept in list_out, grouped in rows. Text watchers and the image upload write values back into
 * those beans. Server replies reach handleCollectMessage by message code, which either refreshes
 * the added-dish list and resets the form, or returns the edited or deleted dish to the caller.
 */
package au.com.valtevio.today.activity.life;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.adapters.life.TakeawayDishMenuAdapter;
import au.com.valtevio.today.beans.life.FieldImageBean;
import au.com.valtevio.today.beans.life.PublishDishBean;
import au.com.valtevio.today.beans.life.TakeawayIndexBean;
import au.com.valtevio.today.glide.CircleTransform;
import au.com.valtevio.today.glide.GlideHelper;
import au.com.valtevio.today.repository.LifeRepository;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.BitmapUtils2;
import au.com.valtevio.today.utils.DataUtil;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.ImageCodec;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.utils.UserUtils;
import au.com.valtevio.today.views.ListViewForScrollView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;

import org.fireking.app.imagelib.tools.ImageConfig;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONObject;

public class TakeawayPublishDishMenuActivity extends TakeawayBaseActivity implements View.OnClickListener {

  /**
   * Message codes that the three network subscribers set and handleCollectMessage switches on.
   */
  private static final int MSG_IMAGE_UPLOADED = 0x391;
  private static final int MSG_DISH_ADDED = 0x200;
  private static final int MSG_DISH_DELETED = 0x300;


  private String TAG = "TakeawayPublishDishMenuActivity";

  //店铺首页数据
  private TakeawayIndexBean takeawayIndex;

  private LinearLayout publishContentLayout;
  private TextView addButton;

  /**
   * URL of the dish image, either the saved value in edit mode or the string returned by the
   * upload; it is reset to "" after a dish is added.
   */
  private String uploadedImageUrl = "";
  private TakeawayDishMenuAdapter adapter;
  private ProgressDialog progressDialog;
  private ScrollView scrollView2;

  private ListViewForScrollView dishListView;

  /**
   * Pictures chosen in the picker. Only element 0 is ever uploaded, and while the list is empty a
   * tap on the image opens the picker rather than the browser.
   */
  private List<ImageBean> selectedImages = new ArrayList<>();
  //用来存新选择的图片(没有剪切)
  private String photoPath = "";

  /**
   * Form model with one inner list per JSON group, sorted by order. The same bean objects are
   * bound to views, validated, sent as request params and, in edit mode, returned to the caller.
   */
  private ArrayList<ArrayList<PublishDishBean>> list_out
    = new ArrayList<ArrayList<PublishDishBean>>();

  /**
   * Dishes added during this session; it only grows, and the adapter shows all of them.
   */
  private List<TakeawayIndexBean> dishList = new ArrayList<TakeawayIndexBean>();
  //接收的参数
  //店铺id
  private String shopId = "";
  //菜的id
  private String dishId = "";
  //true代表是添加菜的界面 false代表是编辑菜
  private boolean isAddMode = false;


  /**
   * Must run after setContentView. It reads dishId straight from the intent, because onCreate
   * copies the dishId and storeId extras into fields only after this call returns.
   */
  private void bindViews() {
    publishContentLayout = findViewById(R.id.ll_publish_content);
    scrollView2 = findViewById(R.id.scrollview);
    dishListView = findViewById(R.id.lv_dish_menu);

    addButton = findViewById(R.id.tv_add);

    addButton.setBackgroundResource(MainActivity.solidBgRes);
    addButton.setOnClickListener(this);
    //如果是编辑模式的话
    if(getIntent()!=null&&getIntent().getSerializableExtra("publish_dish_List")!=null
      &&!(getIntent().getStringExtra("dishId").equals(""))) {
      // In edit mode the caller's list replaces list_out wholesale. The break only leaves the
      // inner loop, so photoPath ends up holding the photo value of the last group that has one.
      list_out = (ArrayList<ArrayList<PublishDishBean>>) getIntent().getSerializableExtra("publish_dish_List");
      //拿到photo对象
      for(int i = 0; i<list_out.size();i++) {
        ArrayList<PublishDishBean> list =  list_out.get(i);
        for(int j = 0; j < list.size(); j++) {
          if(list.get(j).getField().equals("photo")){
            //拿到展示的图片
            photoPath = list.get(j).getValue();
            break;
          }
        }
      }
      ((TextView)findViewById(R.id.publish_btn)).setText("完成");
      // false keeps the saved values in the views. In this mode tv_add becomes a delete button.
      renderFields(false);
      addButton.setVisibility(View.VISIBLE);
      addButton.setText("删除");
      isAddMode = false;
    }else {
      ((TextView)findViewById(R.id.publish_btn)).setText("保存");
      // Add mode builds the schema from local JSON and renders empty inputs. Here tv_add submits,
      // just like publish_btn.
      loadFieldsFromJson();
      renderFields(true);
      addButton.setVisibility(View.VISIBLE);
      addButton.setText("添加");
      isAddMode = true;
    }
    //拿到提交菜品的按钮id 点击去提交菜品
    findViewById(R.id.publish_btn).setOnClickListener(this);
  }


  /**
   * 点击提交、确定的时候这里对必填字段进行处理
   *  有一个字段验证不通过 方法就是返回false
   */
  private boolean validateRequiredFields(){
    // Scans groups and fields in display order and stops at the first field with require == 1
    // whose value is empty or null, toasting its label. Values come from the beans, not the views,
    // so they are only as current as the text watchers have made them.
    for (int  i = 0; i<list_out.size();i++) {
      ArrayList<PublishDishBean> list =  list_out.get(i);
      for(int j = 0; j < list.size(); j++) {
        PublishDishBean bean = list.get(j);
        if(bean.getRequire()==1&&BaseUtils.isEmptyOrNull(bean.getValue())) {
          Toast.makeText(this, bean.getLabel()+"必填！",Toast.LENGTH_SHORT).show();
          return false;
        }
      }
    }
    return true;
  }

  //清除表单中已填写的内容
  private View clearFormViews(ViewGroup viewGroup)
  {
    // Recursively blanks every TextView except the tv_label captions. EditText is a TextView
    // subclass, so edit boxes are cleared by the first branch. Clearing their text fires
    // PublishFieldTextWatcher, which also sets the bound beans to "".
    if (viewGroup != null)

    {
      int childCount = viewGroup.getChildCount();
      for (int i=0; i<childCount; i++)
      {
        View childView = viewGroup.getChildAt(i);
        if (childView instanceof TextView) {
          TextView textView = (TextView)childView;
          if(textView.getId()!=R.id.tv_label) {
            ((TextView) childView).setText("");
          }
        }
        else if (childView instanceof ImageView)
        {
          ImageView imageView = (ImageView) childView;
        }
        else if (childView instanceof EditText) {
          EditText editText = (EditText) childView;
          editText.setHint("描述一下菜品信息");
          editText.setText("");
        }
        else if (childView instanceof ViewGroup)
        {
          View v = clearFormViews((ViewGroup) childView);
          if (v != null)
          {
            return v;
          }
        }
      }
    }
    return null;
  }

  //封装菜数据
  private TakeawayIndexBean buildDishBean(String id)
  {
    // Copies only the title, jiage and aboutme field values into the bean. The photo list always
    // has exactly one entry, photoPath, which may be "". The id is the server reply on add, or
    // dishId on delete.
    TakeawayIndexBean dishBean = new TakeawayIndexBean();
    for (int i = 0; i<list_out.size(); i++) {
      ArrayList<PublishDishBean> tableList =  list_out.get(i);
      for (int j = 0; j< tableList.size(); j++) {
        PublishDishBean publishRow = tableList.get(j);
        if(publishRow.getField().equals("title"))
        {
          dishBean.setTitle(publishRow.getValue());
        }else if(publishRow.getField().equals("jiage")) {
          dishBean.setJiage(publishRow.getValue());
        }else if(publishRow.getField().equals("aboutme")) {
          dishBean.setAboutme(publishRow.getValue());
        }
      }
    }
    ArrayList<String> photoList = new ArrayList<>();
    photoList.add(photoPath);
    dishBean.set_id(id);
    dishBean.setPhoto(photoList);
    return dishBean;
  }

  /**
   * Depth-first search of the form. A TextView matches when its tag equals the argument. An
   * ImageView matches when its id is iv_logo, whatever its tag, so lookups for "image" return the
   * first iv_logo in layout order. Returns null when nothing matches, and callers cast and use the
   * result directly.
   */
  private View findViewByTag(ViewGroup viewGroup, String tag)
  {
    if (viewGroup != null)
    {
      int childCount = viewGroup.getChildCount();
      for (int i=0; i<childCount; i++)
      {
        View childView = viewGroup.getChildAt(i);
        if (childView instanceof TextView) {
          if(((TextView) childView).getTag() != null && ((TextView) childView).getTag().equals(tag)) {
            DebugLog.logMessage(TAG, "textView TAG  is here");
            return ((TextView) childView);
          }
        }
        else if (childView instanceof ImageView) {
          ImageView imageView = (ImageView) childView;
          if (imageView.getId()==R.id.iv_logo) {
            DebugLog.logMessage(TAG, "imageview TAG is here");
            return imageView;
          }
        }
        else if (childView instanceof ViewGroup) {
          View v = findViewByTag((ViewGroup) childView, tag);
          if (v != null) {
            return v;
          }
        }
      }
    }
    return null;
  }

  //把选中的图片转成base64字符串
  private String getImageBase64(int i){
    // Decodes the picked file scaled down and re-compresses it when its byte count exceeds
    // 2097152, then encodes it to Base64. Any exception, including an out-of-range index, is
    // logged and "" is returned.
    String base64String = "";
    try
    {
      ImageBean image = selectedImages.get(i);
      if(image==null) return "";
      String path = image.getPath();
      Bitmap bitmap = BitmapUtils2.decodeScaled(path);
      int byteCount = BitmapUtils2.getByteCount(bitmap);
      if(byteCount > 2097152){
        bitmap = BitmapUtils2.compressAndDecode(bitmap);
      }
      FieldImageBean photoImageBean = new FieldImageBean();
      photoImageBean.setWidth(bitmap.getWidth());
      photoImageBean.setHeight(bitmap.getHeight());

      base64String = ImageCodec.encodeToBase64(bitmap);
      return base64String;
    }
    catch (Exception e)
    {
      DebugLog.logWarning(TAG, "getBase64String e", e.getMessage());
    }
    return base64String;
  }

  /**
   * Fixed keys are put first, then each bean's field name mapped to its value. A field named like
   * a fixed key (for example _id) overwrites it, and for duplicate field names the last one in
   * group order wins.
   */
  private Map<String, String> buildRequestParams() {
    DebugLog.logMessage(TAG,"菜品id是多少"+dishId);
    Map<String, String> params = new HashMap<String, String>();
    params.put("token", UserSession.token);
    String imei = BaseUtils.loadClientId(this);
    params.put("sbID", imei);
    params.put("shop_id", shopId);
    params.put("weights", "0");
    //菜品id
    params.put("_id", dishId);
    //把list中的数据扫一遍
    for (int i = 0; i<list_out.size();i++) {
      //这个是一个表单row
      ArrayList<PublishDishBean> list =  list_out.get(i);
      for(int j = 0; j < list.size(); j++) {
        //表单中的一个字段
        PublishDishBean bean = list.get(j);
        DebugLog.logMessage(TAG,"tijiaocanshu==="+bean.getField()+"======="+bean.getValue()
          +bean.getValue2());
        params.put(bean.getField(), bean.getValue());
      }
    }
    return params;
  }


  //创建表单
  private void addFieldView(PublishDishBean row, boolean addDivider, boolean clearImageviews) {
    View dynamicLayoutView = null;
    DebugLog.logMessage(TAG,"initLayoutItem count");
    if (row.getType().equals("image")) {
      dynamicLayoutView = getLayoutInflater()
        .inflate(R.layout.activity_takeaway_publish_imageview_item, null);
      //点击选择图片
      ImageView imageview = dynamicLayoutView.findViewById(R.id.iv_logo);
      imageview.setOnClickListener(new PublishFieldClickListener(row));
      //编辑的时候 要去加载上传过的图片
      if(!clearImageviews){
        //取出图片给row的value重新赋值
        if(row.getValue().contains("_")){
          String value[] = row.getValue().split("_");
          uploadedImageUrl = row.getValue();
          row.setValue(value[0]);
          DebugLog.logMessage(TAG,"bean value mUpImgPath"+uploadedImageUrl);
          DebugLog.logMessage(TAG,"bean value"+row.getValue());
        }else{
          uploadedImageUrl = row.getValue();
        }
        GlideHelper.with(this).load(uploadedImageUrl).
                placeholder(R.drawable.icon_takeaway_store_default)
                .error(R.drawable.icon_takeaway_store_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(this))
                .into(imageview);
      }
    }
    else if (row.getType().equals("text") || row.getType().equals("number") || row.getType().equals("decimal")) {
      dynamicLayoutView = getLayoutInflater()
        .inflate(R.layout.activity_takeaway_publish_editview_item, null);
      EditText valueView = dynamicLayoutView.findViewById(R.id.et_value);
      if (row.getType().equals("text")) {
        valueView.setInputType(InputType.TYPE_CLASS_TEXT);
      } else if (row.getType().equals("number")) {
        valueView.setInputType(InputType.TYPE_CLASS_NUMBER);
      }else {
          //小数类型使用带小数点的数字键盘
          valueView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
          //设置小数点的事件
          addDecimalFormatter(valueView);
      }
      // The watcher is attached before setText, so pre-filling an edit-mode value writes the same
      // value straight back into the bean.
      valueView.addTextChangedListener(new PublishFieldTextWatcher(row));
      if (!clearImageviews) {
        valueView.setText(row.getValue());
      }
    }
    else if (row.getType().equals("textView")) {
      dynamicLayoutView = getLayoutInflater()
        .inflate(R.layout.activity_takeaway_publish_editview_item2, null);
      EditText titleValueView = dynamicLayoutView.findViewById(R.id.et_value);
      titleValueView.setHint("描述一下菜品信息");
      titleValueView.addTextChangedListener(new PublishFieldTextWatcher(row));
      if (!clearImageviews) {
        titleValueView.setText(row.getValue());
      }
    }else {
      dynamicLayoutView = getLayoutInflater()
        .inflate(R.layout.activity_takeaway_publish_textview_item, null);
      TextView valueView = dynamicLayoutView.findViewById(R.id.tv_value);
      valueView.setOnClickListener(new PublishFieldClickListener(row));
      if (!clearImageviews) {
        // A non-empty vid marks a multi-select field whose value is comma-separated ids. Each id
        // is mapped to its labels and the results are joined with commas; for "3,7" that gives
        // label(3) + "," + label(7), with the trailing comma cut off by substring.
        if(!BaseUtils.isEmptyOrNull(row.getVid())) {
          //多选标签的内容展示
          String [] tids = row.getValue().split(",");
          String tidsName = "";
          for (int i = 0; i < tids.length; i++ ) {
            tidsName+=LifeTidUtils.getLabelsByTids(tids[i]) + ",";
          }
          valueView.setText(tidsName.length() > 0 ? tidsName.substring(0, tidsName.length() -1 ) : tidsName);
        }else {
          valueView.setText(row.getValue());
        }
      }
    }

    // Every inflated row layout must contain tv_label, iv_require and view_group_divider, or these
    // lookups return null.
    TextView labelView = dynamicLayoutView.findViewById(R.id.tv_label);
    labelView.setText(row.getLabel());
    //如果这个字段 是必须填写 那么这里的require字段 一定为1
    ImageView requireIndicater = dynamicLayoutView.findViewById(R.id.iv_require);
    if(row.getRequire() == 1) {
      requireIndicater.setVisibility(View.VISIBLE);
    }else{
      // INVISIBLE rather than GONE keeps the marker's space, so labels line up whether or not a
      // field is required.
      requireIndicater.setVisibility(View.INVISIBLE);
    }
    //是否添加分隔框
    View itemGroupDivider = dynamicLayoutView.findViewById(R.id.view_group_divider);
    if (addDivider) {
      itemGroupDivider.setVisibility(View.VISIBLE);
    } else {
      itemGroupDivider.setVisibility(View.GONE);
    }

    publishContentLayout.addView(dynamicLayoutView);
  }


  /**
   * Expects a JSON object of groups, each an object of field objects whose field, label, type,
   * require, vid, keyboard and order are all present as strings; require and order are parsed as
   * ints. list_out is cleared first. A missing key, non-numeric value or non-object group throws,
   * is logged, and leaves only the groups completed before the failure.
   */
  private void loadFieldsFromJson() {
    try {
      String dishJson = BaseUtils.getPublishDishJson(this);
      DebugLog.logMessage(TAG,"jsonObject"+dishJson);
      JSONObject jsonObj = new JSONObject(dishJson);
      Iterator<String> rootIterator = DataUtil.copyIterator(jsonObj.keys());
      list_out.clear();
      while (rootIterator.hasNext()) {
        String rootKey = rootIterator.next();
        DebugLog.logMessage(TAG,"root key value" + rootKey);
        JSONObject rootObject = (JSONObject) jsonObj.get(rootKey);
        Iterator<String> secondeIterator = DataUtil.copyIterator(rootObject.keys());
        ArrayList<PublishDishBean> formRow = new ArrayList<PublishDishBean>();
        while (secondeIterator.hasNext()) {
          String secondKey = secondeIterator.next();
          JSONObject secondObject = jsonObj.getJSONObject(rootKey).getJSONObject(secondKey);
          DebugLog.logWarning(TAG, "secondKey1 cc", secondObject.toString());
          final PublishDishBean bean = new PublishDishBean();
          bean.setField(secondObject.getString("field"));
          bean.setLabel(secondObject.getString("label"));
          bean.setType(secondObject.getString("type"));
          bean.setRequire(Integer.parseInt(secondObject.getString("require")));
          bean.setVid(secondObject.getString("vid"));
          bean.setKeyboard(secondObject.getString("keyboard"));
          bean.setOrder(Integer.parseInt(secondObject.getString("order")));
          formRow.add(bean);
        }
        // Sorts ascending by order; for example, orders 3, 1, 2 become 1, 2, 3. Equal orders keep
        // their parse order, because Collections.sort is stable.
        Collections.sort(formRow, new Comparator<PublishDishBean>() {
          @Override
          public int compare(PublishDishBean o1, PublishDishBean o2) {
            if(o2.getOrder() > o1.getOrder()) {
              return -1;
            }else if(o2.getOrder() < o1.getOrder()) {
              return 1;
            }
            return 0;
          }
        });
        list_out.add(formRow);
      }
    } catch (Exception e) {
      DebugLog.logWarning(TAG, "errorMsg e", e.getMessage());
    }
  }

  /**
   * 把信息展示列表中
   */
  private void renderFields(boolean clearImageviews) {

    // Passes true only for the last field of each group, so a divider closes every group.
    for (int  i = 0; i<list_out.size();i++) {
      ArrayList<PublishDishBean> tableList =  list_out.get(i);
      for (int j = 0; j<tableList.size(); j++) {
        PublishDishBean headerRow = tableList.get(j);
        if(j == tableList.size() -1) {
          addFieldView(headerRow,true, clearImageviews);
        }else{
          addFieldView(headerRow,false, clearImageviews);
        }
      }
    }
  }


  /**
   * Validation must pass before anything is sent. One non-cancelable spinner is created lazily and
   * shared with delete and upload. On success the reply string becomes the MSG_DISH_ADDED payload,
   * which is used as the new dish id. Errors dismiss the dialog before the subscriber's default
   * error handling.
   */
  private void submitDish()
  {
    if (!validateRequiredFields()) {
      return;
    }
    if (progressDialog == null)
    {
      progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
    }

    if (!progressDialog.isShowing())
    {
      progressDialog.show();
      progressDialog.setMessage("上传数据中...请稍后");
    }

    Map<String, String> params = buildRequestParams();

    new LifeRepository().fetchPostsCookbook(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>(this, getDestroyPresenter())
    {

      @Override
      protected void active(String pageResultMap)
      {
        Message msg = new Message();
        msg.obj = pageResultMap;
        msg.what = MSG_DISH_ADDED;
        handleCollectMessage(msg);
      }

      @Override
      public void onError(Throwable t)
      {
        progressDialog.dismiss();
        super.onError(t);
      }
    });
  }

  /**
   * 删除菜
   */
  private void deleteDish() {
    if (!validateRequiredFields()) {
      return;
    }
    //显示进度框
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
    }

    if (!progressDialog.isShowing())
    {
      progressDialog.show();
      progressDialog.setMessage("删除菜品中");
    }
    Map<String, String> params = new HashMap<String, String>();
    params.put("token", UserSession.token);
    String imei = BaseUtils.loadClientId(this);
    params.put("sbID", imei);
    params.put("id", dishId);
    //status 为-1代表删除
    params.put("status", "-1");

    new LifeRepository().fetchUpCookbook(params).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorToastSubscriber<String>(this, getDestroyPresenter())
    {

      @Override
      protected void active(String pageResultMap)
      {
        Message msg = new Message();
        msg.obj = pageResultMap;
        msg.what = MSG_DISH_DELETED;
        handleCollectMessage(msg);
      }

      @Override
      public void onError(Throwable t)
      {
        progressDialog.dismiss();
        super.onError(t);
      }
    });
  }

  /**
   * Precondition: selectedImages is not empty, since element 0's path is uploaded. The dialog is
   * shown without an isShowing check. On success the reply's "data" string (optString gives ""
   * when absent) is routed as MSG_IMAGE_UPLOADED.
   */
  private void uploadImage()
  {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
      progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
    }
    progressDialog.show();
    progressDialog.setMessage("图片上传中...");

    // This local shadows the field of the same name; the field was already set by
    // onActivityResult.
    String photoPath = selectedImages.get(0).getPath();
    UploadRepository  mUploadRepository = new UploadRepository();

    mUploadRepository.uploadImageFromPath(photoPath, UserSession.token, BaseUtils.loadClientId(this))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new ErrorToastSubscriber<JSONObject>(this) {
        @Override
        protected void active(JSONObject jsonObject) {
          Message msg = new Message();
          String data = jsonObject.optString("data");
          msg.obj = data;
          msg.what = MSG_IMAGE_UPLOADED;
          handleCollectMessage(msg);
        }

        @Override
        public void onError(Throwable t) {
          progressDialog.dismiss();
          super.onError(t);
        }
      });
  }

  /**
   * Passes the current selection to the picker. The result comes back to onActivityResult under
   * request code 327.
   */
  private void openImagePicker() {
    Intent picsSelectIntent = new Intent(this, PicSelectActivity.class);
    picsSelectIntent.putExtra("images", (Serializable) selectedImages);
    picsSelectIntent.putExtra("type", "userAvatar");
    picsSelectIntent.putExtra("theme", MainActivity.colorPrimary);
    startActivityForResult(picsSelectIntent, 327);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
  }

  /**
   * Both read and write storage permissions must be granted. With no image chosen it opens the
   * picker; otherwise it opens the browser at position 0 with deletion enabled, whose result
   * arrives under 1110. Without both permissions it only requests them and returns, opening
   * nothing.
   */
  private void checkStoragePermissionAndPick()
  {
    int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    int hasReadContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

    if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED && hasReadContactsPermission == PackageManager.PERMISSION_GRANTED) {
      if (selectedImages.size() == 0) {
        openImagePicker();
      } else {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        intent.putExtra("images", (Serializable) selectedImages);
        intent.putExtra("position", 0);
        intent.putExtra("isdel", true);
        startActivityForResult(intent, 1110);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
      }
    } else {
      ActivityCompat.requestPermissions(this, BaseUtils.storagePermissions, 63);
    }
  }


  /**
   * Attached to image rows and to other non-editable rows, but it only acts for image fields. It
   * tags the tapped view with the type before starting the pick flow.
   */
  class PublishFieldClickListener implements View.OnClickListener
  {
    private PublishDishBean bean;

    public PublishFieldClickListener(PublishDishBean bean)
    {
      this.bean = bean;
    }

    @Override
    public void onClick(View view)
    {
      if (bean.getType().equals("image")) {
        ImageView imageView = (ImageView) view;
        imageView.setTag(bean.getType());
        checkStoragePermissionAndPick();
      }

    }
  }


  /**
   * Keeps its bean's value equal to the box's text on every change, including programmatic setText
   * calls from clearFormViews and the decimal formatter.
   */
  class PublishFieldTextWatcher implements TextWatcher {
    private PublishDishBean bean;

    public PublishFieldTextWatcher(PublishDishBean bean) {
      this.bean = bean;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
      bean.setValue(editable.toString());
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Each returned image is accepted while the selection is below ImageConfig's maximum. Each
    // acceptance resets photoPath to the first image and starts an upload, which always sends
    // element 0.
    if (requestCode == 327 && resultCode == RESULT_OK) {
      List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
      for (ImageBean imageItem : images) {
          DebugLog.logEvent(TAG, "刚选中的图片 name" ,imageItem.getName(), "path", imageItem.getPath());
        if (selectedImages.size() < ImageConfig.getMaxCount()) {
          selectedImages.add(imageItem);

          photoPath = selectedImages.get(0).getPath();
          //上传选中的图片
          uploadImage();

        }
      }

    } else if (requestCode == 1110 && resultCode == RESULT_OK) {
      List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("M_LIST");
      for (ImageBean item : images) {
      }
      // The browser returns the images left after deletions, which replace the selection. If none
      // remain, the form image falls back to the default drawable.
      selectedImages = images;

      if (selectedImages.size() == 0)
      {
        ImageView gallaryImageview = (ImageView) findViewByTag(publishContentLayout, "image");
        //设为默认图片
        gallaryImageview.setImageResource(R.drawable.default_avatar);
        photoPath = "";
        uploadedImageUrl = "";
        for (ArrayList<PublishDishBean> tableList : list_out) {
          for (PublishDishBean headerRow : tableList) {
            if (headerRow.getType().equals("image")) {
              headerRow.setValue("");
            }
          }
        }
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    // Routes taps from the back button, publish button, image and the dual-role tv_add.
    switch (view.getId())
    {
      case R.id.iv_logo:
        checkStoragePermissionAndPick();
        break;
      case R.id.backBtn:
        finish();
        break;
      case R.id.publish_btn:
        submitDish();
        break;
      case R.id.tv_add:
        // isAddMode, set by bindViews, decides whether tv_add posts the dish or deletes it.
        if(isAddMode) {
          submitDish();
        }else {
          deleteDish();
        }
        break;
    }
  }

  /**
   * The layout must be set before bindViews, because bindViews looks up its views.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_takeaway_publish_dish_menu);
    BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
    TextView title = findViewById(R.id.head_title);
    title.setText("菜品信息");
    findViewById(R.id.backBtn).setOnClickListener(this);
    bindViews();
    if(getIntent()!=null&&getIntent().getStringExtra("storeId")!=null) {
      shopId = getIntent().getStringExtra("storeId");
    }
    if(getIntent()!=null&&getIntent().getStringExtra("dishId")!=null) {
      dishId = getIntent().getStringExtra("dishId");
    }
  }


  @Override
  public void handleCollectMessage(Message msg)
  {
    String dishName = "";
    // Stores the returned URL, shows the local file at photoPath as a circle, writes the URL into
    // every image-type bean, then dismisses the dialog.
    if (msg.what == MSG_IMAGE_UPLOADED) {
        progressDialog.setMessage("图片上传完毕");
      uploadedImageUrl = (String) msg.obj;
      DebugLog.logMessage(TAG,uploadedImageUrl);
      ImageView imageView = (ImageView) findViewByTag(publishContentLayout, "image");
      // Clears the tag that PublishFieldClickListener set when the pick started.
      imageView.setTag(null);
      GlideHelper.with(this).load(photoPath)
        .placeholder(R.drawable.default_avatar)
        .error(R.drawable.default_avatar)
        .transform(new CircleTransform(this))
        .into(imageView);
      //把上传后的图片地址写回image字段
      for (int  i = 0; i<list_out.size();i++) {
        ArrayList<PublishDishBean> tableList =  list_out.get(i);
        for (int j = 0; j<tableList.size(); j++) {
          PublishDishBean headerRow = tableList.get(j);
          if(headerRow.getType().equals("image")) {
            headerRow.setValue(uploadedImageUrl);
          }
        }
      }
      progressDialog.dismiss();
    } else if (msg.what == MSG_DISH_ADDED) {
      //添加菜成功 需要刷新好一些东西
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
      TakeawayIndexBean dish = buildDishBean((String)msg.obj);
      // Chooses the add path only when the intent has no dishId extra at all; a String extra also
      // counts as Serializable. bindViews, by contrast, also needs the field list and a non-empty
      // id before it enters edit mode.
      if(getIntent()==null||getIntent().getSerializableExtra("dishId")==null) {
        //刷新UI
        dishList.add(dish);
        if (adapter == null) {
          adapter = new TakeawayDishMenuAdapter(this, dishList);
          dishListView.setAdapter(adapter);
        } else {
          adapter.setDishes(dishList);
        }
        //上报埋点
        // Analytics failures are only logged and never stop the add flow.
        try
        {
          JSONObject eventParams = new JSONObject();
          eventParams.put("店铺名", TakeawayBaseActivity.storeDetail.getTitle());
          eventParams.put("板块", "生活");
          eventParams.put("分类", "外卖服务");
          eventParams.put("菜名", dish.getTitle());
          UserUtils.trackEvent(this, "创建菜品", eventParams);
        } catch (Exception e) {
          DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
        }
        //清空图片列表
        selectedImages.clear();
        photoPath = "";
        uploadedImageUrl = "";
        //恢复默认图片
        ImageView imageView = (ImageView) findViewByTag(publishContentLayout, "image");
        imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
          R.drawable.icon_takeaway_dish_default));
        //清空image字段的值
        for (int  i = 0; i<list_out.size();i++) {
          ArrayList<PublishDishBean> tableList =  list_out.get(i);
          for (int j = 0; j<tableList.size(); j++) {
            PublishDishBean headerRow = tableList.get(j);
            if(headerRow.getType().equals("image")) {
              headerRow.setValue("");
              break;
            }
          }
        }
        //清除上一个菜的所有信息
        clearFormViews(publishContentLayout);
        Toast.makeText(this, "添加菜品成功", Toast.LENGTH_SHORT).show();
        //清空添加表单需要滚到底部
        scrollView2.fullScroll(View.FOCUS_DOWN);
      }else {
        //是修改菜
        Intent intent = new Intent();
        intent.putExtra("dish_info", dish);
        intent.putExtra("new_publish_dish_List", list_out);
        setResult(RESULT_OK, intent);
        finish();
      }


    } else if(msg.what == MSG_DISH_DELETED) {
      if(progressDialog!=null) {
        progressDialog.dismiss();
      }
      // The dish is rebuilt from the current form under dishId and returned with status -1, the
      // same value sent in the delete request.
      TakeawayIndexBean dish = buildDishBean(dishId);
      for (int i = 0; i<list_out.size(); i++) {
        ArrayList<PublishDishBean> tableList =  list_out.get(i);
        for (int j = 0; j<tableList.size(); j++) {
          PublishDishBean headerRow = tableList.get(j);
          //取店铺名 field_title
          if (headerRow.getField().equals("field_title")) {
            dishName = headerRow.getValue();
            break;
          }
        }
        if (!BaseUtils.isEmptyOrNull(dishName)) break;
      }

      try
      {
        JSONObject eventParams = new JSONObject();
        //拿到店名
        eventParams.put("店铺名", TakeawayBaseActivity.storeDetail.getTitle());
        eventParams.put("板块", "生活");
        eventParams.put("分类", "外卖服务");
        eventParams.put("菜名", dish.getTitle());
        UserUtils.trackEvent(this, "删除菜品", eventParams);
      } catch (Exception e) {
        DebugLog.logWarning(TAG, "recordEvent e", e.getMessage());
      }

      Toast.makeText(this, "删除菜品成功", Toast.LENGTH_SHORT).show();
      Intent intent = new Intent();
      //把dish的status设置为删除状态并返回
      dish.setStatus("-1");
      intent.putExtra("dish_info", dish);
      setResult(RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Always returns "".
   */
  @Override
  public String getDishName() {
    return "";
  }
  /**
   * 限制输入 文本框输入金额
   */
  private void addDecimalFormatter(final EditText editText) {
    //设置小数点的事件
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        //判断是否存在小数点,有的话限制小数点后只保留1位
        if (s.toString().contains(".")) {
          //小数点后超过1位时截掉多余部分
          if (s.length() - 1 - s.toString().indexOf(".") > 1) {
            //截取下标
            int desIndex = s.toString().indexOf(".") + 1 + 1;
            s = s.toString().subSequence(0, desIndex);
            //重新设值
            editText.setText(s);
            //光标移至下标位置为止
            editText.setSelection(s.length());
          }
        }
        //只输入小数点的时候在前面加0
        if (s.toString().trim().equals(".")) {
          s = "0" + s;
          editText.setText(s);
          editText.setSelection(2);
        }
        //这里是第一个值为0 第二个值不为小数点的时候,移除0
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
          editText.setText(s.subSequence(1, s.length()));
          editText.setSelection(editText.getText().length());
        }
      }

      @Override
      public void afterTextChanged(final Editable editable) {

      }
    });
  }
}
