/*
 * Builds a dynamic publish form. addFieldView turns one PublishStoreBean into a row inflated into
 * fieldContainer. The row kind is picked from the bean's type, or for a few rows from its field
 * name. Every row is prefilled from draftJson and writes the user's choice back into the bean
 * through setValue: by a ValueTextWatcher, a bottom popup, or a screen started for a result after
 * currentField is set. addFieldWithCheck runs first and may relabel or drop the certificate
 * fields. Shared state: classifyId changes hints and skips image rows, certState and certValue
 * drive the certificate row, courseOptions holds the parsed course entries, and domainId holds the
 * city used by the suburb pickers.
 */
package au.com.valtevio.today.activity.life;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.DebugLog;
import au.com.valtevio.today.utils.LifeTidUtils;
import au.com.valtevio.today.views.MyGridView;
import au.com.valtevio.today.views.RoundedBackgroundSpan;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

// Publish form screen: builds a view for each form field bean and wires its click and text handlers.
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener {

    private ImageView headerImage;
    private TextView titleView;
    protected LinearLayout contentLayout;
    private LinearLayout contentLayout2;
    /**
     * Parent of every row that addFieldView builds. The book_version logic looks up the newold and
     * book_notes rows in it through findChildByTag.
     */
    private LinearLayout fieldContainer;
    private View photoView;
    private MyGridView photoGrid;
    private UploadRepository repository;

    private final int cancelCode;
    private final int maxCount;
    private final int minCount;
    private static final int CODE_PET_PRODUCTS = 867;
    private static final int BUFFER_SIZE = 4096;

    private TextView certStatusView;
    /**
     * Status text of the certificate (zhengshu) row; it is reassigned each time such a row is
     * inflated, so it always points at the newest one.
     */
    private TextView certStatusView2;

    /**
     * City id for the global_placa row. It starts as AppSettings.currentThemeId, is replaced by
     * the draft's domain_id when present, and is sent to LifePublishSortViewActivity as
     * "domain_id".
     */
    private int domainId;
    private int columnCount;
    /**
     * Name of the field whose picker screen or popup is open. It is set just before each
     * startActivityForResult, so results that share a request code can be matched to the right
     * field.
     */
    private String currentField;

    /**
     * Course entries parsed from a dialog field's value. It is cleared and refilled on each build,
     * and passed whole to PublishCourseActivity, so at launch the list object must be
     * Serializable.
     */
    public List<PublishCourseActivity.CourseItem> courseOptions;
    /**
     * Saved form values, read by field name through getFieldStr to prefill every row kind.
     */
    private JSONObject draftJson;
    private String address;
    /**
     * Decides what a tap on the certificate row does. 2 opens showVideoSelector, 3 opens
     * openPicPreview, and any other value ignores the tap. A prefilled certificate sets it to 3.
     */
    private int certState;
    private String certValue;
    private String petTrade;
    /**
     * Compared with fixed ids (163, 164, 167, 173) to change hints and to skip the image rows.
     */
    private int classifyId;
    private boolean hasPendingChange;

    /**
     * Static, so the photo selection is shared by every instance of this screen and outlives any
     * single one.
     */
    public static List<Photo> selectedPhotos = new ArrayList<>();

    /**
     * Keeps a bean's value in step with its EditText. Only afterTextChanged does work, so every
     * edit, including programmatic setText calls, reaches the bean.
     */
    class ValueTextWatcher implements TextWatcher {

        private PublishStoreBean bean;

        public ValueTextWatcher(PublishStoreBean bean) {
            this.bean = bean;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Strips exactly one leading "$", which the price fields show while unfocused, so the
            // bean holds the bare number: "$120" becomes "120", "$$5" becomes "$5", and "7" stays
            // "7".
            bean.setValue(s.toString().startsWith("$") ? s.toString().substring(1) : s.toString());
        }
    }

    /**
     * Appends one form row for field, chosen by its type (or by the field name global_placa), and
     * prefills it from the draft. The add flag is not used to build the row; it is only stored on
     * the row as tag_second. A type that matches no branch adds nothing.
     */
    private void addFieldView(PublishStoreBean field, boolean add) {
        // The draft's saved entry for this field name. Each branch below uses it for display and
        // usually copies it into the bean.
        String value = getFieldStr(draftJson, field.getField());
        View addedView = null;
        // Both image branches are skipped when classifyId is 164. Those beans then fall to the
        // later checks, which test other types, so normally no row is built for them.
        if (field.getType().equals("image") && 164 != classifyId) {
            // A certificate field gets a status row instead of a photo grid. A tap on it is routed
            // by certState.
            if (field.getField().equals("zhengshu")) {
                addedView = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                certStatusView2 = (TextView) addedView.findViewById(R.id.tv_status);
                TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
                labelView.setText(field.getLabel());
                // A saved certificate marks the row as filled: the value goes to both the bean and
                // certValue, and state 3 makes later taps open the preview.
                if (!TextUtils.isEmpty(value)) {
                    field.setValue(value);
                    certValue = field.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }
                // Reads certState at tap time, not at build time, so state changes after building
                // still change the tap behaviour.
                addedView.setOnClickListener(new View.OnClickListener() {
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
                // Any other image field gets a multi-photo grid set up by initPhotoGrid; its value
                // is not taken from the draft here.
                addedView = getLayoutInflater().inflate(R.layout.life_publish_image, fieldContainer, false);
                initPhotoGrid(addedView);
            }
        } else if (field.getType().trim().equals("image_1") && 164 != classifyId) {
            if (field.getField().equals("zhengshu")) {
                addedView = getLayoutInflater().inflate(R.layout.life_publish_zhengshu, fieldContainer, false);
                certStatusView2 = (TextView) addedView.findViewById(R.id.tv_status);
                TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
                labelView.setText(field.getLabel());
                if (!TextUtils.isEmpty(value)) {
                    field.setValue(value);
                    certValue = field.getValue();
                    certState = 3;
                    setStatusText("查看", "#333333");
                }
                addedView.setOnClickListener(new View.OnClickListener() {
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
                addedView = getLayoutInflater().inflate(R.layout.life_publish_radio_1, fieldContainer, false);
                TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
                labelView.setText(field.getLabel());
                initPhotoGridSingle(addedView);
            }
        } else if (field.getType().equals("text") || field.getType().equals("number")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_edittext, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            final EditText contentView = (EditText) addedView.findViewById(R.id.et_value);
            final ImageView iconView = (ImageView) addedView.findViewById(R.id.iv_left_icon);
            // On focus, the title's hint is cleared and showTitleSuggestion is shown for this row;
            // on focus loss, the hint returns.
            if (field.getField().equals("title")) {
                contentView.setHint("字数在4-30个字之间");
                final View finalAddedView = addedView;
                contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            contentView.setHint("");
                            showTitleSuggestion(contentView, finalAddedView);
                        } else {
                            contentView.setHint("字数在4-30个字之间");
                        }
                    }
                });
            } else if (field.getKeyboard().equals("number")) {
                try {
                    final String NUM_TYPE = "价格 面议请填0";
                    if ((field.getField().equals("jiage") || field.getField().equals("salary"))) {
                        String numTypeHint = NUM_TYPE;
                        // Classify 163 and 167 get their own price hints, and other classifies
                        // keep NUM_TYPE. When two ids are tested, the later test wins, but they
                        // cannot both match.
                        if (classifyId == 163) {
                            numTypeHint = "/周 面议请填0";
                        }
                        if (classifyId == 167) {
                            numTypeHint = "/小时 面议请填0";
                        }
                        contentView.setHint(numTypeHint);
                        String finalNumTypeHint = numTypeHint;
                        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    contentView.setHint("");
                                    contentView.setText(contentView.getText().toString().startsWith("$") ? contentView.getText().toString().substring(1) : contentView.getText().toString());
                                } else {
                                    contentView.setHint(finalNumTypeHint);
                                    contentView.setText("$" + contentView.getText().toString());
                                }
                            }
                        });
                    }
                    // Delivery costs use the same "$" toggle as prices but keep the layout hint.
                    if (field.getField().equals("delivery_costs")) {
                        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                if (hasFocus) {
                                    contentView.setText(contentView.getText().toString().startsWith("$") ? contentView.getText().toString().substring(1) : contentView.getText().toString());
                                } else {
                                    contentView.setText("$" + contentView.getText().toString());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
                contentView.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (field.getKeyboard().equals("phone")) {
                contentView.setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (field.getKeyboard().equals("email")) {
                contentView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                contentView.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // The watcher is attached before any setText below, so session and draft prefills
            // reach the bean as well.
            contentView.addTextChangedListener(new ValueTextWatcher(field));
            // Contact, email and mobile are first filled from UserSession.currentUser, and each
            // shows its own icon.
            if (field.getField().equals("contact")) {
                field.setValue(UserSession.currentUser.getNickyname());
                contentView.setText(UserSession.currentUser.getNickyname());
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_contact);
            }
            if (field.getField().equals("email")) {
                field.setValue(UserSession.currentUser.getEmail());
                contentView.setText(UserSession.currentUser.getEmail());
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_email);
            }
            if (field.getField().equals("mobile")) {
                field.setValue(UserSession.currentUser.getMobile());
                contentView.setText(UserSession.currentUser.getMobile());
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_contact_phone);
            }
            // Telephone, qq and weixin only get an icon; their text comes from the draft alone.
            if (field.getField().equals("telephone")) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_telephone);
            }
            if (field.getField().equals("qq")) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_qq);
            }
            if (field.getField().equals("weixin")) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.icon_publish_weixin);
            }
            // This runs after the session prefill, so setText(value) replaces that text with the
            // draft value, and the watcher copies the draft value into the bean.
            try {
                labelView.setText(field.getLabel());
                contentView.setText(value);
                contentView.addTextChangedListener(new ValueTextWatcher(field));
                // Applies only while Google Play services report SUCCESS. The edit row built above
                // is then discarded and replaced by an arrow row that opens
                // TakeawayLocationActivity (request 2457). Without Play services, address stays a
                // free-text field.
                if (field.getField().equals("address")
                        && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(LifePublishActivity.this) == ConnectionResult.SUCCESS) {
                    addedView = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
                    addedView.setTag(R.id.tag_first, field.getField());
                    TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_label);
                    tagTextView.setText(field.getLabel());
                    TextView contentTextView = (TextView) addedView.findViewById(R.id.tv_value);
                    contentTextView.setText(value);
                    addedView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            currentField = field.getField();
                            Intent intent = new Intent(LifePublishActivity.this, TakeawayLocationActivity.class);
                            startActivityForResult(intent, 2457);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (field.getType().equals("taxonomy-single")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_right_radio, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView tagView = (TextView) addedView.findViewById(R.id.tv_label);
            tagView.setText(field.getLabel());
            RadioGroup radioGroup = (RadioGroup) addedView.findViewById(R.id.radio_group);
            List<VidJsonBean> radioOptions = loadOptionList(field.getVid());
            addRadioOptions(radioGroup, radioOptions, field, value);
        } else if (field.getType().equals("taxonomy-checkbox-red")) {
            addedView = createCheckboxView(field);
        } else if (field.getField().equals("global_placa")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_suburb, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            labelView.setText(field.getLabel());
            final TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            RelativeLayout listLayout = (RelativeLayout) addedView.findViewById(R.id.rl_item);
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    currentField = field.getField();
                    Intent intent = new Intent(LifePublishActivity.this,
                            LifePublishSortViewActivity.class);
                    // The label's tag, if set, is passed as the current selection; with no tag an
                    // empty string is sent.
                    String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                    intent.putExtra("domain_id", domainId);
                    intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, vidStr);
                    startActivityForResult(intent, 1638);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_no);
                }
            });
            final TextView domainView = (TextView) addedView.findViewById(R.id.tv_value_suburb);
            // The draft's domain_id overrides the theme city. Integer.parseInt throws if that
            // entry is not a plain integer.
            domainId = AppSettings.currentThemeId;
            String domainIdValue = getFieldStr(draftJson, "domain_id");
            if (!TextUtils.isEmpty(domainIdValue)) {
                domainId = Integer.parseInt(domainIdValue);
            }
            // Both texts are derived from domainId, so the draft city must be resolved first; the
            // bean then keeps the raw draft value.
            domainView.setText(LifeTidUtils.getCityNameByCode(domainId));
            tagTextView.setText(LifeTidUtils.getValueByTid(value, domainId));
            View suburbView = addedView.findViewById(R.id.rl_item_suburb);
            suburbView.setOnClickListener(v -> openDomainPicker(field, v));
            field.setValue(value);
        } else if (field.getType().equals("taxonomy-dropdown") || field.getType().equals("taxonomy-checkbox")
                || field.getType().equals("dialog")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_right_arrow, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            labelView.setText(field.getLabel());
            TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            // A dialog value is a comma list of "name|image" entries. Example: "Math|a.jpg,Art"
            // gives Math with key a.jpg and Art with key "null.jpg", because the missing second
            // part throws and is caught. Each coverUrl is the draft's domainUrl followed by the
            // key.
            if (field.getType().equals("dialog")) {
                String vidStr = value;
                // each entry is "name|image" separated by commas
                String[] courses = vidStr.split(",");
                // Clearing first keeps a rebuilt row from duplicating entries.
                courseOptions.clear();
                for (int i = 0; i < courses.length; i++) {
                    String[] courseData = courses[i].split("\\|");
                    PublishCourseActivity.CourseItem item = new PublishCourseActivity.CourseItem();
                    item.courseName = courseData[0];
                    try {
                        item.uploadKey = courseData[1];
                    } catch (Exception e) {
                        item.uploadKey = "null.jpg";
                    }
                    String str = item.courseName + "AAA" + getFieldStr(draftJson, "domainUrl") + item.uploadKey;
                    item.coverUrl = getFieldStr(draftJson, "domainUrl") + item.uploadKey;
                    courseOptions.add(item);
                }
                // Every name is followed by one space, and each span is placed with indexOf, which
                // finds the first place the name appears in the joined text. An empty value gives
                // one entry with an empty name.
                String coursesText = "";
                for (PublishCourseActivity.CourseItem item : courseOptions) {
                    coursesText += item.courseName + " ";
                }
                SpannableString spannableString = new SpannableString(coursesText);
                for (PublishCourseActivity.CourseItem item : courseOptions) {
                    int startPos = coursesText.indexOf(item.courseName);
                    int endPos = startPos + item.courseName.length();
                    spannableString.setSpan(new RoundedBackgroundSpan(this, Color.parseColor("#EFEFEF"), Color.parseColor("#333333")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tagTextView.setText(spannableString);
                field.setValue(value);
            } else {
                // Other arrow types show labels looked up from the stored ids. For a multi-id
                // value, spaces become full-width commas and the last character is cut, so a label
                // text of "A B " would show as "A，B".
                try {
                    if (field.getField().equals("global_placa")) {
                        tagTextView.setText(LifeTidUtils.getCityNameByTid(value));
                    } else {
                        String tagText = LifeTidUtils.getLabelsByTids(value);
                        if (value.contains(",")) {
                            tagText = tagText.replace(" ", "，");
                            tagText = tagText.substring(0, tagText.length() - 1);
                        }
                        tagTextView.setText(tagText);
                    }
                } catch (Exception e) {
                    // A lookup failure is only logged; the bean still receives the raw value on
                    // the next line.
                    DebugLog.logMessage("LifePublishActivity", "taxonomy-dropdown" + e.getMessage());
                }
                field.setValue(value);
            }

            RelativeLayout listLayout = (RelativeLayout) addedView.findViewById(R.id.rl_item);
            // The tap target is the inner rl_item, and the screen or popup is chosen by the bean's
            // type at tap time.
            listLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    currentField = field.getField();
                    if (field.getType().equals("taxonomy-dropdown")) {
                        if (field.getField().equals("global_placa")) {
                            Intent intent = new Intent(LifePublishActivity.this,
                                    LifePublishSortViewActivity.class);
                            String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                            intent.putExtra(LifePublishSortViewActivity.KEY_EXTRA, vidStr);
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_no);
                        } else if (field.getField().equals("huxing")) {
                            // singleSelect is static, so it must be set just before each launch;
                            // the checkbox and dialog paths set it to false. The result returns
                            // under request 2184.
                            LifePublishListSelectorActivity.singleSelect = true;
                            Intent intent = new Intent(LifePublishActivity.this,
                                    LifePublishListSelectorActivity.class);
                            String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                            intent.putExtra("key", vidStr);
                            intent.putExtra("vid", field.getVid());
                            startActivityForResult(intent, 2184);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                        } else if (field.getField().equals("university")) {
                            currentField = field.getField();
                            String logText = currentField + "   " + field.getField();
                            Intent intent = new Intent(LifePublishActivity.this, SearchSchoolFrom.class);
                            startActivityForResult(intent, 3822);
                            overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_no);
                        } else {
                            // Other dropdowns open an in-place bottom list popup instead of a new
                            // screen, so the choice is applied directly in the item listener.
                            currentField = field.getField();
                            View layoutView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                            final ListView listView = (ListView) layoutView.findViewById(R.id.listview);
                            final List<VidJsonBean> list = loadOptionList(field.getVid());
                            listView.setAdapter(new LifeRadioAdapter(LifePublishActivity.this, list));
                            // Popup height is 0 for a null or empty list, 450dp when there are
                            // more than 8 options, and wrap-content otherwise, which keeps long
                            // lists from covering the screen.
                            int height = list == null || list.isEmpty() ? 0 : (list.size() > 8 ? BaseUtils.dpToPx(
                                    LifePublishActivity.this, 450)
                                    : ViewGroup.LayoutParams.WRAP_CONTENT);
                            final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                                    height);
                            window.setAnimationStyle(R.style.popupwindow_bottom);
                            window.setFocusable(true);
                            window.setOutsideTouchable(true);
                            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                            // rl_black is the dim overlay shown with the popup; dismissing the
                            // popup hides it again.
                            window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    window.dismiss();
                                    findViewById(R.id.rl_black).setVisibility(View.GONE);
                                }
                            });
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {
                                    // The bean stores the option's key, while the row displays its
                                    // value text.
                                    field.setValue(list.get(position).getKey());
                                    tagTextView.setText(list.get(position).getValue());
                                    if (window != null) {
                                        window.dismiss();
                                    }
                                    findViewById(R.id.rl_black).setVisibility(View.GONE);
                                }
                            });
                            window.showAtLocation(findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
                        }
                    } else if (field.getType().equals("taxonomy-checkbox")) {
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, LifePublishListSelectorActivity.class);
                        String vidStr = labelView.getTag() != null ? labelView.getTag().toString() : "";
                        intent.putExtra("key", vidStr);
                        intent.putExtra("vid", field.getVid());
                        startActivityForResult(intent, 2184);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    } else if (field.getType().equals("dialog")) {
                        LifePublishListSelectorActivity.singleSelect = false;
                        Intent intent = new Intent(LifePublishActivity.this, PublishCourseActivity.class);
                        intent.putExtra("data", (Serializable) courseOptions);
                        startActivityForResult(intent, 4095);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
                    }
                }
            });
        } else if (field.getType().equals("taxonomy-radio")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_radio, fieldContainer, false);
            addedView.setTag(R.id.tag_first, field.getField());
            TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_label);
            tagTextView.setText(field.getLabel());
            final TextView valueTextView = (TextView) addedView.findViewById(R.id.tv_value);
            valueTextView.setText(LifeTidUtils.getLabelsByTids(value));
            if (field.getField().equals("book_version")) {
                // the book fields are added later, so wait before toggling them
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Two book_version keys hide the newold and book_notes rows; any other
                        // value shows them. The same rule runs again when the user picks an
                        // option.
                        if (value.equals("1546937581") || value.equals("1546937589")) {
                            findChildByTag(fieldContainer, "newold").setVisibility(View.GONE);
                            findChildByTag(fieldContainer, "book_notes").setVisibility(View.GONE);
                        } else {
                            findChildByTag(fieldContainer, "newold").setVisibility(View.VISIBLE);
                            findChildByTag(fieldContainer, "book_notes").setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
            }
            field.setValue(value);
            // Each tap inflates a new popup and reloads the options, so the list is never cached
            // between taps.
            addedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    currentField = field.getField();
                    View layoutView = getLayoutInflater().inflate(R.layout.life_publish_radio_listview, null);
                    final ListView listView = (ListView) layoutView.findViewById(R.id.listview);
                    final List<VidJsonBean> list = loadOptionList(field.getVid());
                    listView.setAdapter(new LifeRadioAdapter(LifePublishActivity.this, list));
                    int height = list == null || list.isEmpty() ? 0 : (list.size() > 8 ? BaseUtils.dpToPx(
                            LifePublishActivity.this, 450) : ViewGroup.LayoutParams.WRAP_CONTENT);
                    final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, height);
                    window.setAnimationStyle(R.style.popupwindow_bottom);
                    window.setFocusable(true);
                    window.setOutsideTouchable(true);
                    window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            window.dismiss();
                            findViewById(R.id.rl_black).setVisibility(View.GONE);
                        }
                    });
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            field.setValue(list.get(position).getKey());
                            valueTextView.setText(list.get(position).getValue());
                            // Applies the build-time visibility rule to the newly picked key, so
                            // the book rows follow the current selection.
                            if (field.getField().equals("book_version")) {
                                if (!list.get(position).getKey().equals("1546937581") && !list.get(position).getKey().equals("1546937589")) {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.VISIBLE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.VISIBLE);
                                } else {
                                    findChildByTag(fieldContainer, "newold").setVisibility(View.GONE);
                                    findChildByTag(fieldContainer, "book_notes").setVisibility(View.GONE);
                                }
                            }
                            if (window != null) {
                                window.dismiss();
                            }
                            findViewById(R.id.rl_black).setVisibility(View.GONE);
                        }
                    });
                    window.showAtLocation(findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    findViewById(R.id.rl_black).setVisibility(View.VISIBLE);
                }
            });
        } else if (field.getType().equals("taxonomy-slide")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            final TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            labelView.setText(field.getLabel());
            field.setValue(value);
            tagTextView.setText(value);
            addedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View layoutView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) layoutView.findViewById(R.id.datepicker);
                    hideDatePickerParts(datePicker);
                    final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265));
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
                    layoutView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    layoutView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int month = (datePicker.getMonth() + 1);
                                int day = datePicker.getDayOfMonth();
                                // only the year is kept for this field
                                String dateStr = "";
                                // The month and day read above do not affect the stored string.
                                dateStr = datePicker.getYear() + "";
                                field.setValue(dateStr);
                                tagTextView.setText(dateStr);
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation(findViewById(R.id.rl_root),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else if (field.getType().equals("calendar")) {
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            addedView = getLayoutInflater().inflate(R.layout.life_publish_calendar, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            final TextView tagTextView = (TextView) addedView.findViewById(R.id.tv_value);
            labelView.setText(field.getLabel());
            field.setValue(value);
            // For indate the bean is set to today's date. The label then shows today, or the draft
            // date reformatted when the draft has one that parses; a parse failure is only logged.
            if (field.getField().equals("indate")) {
                tagTextView.setText(formatter.format(new Date()));
                field.setValue(tagTextView.getText().toString());
                if (BaseUtils.isEmptyOrNull(value)) {
                    tagTextView.setText(formatter.format(new Date()));
                } else {
                    try {
                        Date date = formatter.parse(value);
                        tagTextView.setText(formatter.format(date));
                    } catch (Exception e) {
                        DebugLog.logMessage("LifePublishActivity", "date parse error ====" + field.getField());
                    }
                }
            }
            addedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View layoutView = getLayoutInflater().inflate(R.layout.life_publish_calendar_datepicker, null);
                    final DatePicker datePicker = (DatePicker) layoutView.findViewById(R.id.datepicker);
                    final PopupWindow window = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT,
                            BaseUtils.dpToPx(LifePublishActivity.this, 265));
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
                    layoutView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });
                    // Month and day are zero-padded, so month 3 and day 7 become "03" and "07".
                    layoutView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                int month = (datePicker.getMonth() + 1);
                                String monthStr = "";
                                if (month < 10) {
                                    monthStr = "0" + month;
                                } else {
                                    monthStr = month + "";
                                }
                                int day = datePicker.getDayOfMonth();
                                String dayStr = "";
                                if (day < 10) {
                                    dayStr = "0" + day;
                                } else {
                                    dayStr = day + "";
                                }
                                String dateStr = datePicker.getYear() + "-" + monthStr + "-" + dayStr;
                                // parse yields midnight of the chosen day, so only days after
                                // today pass and are stored. Picking today only sets the label and
                                // leaves the bean unchanged. Past days change nothing, though the
                                // popup still closes.
                                if (formatter.parse(dateStr).after(new Date())) {
                                    field.setValue(dateStr);
                                    tagTextView.setText(dateStr);
                                } else {
                                    if (dateStr.equals(formatter.format(new Date()))) {
                                        tagTextView.setText(dateStr);
                                    }
                                }
                                window.dismiss();
                            } catch (Exception e) {
                            }
                        }
                    });
                    window.showAtLocation(findViewById(R.id.rl_root),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } else if (field.getType().equals("long-text")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_edittext2, fieldContainer, false);
            TextView labelView = (TextView) addedView.findViewById(R.id.tv_label);
            labelView.setText(field.getLabel());
            EditText contentView = (EditText) addedView.findViewById(R.id.et_value);
            contentView.addTextChangedListener(new ValueTextWatcher(field));
            if (classifyId != 173) { // only classify 173 keeps the layout's placeholder
                contentView.setHint("");
            }
            field.setValue(value);
            if (!BaseUtils.isEmptyOrNull(value)) {
                contentView.setText(value);
            }
        } else if (field.getType().equals("custom_title")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_selection_title, fieldContainer, false);
            ((TextView) addedView.findViewById(R.id.tv_label_tab)).setText(field.getLabel());
        } else if (field.getType().equals("taxonomy-label")) {
            addedView = getLayoutInflater().inflate(R.layout.life_publish_selection_label, fieldContainer, false);
            final AutoLabelUI label = (AutoLabelUI) addedView.findViewById(R.id.label_view);
            final List<VidJsonBean> list = loadOptionList(field.getVid());
            label.clear();
            if (list != null && list.size() > 0) {
                for (VidJsonBean bean : list) {
                    label.addLabel(bean.getValue());
                }

                label.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
                    @Override
                    public void onLabelClick(Label l, int position) {
                        if (l.isSelected()) {
                            l.setSelected(false);
                            l.getTextView().setTextColor(getResources().getColor(R.color.text_main_color));
                        } else {
                            // at most three labels may be selected
                            List<Label> labels = label.getLabels();
                            // The count stops once it passes 2, so three labels already selected
                            // block a fourth and show the tips dialog.
                            int count = 0;
                            for (int i = 0; i < labels.size(); i++) {
                                if (labels.get(i).isSelected()) {
                                    count++;
                                    if (count > 2) {
                                        break;
                                    }
                                }
                            }
                            if (count > 2) {
                                showTipsDialog("已超过标签最大选择数量");
                            } else {
                                l.setSelected(true);
                                l.getTextView().setTextColor(getResources().getColor(R.color.white));
                                String vid = "";
                                for (int i = 0; i < labels.size(); i++) {
                                    if (labels.get(i).isSelected()) {
                                        // Example: with the first and third labels selected and
                                        // keys 5 and 9, the value becomes "5,9", and the trailing
                                        // comma is cut below.
                                        vid += list.get(i).getKey() + ",";
                                    }
                                }
                                vid = vid.substring(0, vid.length() - 1);
                                field.setValue(vid);
                            }
                        }
                    }
                });

                // Draft ids are matched against option keys and their labels preselected; ids with
                // no matching option are skipped, but the bean still keeps the full draft string.
                if (!TextUtils.isEmpty(value)) {
                    String[] selectedIds = value.split(",");
                    int length = list.size();
                    for (String id : selectedIds) {
                        for (int i = 0; i < length; i++) {
                            if (list.get(i).getKey().equals(id)) {
                                label.getLabel(i).setSelected(true);
                                label.getLabel(i).getTextView().setTextColor(getResources().getColor(R.color.white));
                                break;
                            }
                        }
                    }
                    field.setValue(value);
                }
            }
        }
        // Common finish for every row: store the add flag, append a red "*" to the label of
        // required fields, and attach the row to the container.
        if (addedView != null) {
            addedView.setTag(R.id.tag_second, Boolean.valueOf(add));
            View view = addedView.findViewById(R.id.tv_label);
            if (view != null) {
                TextView label = (TextView) view;
                if (field.getRequire().equals("1")) {
                    String tempText = label.getText().toString() + "<font color=\'#FF0000\'>*</font>";
                    label.setText(Html.fromHtml(tempText));
                }
            }
            fieldContainer.addView(addedView);
            // Touching a row makes it focusable and gives it focus, which takes focus away from
            // any EditText and fires the price fields' "$" handling.
            addedView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    // Returning false lets the row's click listeners still receive the touch.
                    return false;
                }
            });
        }
    }

    /**
     * Before adding a field, this may drop or relabel the certificate fields when check is false.
     * readFormValue returning null sets the field to not required and adds no row; a non-empty
     * result becomes the label; an empty result keeps the label. de then chooses addField or
     * addFieldView, and check is passed on as the add flag.
     */
    private void addFieldWithCheck(PublishStoreBean field, boolean de, boolean check) {
        if (field.getField().equals("zhengshu") && !check) {
            String items = readFormValue("zhengshu");
            if (items == null) {
                field.setRequire("0");
                return;
            }
            if (!items.equals("")) {
                field.setLabel(items);
            }
        }
        // The bean name is matched as "cretID", while the value is read under "certID".
        if (field.getField().equals("cretID") && !check) {
            String items = readFormValue("certID");
            if (items == null) {
                field.setRequire("0");
                return;
            }
            if (!items.equals("")) {
                field.setLabel(items);
            }
        }
        if (de) {
            addField(field, check);
        } else {
            addFieldView(field, check);
        }
    }
}
