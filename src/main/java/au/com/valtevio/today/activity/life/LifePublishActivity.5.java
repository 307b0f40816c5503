/*
 * Builds the rows of a publish form, one row per PublishStoreBean descriptor, choosing a layout
 * from the bean's type and, in a few cases, its field name. Each row is pre-filled from draftJson
 * through getFieldStr or from the current user session. Each row gets listeners that write the
 * user's choice back into the same bean through setValue. Pickers that need another screen are
 * started for a result; currentField records which field the result belongs to, and the request
 * code tells which kind of picker answered. draftJson, fieldContainer and classifyId must be set
 * before addField runs, because every branch reads them while building the row.
 */
package au.com.valtevio.today.activity.life;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import au.com.valtevio.today.AppSettings;
import au.com.valtevio.today.PublishCourseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SearchSchoolFrom.SearchSchoolFrom;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.LifeRadioAdapter;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.EditTextWithScrollView;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

/**
 * Publish screen whose field rows are built by addField. Most rows carry their field name under
 * tag_first, so later code can find a row by tag, as the book_version handler does with
 * findChildByTag.
 */
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener {

    private ImageView headerImage;
    private TextView titleView;
    private LinearLayout contentLayout;
    private boolean hasPendingChange;
    private TextView certStatusView2;
    /**
     * Drives the certificate row's click. State 2 opens showVideoSelector and state 3 opens
     * openPicPreview. addField sets 3 when the draft already holds a certificate value; any other
     * state makes the click do nothing.
     */
    private int certState;
    /**
     * Certificate value copied from the draft when the certificate row is built.
     */
    private String certValue;
    private String petTrade;
    private static final int CODE_PET_PRODUCTS = 867;
    /**
     * When false, text rows copy the bean's current value into their EditText after the watcher is
     * attached.
     */
    private boolean isNewPublish;
    /**
     * Category id that changes how rows are built. With 164 both image branches are skipped. 163
     * and 167 change the price hint, and 173 keeps the long-text hint from the layout.
     */
    private int classifyId;
    /**
     * Region id for the global_placa row. It starts as AppSettings.currentThemeId, is replaced by
     * the draft's domain_id when present, and is passed to LifePublishSortViewActivity.
     */
    private int domainId;
    /**
     * Set to true once a single-photo image_1 row has been added.
     */
    boolean hasRadioField;
    /**
     * Saved draft that addField reads field values from; every branch looks values up by the
     * bean's field name.
     */
    private JSONObject draftJson;
    protected LinearLayout contentLayout2;

    /**
     * Parent of all field rows. Rows are inflated without attaching, then added at the end of
     * addField, so rows appear in call order.
     */
    private LinearLayout fieldContainer;
    /**
     * Name of the field whose picker was last opened. It is written just before each
     * startActivityForResult, so a result can be matched to its row.
     */
    private String currentField;
    /**
     * Static list, so it is shared by every instance and outlives this screen.
     */
    public static List<Photo> selectedPhotos = new ArrayList<>();
    private View photoView;
    private final int cancelCode;
    private final int maxCount;
    private final int minCount;
    private MyGridView photoGrid;
    private int columnCount;


    /**
     * Keeps a bean's value equal to the text of the EditText it is attached to. Every edit,
     * including programmatic setText calls, goes through afterTextChanged.
     */
    class ValueTextWatcher implements TextWatcher {
        private PublishStoreBean bean;


        public ValueTextWatcher(PublishStoreBean bean) {
            this.bean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            // a leading "$" added for display is not part of the stored value
            String value = s.toString().startsWith("$") ? s.toString().substring(1) : s.toString();
            bean.setValue(value);
        }
    }

    /**
     * Sent to PublishCourseActivity as the Serializable extra data. A non-null list must be of a
     * Serializable implementation such as ArrayList, or the cast fails when the row is clicked.
     */
    public List<PublishCourseActivity.CourseItem>  courseOptions;
    /**
     * Inflates the row for one bean, wires its listeners and appends it to fieldContainer. The
     * next flag is stored on the row under tag_second. A type that matches no branch adds nothing.
     */
    private void addField(final PublishStoreBean bean, boolean next) {
        View view = null;
        // Draft value for this field. Only some branches use it; text rows read bean.getValue()
        // instead.
        String value = getFieldStr(draftJson, bean.getField());
        // When classifyId is 164, an image field skips both image branches and only gets a row if
        // its field is global_placa.
        if (bean.getType().equals("image")&&!(164 == classifyId)) {
            // The certificate field is shown as a status row instead of a photo grid.
            if (bean.getField().equals("zhengshu")) {
                view = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                TextView viewById = (TextView) view.findViewById(R.ViewIds.tv_label);
                certStatusView2 = (TextView) view.findViewById(R.ViewIds.tv_status);
                viewById.setText(bean.getLabel());

                // A draft value marks the certificate as already supplied: state 3 makes a click
                // open the preview, and the status text is set in dark grey.
                if (!TextUtils.isEmpty(value)) {
                    bean.setValue(value);
                    certValue = bean.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }

                // Clicks in any state other than 2 or 3 are ignored.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certState == 2) {
                            showVideoSelector();
                        } else if (certState == 3) {
                            openPicPreview();
                        }
                    }
                });
            } else {
                // Any other image field becomes a multi-photo grid that initPhotoGrid fills.
                view = getLayoutInflater().inflate(R.layout.life_publish_image, fieldContainer, false);
                initPhotoGrid(view);
            }
        } else if (bean.getType().trim().equals("image_1")&&!(164 == classifyId)){
            if (bean.getField().equals("zhengshu")){
                view = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                TextView viewById = (TextView) view.findViewById(R.ViewIds.tv_label);
                certStatusView2 = (TextView) view.findViewById(R.ViewIds.tv_status);
                viewById.setText(bean.getLabel());

                if (!TextUtils.isEmpty(value)) {
                    bean.setValue(value);
                    certValue = bean.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (certState == 2) {
                            showVideoSelector();
                        } else if (certState == 3) {
                            openPicPreview();
                        }
                    }
                });
            }else {
                // Single-photo row tagged with its field name so it can be found again by tag.
                view = getLayoutInflater().inflate(R.layout.life_publish_radio_1, fieldContainer, false);
                view.setTag(R.ViewIds.tag_first, bean.getField());
                TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
                view1.setText(bean.getLabel());
                hasRadioField = true;
                initPhotoGridSingle(view);
            }
        }
        else if ((bean.getType().equals("text") || bean.getType().equals("number"))) {
            view = getLayoutInflater().inflate(R.layout.life_publish_edittext, fieldContainer, false);
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            final EditText text = (EditText) view.findViewById(R.ViewIds.et_value);
            ImageView view2 = (ImageView) view.findViewById(R.ViewIds.iv_left_icon);
            // Hints, prefills and icons apply only to the text type; number fields get just the
            // keyboard, the watcher and the label.
            if (bean.getType().equals("text")) {
                if (!TextUtils.isEmpty(bean.getNote())) {
                    text.setHint(bean.getNote());
                }

                // Title row: the fixed hint is cleared while focused, and showTitleSuggestion is
                // called with the EditText and its row.
                if (bean.getField().equals("title")) {
                    text.setHint("字数在4-30个字之间");
                    final View titleParent = view;
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setHint("");
                                showTitleSuggestion(text, titleParent);
                            } else {
                                text.setHint("字数在4-30个字之间");
                            }
                        }
                    });
                }

                // minday only swaps its hint on focus, with no value handling.
                if (bean.getField().equals("minday")) {
                    text.setHint("周");
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setHint("");
                            } else {
                                text.setHint("周");
                            }
                        }
                    });
                }

                // Price rows show a leading "$" only while unfocused. For example, typing 25 and
                // leaving the field shows $25, while the watcher stores 25 in the bean. Focusing
                // again strips one leading "$", so the prefix is never doubled.
                if (bean.getField().equals("jiage") || bean.getField().equals("salary")) {
                    String hintStr;
                    // Hint choice: 163 gives the per-week hint and 167 overrides with the per-hour
                    // one. Any other category gets the general price hint.
                    if (classifyId == 163) {
                        hintStr = "/周 面议请填0";
                    } else {
                        hintStr = "价格 面议请填0";
                    }
                    if (classifyId == 167) {
                        hintStr = "/小时 面议请填0";
                    }
                    text.setHint(hintStr);
                    // Copied into a final local so the anonymous listener can capture it.
                    final String finalHintStr = hintStr;
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setHint("");
                                text.setText(text.getText().toString().startsWith("$") ? text.getText().toString().substring(1) : text.getText().toString());
                            } else {
                                text.setHint(finalHintStr);
                                text.setText("$" + text.getText().toString());
                            }
                        }
                    });
                }
                // Delivery cost uses the same "$" add-and-strip on focus as price, but has no
                // hint.
                if (bean.getField().equals("delivery_costs")) {
                    text.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                text.setText(text.getText().toString().startsWith("$") ? text.getText().toString().substring(1) : text.getText().toString());
                            } else {
                                text.setText("$" + text.getText().toString());
                            }
                        }
                    });
                }


                // Contact, email and mobile are filled from UserSession.currentUser, in both the
                // bean and the EditText. This replaces any value the bean had, so the setText at
                // the end of the branch shows the session value again.
                if (bean.getField().equals("contact")) {
                    bean.setValue(UserSession.currentUser.getNickyname());
                    text.setText(UserSession.currentUser.getNickyname());
                    view2.setVisibility(View.VISIBLE);
                    view2.setImageResource(R.drawable.icon_publish_contact);
                }

                if (bean.getField().equals("email")) {
                    bean.setValue(UserSession.currentUser.getEmail());
                    text.setText(UserSession.currentUser.getEmail());
                    view2.setVisibility(View.VISIBLE);
                    view2.setImageResource(R.drawable.icon_publish_email);
                }

                if (bean.getField().equals("mobile")) {
                    bean.setValue(UserSession.currentUser.getMobile());
                    text.setText(UserSession.currentUser.getMobile());
                    view2.setVisibility(View.VISIBLE);
                    view2.setImageResource(R.drawable.icon_publish_contact_phone);
                }

                // These fields only gain an icon; their value comes from typing.
                if (bean.getField().equals("telephone")) {
                    view2.setVisibility(View.VISIBLE);
                    view2.setImageResource(R.drawable.icon_publish_telephone);
                }
                if (bean.getField().equals("qq")) {
                    view2.setVisibility(View.VISIBLE);
                    view2.setImageResource(R.drawable.icon_publish_qq);
                }
                if (bean.getField().equals("weixin")) {
                    view2.setVisibility(View.VISIBLE);
                    view2.setImageResource(R.drawable.icon_publish_weixin);
                }
            }
            // Maps the bean's keyboard setting to an input type, with plain text as the default.
            // getKeyboard must not return null, or equals throws.
            if (bean.getKeyboard().equals("number")) {
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (bean.getKeyboard().equals("phone")) {
                text.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (bean.getKeyboard().equals("email")) {
                text.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                text.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The watcher is attached before the restoring setText, so the restored value is
            // written back through it, and any leading "$" is stripped.
            text.addTextChangedListener(new ValueTextWatcher(bean));
            if (!isNewPublish)
                text.setText(bean.getValue());
            view1.setText(bean.getLabel());
            // With Google Play services available, the editable row is replaced by an arrow row
            // that opens TakeawayLocationActivity with request 2457. The EditText built above is
            // then never added. Without the services, the typed address row is kept.
            if (bean.getField().equals("address")) {
                int state = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
                if (state == ConnectionResult.SUCCESS) {
                    view = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
                    view.setTag(R.ViewIds.tag_first, bean.getField());
                    TextView view4 = (TextView) view.findViewById(R.ViewIds.tv_label);
                    view4.setText(bean.getLabel());
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentField = bean.getField();
                            Intent intent = new Intent(LifePublishActivity.this, TakeawayLocationActivity.class);
                            LifePublishActivity.this.startActivityForResult(intent, 2457);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    });
                }
            }
        } else if (bean.getType().equals("taxonomy-single")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_right_radio, fieldContainer, false);
            view.setTag(R.ViewIds.tag_first, bean.getField());
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            view1.setText(bean.getLabel());
            RadioGroup group = (RadioGroup) view.findViewById(R.ViewIds.radio_group);
            List<VidJsonBean> list = loadOptionList(bean.getVid());
            addRadioOptions(group, list, bean, value);
        } else if (bean.getType().equals("taxonomy-checkbox-red")) {
            // Red checkbox rows are built entirely by createCheckboxView.
            view = createCheckboxView(bean);
        } else if (bean.getField().equals("global_placa")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_suburb, fieldContainer, false);
            view.setTag(R.ViewIds.tag_first, bean.getField());
            TextView labelView = (TextView) view.findViewById(R.ViewIds.tv_label);
            labelView.setText(bean.getLabel());
            final TextView valueView = (TextView) view.findViewById(R.ViewIds.tv_value);

            ((RelativeLayout) view.findViewById(R.ViewIds.rl_item)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentField = bean.getField();
                    Intent intent = new Intent(LifePublishActivity.this, LifePublishSortViewActivity.class);
                    String tag = labelView.getTag() != null ? labelView.getTag().toString() : "";
                    intent.putExtra("domain_id", domainId);
                    intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, tag);
                    LifePublishActivity.this.startActivityForResult(intent, 1638);
                    LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                }
            });
            TextView textView = (TextView) view.findViewById(R.ViewIds.tv_value_suburb);
            // The theme id is the default region; a non-empty draft domain_id replaces it.
            // Integer.parseInt throws if that draft value is not numeric.
            domainId = AppSettings.currentThemeId;
            String domainIdStr = getFieldStr(draftJson, "domain_id");
            if (!TextUtils.isEmpty(domainIdStr)) {
                domainId = Integer.parseInt(domainIdStr);
            }
            textView.setText(LifeTidUtils.getCityNameByCode(domainId));

            // Shows the draft's tid resolved against the chosen region.
            valueView.setText(LifeTidUtils.getValueByTid(value, domainId));

            // The region row opens openDomainSelector, separate from the value row above.
            view.findViewById(R.ViewIds.rl_item_suburb).setOnClickListener(v -> openDomainSelector(bean, v));

        } else if (bean.getType().equals("taxonomy-dropdown") || bean.getType().equals("taxonomy-checkbox") || bean.getType().equals("dialog")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
            view.setTag(R.ViewIds.tag_first, bean.getField());
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            view1.setText(bean.getLabel());
            final TextView view2 = (TextView) view.findViewById(R.ViewIds.tv_value);

            ((RelativeLayout) view.findViewById(R.ViewIds.rl_item)).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    currentField = bean.getField();
                    // Dropdowns pick their chooser by field: huxing and university open separate
                    // screens, and every other dropdown opens a bottom list popup.
                    if (bean.getType().equals("taxonomy-dropdown")) {
                        if (bean.getField().equals("global_placa")) {
                            Intent intent = new Intent(LifePublishActivity.this, LifePublishSortViewActivity.class);
                            String tag = view1.getTag() != null ? view1.getTag().toString() : "";
                            intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, tag);
                            LifePublishActivity.this.startActivityForResult(intent, 1638);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        } else if (bean.getField().equals("huxing")){
                            // The static singleSelect flag is set before every launch, so a
                            // multi-select setting from an earlier launch does not carry over.
                            LifePublishListSelectorActivity.singleSelect = true;
                            Intent intent = new Intent(LifePublishActivity.this, LifePublishListSelectorActivity.class);
                            String tag = view1.getTag() != null ? view1.getTag().toString() : "";
                            intent.putExtra("key", tag);
                            intent.putExtra("vid", bean.getVid());
                            LifePublishActivity.this.startActivityForResult(intent, 2184);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }else if (bean.getField().equals("university")){
                            currentField = bean.getField();
                            new StringBuilder().append(currentField).append("   ").append(bean.getField());
                            Intent intent = new Intent(LifePublishActivity.this, SearchSchoolFrom.class);
                            LifePublishActivity.this.startActivityForResult(intent, 3822);
                            LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                        else {
                            // Bottom popup listing the options for the bean's vid.
                            final View contentView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                            ListView listView = (ListView) contentView.findViewById(R.ViewIds.listview);
                            final List<VidJsonBean> list = loadOptionList(bean.getVid());
                            LifeRadioAdapter adapter = new LifeRadioAdapter(LifePublishActivity.this, list);
                            listView.setAdapter(adapter);

                            // Popup height: an empty or null list gives 0, more than 8 options
                            // give a fixed 450dp, and otherwise it wraps its content. For example,
                            // 12 options get 450dp and scroll inside it.
                            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            if (list == null || list.isEmpty()) {
                                height = 0;
                            } else if (list.size() > 8) {
                                height = BaseUtils.dpToPx(LifePublishActivity.this, 450f);
                            }
                            final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                            window.setAnimationStyle(R.style.popupwindow_bottom);
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            window.setFocusable(true);
                            window.setOutsideTouchable(true);
                            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                            // Hides the dimming overlay rl_black however the popup closes,
                            // including outside taps.
                            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    window.dismiss();
                                    findViewById(R.ViewIds.rl_black).setVisibility(View.GONE);
                                }
                            });
                            // The option's key is stored in the bean and its display value is
                            // shown on the row.
                            listView.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                                    bean.setValue(list.get(pos).getKey());
                                    view2.setText(list.get(pos).getValue());
                                    if (window != null) {
                                        window.dismiss();
                                    }
                                    findViewById(R.ViewIds.rl_black).setVisibility(View.GONE);
                                }
                            });
                            // Shown at the bottom of rl_root, then the overlay is made visible
                            // behind it.
                            window.showAtLocation(findViewById(R.ViewIds.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            findViewById(R.ViewIds.rl_black).setVisibility(View.VISIBLE);
                        }
                    } else if (bean.getType().equals("taxonomy-checkbox")) {
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, LifePublishListSelectorActivity.class);
                        String tag = view1.getTag() != null ? view1.getTag().toString() : "";
                        intent.putExtra("key", tag);
                        intent.putExtra("vid", bean.getVid());
                        LifePublishActivity.this.startActivityForResult(intent, 2184);
                        LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }else if (bean.getType().equals("dialog")){
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, PublishCourseActivity.class);
                        intent.putExtra("data", (Serializable) courseOptions);
                        LifePublishActivity.this.startActivityForResult(intent, 4095);
                        LifePublishActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }
            });
        } else if (bean.getType().equals("taxonomy-radio")) {
            DebugLog.logWarning("LifePublishActivity", "单选框viewTag", currentField + "   " + bean.getField()+"   "+bean.getValue());
            view = getLayoutInflater().inflate(R.layout.life_publish_radio, fieldContainer, false);
            view.setTag(R.ViewIds.tag_first, bean.getField());
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            view1.setText(bean.getLabel());
            final TextView view2 = (TextView) view.findViewById(R.ViewIds.tv_value);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The group field opens GroupChoiceActivity instead of the popup. It uses
                    // request 1638, the same code as the region sort view.
                    if (bean.getField().equals("group")) {
                        currentField = bean.getField();
                        Intent intent = new Intent(LifePublishActivity.this, GroupChoiceActivity.class);
                        String tag = view1.getTag() != null ? view1.getTag().toString() : "";
                        intent.putExtra("TAG", tag);
                        intent.putExtra("VID", bean.getVid());
                        startActivityForResult(intent, 1638);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        return;
                    }


                    // Other radio fields use the same bottom list popup as dropdowns, with the
                    // same height rules.
                    currentField = bean.getField();
                    final View contentView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                    ListView listView = (ListView) contentView.findViewById(R.ViewIds.listview);
                    final List<VidJsonBean> list = loadOptionList(bean.getVid());
                    LifeRadioAdapter adapter = new LifeRadioAdapter(LifePublishActivity.this, list);
                    listView.setAdapter(adapter);

                    // Screen density, used only in the log below.
                    float scale = getResources().getDisplayMetrics().density;
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (list == null || list.isEmpty()) {
                        height = 0;
                    } else if (list.size() > 8) {
                        height = BaseUtils.dpToPx(LifePublishActivity.this, 450f);
                    }

                    DebugLog.logMessage("LifePublishActivity", "density value" + scale);

                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.dismiss();
                            findViewById(R.ViewIds.rl_black).setVisibility(View.GONE);
                        }
                    });
                    listView.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                            bean.setValue(list.get(pos).getKey());
                            view2.setText(list.get(pos).getValue());


                            // these two book versions hide the condition and notes fields
                            if (bean.getField().equals("book_version")) {
                                // Picking either listed key hides the rows tagged newold and
                                // book_notes, and any other key shows them. Both rows must already
                                // be in fieldContainer.
                                if (list.get(pos).getKey().equals("1546937581") || list.get(pos).getKey().equals("1546937589")) {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.GONE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.GONE);
                                } else {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.VISIBLE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.VISIBLE);
                                }
                            }


                            if (window != null) {
                                window.dismiss();
                            }

                            findViewById(R.ViewIds.rl_black).setVisibility(View.GONE);
                        }
                    });
                    window.showAtLocation(findViewById(R.ViewIds.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    findViewById(R.ViewIds.rl_black).setVisibility(View.VISIBLE);


                }
            });
        } else if (bean.getType().equals("taxonomy-slide")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            final TextView view2 = (TextView) view.findViewById(R.ViewIds.tv_value);
            view1.setText(bean.getLabel());
            // The draft value goes into the bean even when it is empty.
            bean.setValue(value);
            view2.setText(value);
            view.setOnClickListener(new OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {

                    final View contentView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) contentView.findViewById(R.ViewIds.datepicker);

                    // hideDatePickerParts changes the picker before it is shown, so only the parts
                    // needed for a year stay visible.
                    hideDatePickerParts(datePicker);

                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265f));
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);

                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            window.dismiss();
                        }
                    });

                    contentView.findViewById(R.ViewIds.tv_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    contentView.findViewById(R.ViewIds.tv_sure).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any exception in reading the picker is swallowed, leaving the popup
                            // open and the value unchanged.
                            try {
                                int month = datePicker.getMonth() + 1;
                                int day = datePicker.getDayOfMonth();
                                int year = datePicker.getYear();
                                // only the year is kept for this field
                                String dateString = year + "";
                                bean.setValue(dateString);
                                view2.setText(dateString);
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation(findViewById(R.ViewIds.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                }

            });
        } else if (bean.getType().equals("calendar")) {
            // This formatter is used both to build the shown value and to parse it back for the
            // comparison with today.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            view = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            final TextView view2 = (TextView) view.findViewById(R.ViewIds.tv_value);
            view1.setText(bean.getLabel());
            // indate starts as today's date, both shown and stored in the bean.
            if (bean.getField().equals("indate")) {
                view2.setText(sdf.format(new Date()));
                bean.setValue(view2.getText().toString());
            }
            view.setOnClickListener(new OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    DebugLog.logWarning("LifePublishActivity", "calendarviewTag", currentField + "   " + bean.getVid());
                    final View contentView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) contentView.findViewById(R.ViewIds.datepicker);

                    final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265f));
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);

                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            window.dismiss();
                        }
                    });

                    contentView.findViewById(R.ViewIds.tv_cancel).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    contentView.findViewById(R.ViewIds.tv_sure).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int month = datePicker.getMonth() + 1;
                                int day = datePicker.getDayOfMonth();
                                int year = datePicker.getYear();
                                String monthStr = "" + month;
                                String dayStr = "" + day;
                                // Month and day are zero-padded to match the yyyy-MM-dd format;
                                // month 3 and day 7 become -03-07.
                                if (month < 10) {
                                    monthStr = "0" + month;
                                }
                                if (day < 10) {
                                    dayStr = "0" + day;
                                }
                                String dateString = year + "-" + monthStr + "-" + dayStr;

                                // a later date is stored; today is only shown
                                if (sdf.parse(dateString).after(new Date())) {
                                    bean.setValue(dateString);
                                    view2.setText(dateString);
                                } else if (dateString.equals(sdf.format(new Date()))) {
                                    view2.setText(dateString);
                                }
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation(findViewById(R.ViewIds.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


                }

            });

        } else if (bean.getType().equals("long-text")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_edittext2, fieldContainer, false);
            TextView view1 = (TextView) view.findViewById(R.ViewIds.tv_label);
            view1.setText(bean.getLabel());
            EditTextWithScrollView text = (EditTextWithScrollView) view.findViewById(R.ViewIds.et_value);
            if (classifyId != 173) {
                text.setHint("");
            }
            text.addTextChangedListener(new ValueTextWatcher(bean));
        } else if (bean.getType().equals("custom_title")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_selection_title, fieldContainer, false);
            TextView v2 = (TextView) view.findViewById(R.ViewIds.tv_label_tab);
            v2.setText(bean.getLabel());
        } else if (bean.getType().equals("taxonomy-label")) {
            view = getLayoutInflater().inflate(R.layout.life_publish_selection_label, fieldContainer, false);
            final AutoLabelUI labelUI = (AutoLabelUI) view.findViewById(R.ViewIds.label_view);
            final List<VidJsonBean> list = loadOptionList(bean.getVid());
            labelUI.clearLabels();
            if (list != null && list.size() > 0) {
                for (VidJsonBean vidJsonBean : list) {
                    labelUI.addLabel(vidJsonBean.getValue());
                }
                labelUI.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(Label label, int position) {
                        // Tapping a selected chip only unselects it and restores the main text
                        // color.
                        if (label.isSelected()) {
                            label.setSelected(false);
                            label.getTextView().setTextColor(getResources().getColor(R.color.text_main_color));
                        } else {
                            // at most three labels may be selected
                            List<Label> labels = labelUI.getLabels();
                            Iterator<Label> iterator = labels.iterator();
                            int count = 0;
                            while (iterator.hasNext()) {
                                Label next = iterator.next();
                                if (next.isSelected()) {
                                    count++;
                                    if (count > 2) {
                                        break;
                                    }
                                }
                            }
                            if (count > 2) {
                                showTipsDialog("已超过标签最大选择数量");
                                return;
                            }
                            label.setSelected(true);
                            label.getTextView().setTextColor(getResources().getColor(R.color.white));
                            // Rebuilds the value as the selected options' keys joined by commas,
                            // in list order. For example, chips 0 and 2 give key0,key2. The
                            // trailing comma is cut off; there is always one, since the chip just
                            // tapped is selected.
                            String str = "";
                            int size = labels.size();
                            for (int i = 0; i < size; i++) {
                                if (labels.get(i).isSelected()) {
                                    str += list.get(i).getKey() + ",";
                                }
                            }
                            str = str.substring(0, str.length() - 1);
                            bean.setValue(str);
                        }

                    }
                });
                // Restores draft chips by matching each comma-separated key to an option index.
                // Keys with no matching option are skipped, and the draft string is stored
                // unchanged.
                if (!TextUtils.isEmpty(value)) {
                    String[] vids = value.split(",");
                    int size = list.size();
                    for(String vid : vids) {
                        for(int i = 0; i < size; i++) {
                            if(list.get(i).getKey().equals(vid)) {
                                labelUI.getLabel(i).setSelected(true);
                                labelUI.getLabel(i).getTextView().setTextColor(getResources().getColor(R.color.white));
                                break;
                            }
                        }
                    }
                    bean.setValue(value);
                }
            }


        }
        // Common finishing for every row that was built.
        if (view != null) {
            view.setTag(R.ViewIds.tag_second, next);
            View view4 = view.findViewById(R.ViewIds.tv_label);
            if (view4 != null) {
                TextView view3 = (TextView) view4;
                // Required fields get a red asterisk appended to the label through Html.fromHtml.
                // getRequire must not return null.
                if (bean.getRequire().equals("1"))
                    view3.setText(Html.fromHtml(view3.getText().toString() + "<font color='#FF0000'>*</font>"));
            }
            // Rows are appended, so the form order follows the order of addField calls.
            fieldContainer.addView(view);
            // Touching a row makes it take focus, which takes focus from any EditText and runs its
            // blur handling, such as adding the "$" prefix. Returning false lets the row's click
            // listener still run.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    return false;
                }
            });
        }
    }


}
