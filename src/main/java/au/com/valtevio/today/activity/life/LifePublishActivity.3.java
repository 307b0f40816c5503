/*
 * Drives a form for publishing a local listing. The form's fields come from PublishStoreBean
 * groups, and fieldHistory holds those groups with the one now shown at its end. Saved draft
 * values (draftJson) are topped up from dealerJson and prefill checkbox fields, and one
 * certificate image is uploaded, tracked by certState and certValue. Before submitting,
 * validateRequiredFields copies certValue into the "zhengshu" field, so an upload must succeed
 * first for it to count. After publishing, showPublishResult broadcasts success and moves on to a
 * verification or completion screen.
 */
package au.com.valtevio.today.activity.life;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import au.com.valtevio.today.PublishCourseActivity;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.beans.life.Photo;
import au.com.valtevio.today.beans.life.PublishStoreBean;
import au.com.valtevio.today.beans.life.VidJsonBean;
import au.com.valtevio.today.beans.user.UserBean;
import au.com.valtevio.today.repository.UploadRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.server.ResultException;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.MediaPickerLauncher;
import au.com.valtevio.today.utils.LogUtils;
import au.com.valtevio.today.views.autolable.AutoLabelUI;
import au.com.valtevio.today.views.autolable.Label;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.l_2;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;

/**
 * 便民信息发布
 */
public class LifePublishActivity extends SwipeActivity implements View.OnClickListener{
	public static final String TAG = "LifePublishActivity";

	private TextView titleView;

	private static final int BUFFER_SIZE = 4096;
	LinearLayout contentLayout;
	protected LinearLayout contentLayout2;
	View photoView;
	private View headerView;
	/**
	 * Static, so the list is shared by every instance and outlives the activity; showPublishResult
	 * uses the path of its first entry as the share image.
	 */
	static public List<Photo> selectedPhotos = new ArrayList<Photo>();
	/**
	 * Written only through setStatusText; its text and colour follow certState through upload,
	 * failure and success.
	 */
	TextView certStatusView2; //证书状态描述
	/**
	 * Set on a successful upload to entry[1] followed by entry[0]; read by openPicPreview and
	 * copied into the "zhengshu" field during validation.
	 */
	String certValue;
	private ArrayList<PublishStoreBean> mainFields;
	private ArrayList<PublishStoreBean> alternateFields;
	/**
	 * Each entry is a field group; the last entry is the group currently on screen, and validation
	 * walks all groups in order.
	 */
	private ArrayList<ArrayList<PublishStoreBean>> fieldHistory;
	/**
	 * Used as the request code for the camera activity, so its result returns to onActivityResult
	 * with this code.
	 */
	private static final int BUFFER_SIZE_MEDIUM = 4352;

	private JSONObject dealerJson;
	/**
	 * Field values keyed by field name; may stay null until mergeDraftFields needs to write into
	 * it.
	 */
	private JSONObject draftJson;

	private LinearLayout fieldContainer;
	private final int configValue;
	public List<PublishCourseActivity.CourseItem> courseItems;
	private int classifyId;
	private String address;
	private String categoryName;
	private boolean isYellowPage;
	private boolean edited = false;
	private String currentField;
	private boolean backPressed;
	/**
	 * Appended to classifyId 283 to build the shared-preferences key of a saved draft.
	 */
	private String petTrade;

	private int certState; // 图片上传状态，1-上传中，2-上传失败，3-上传成功

	private static final int CODE_PET_PRODUCTS = 867;
	private static final int CODE_ANIMAL_PLANT = 868;

	/**
	 * validateRequiredFields uses this key to exempt the picture field from the required check:
	 * "pictures" when classifyId is 173, "photo" for every other id.
	 */
	private String getPictureKey() {
		String picKey;
		if(classifyId== 173){
			picKey = "pictures";
		}else {
			picKey = "photo";
		}
		return picKey;
	}
	
	/**
	 * Passes certValue under "picpath"; before any upload succeeds it is still null.
	 */
	private void openPicPreview(){
		Intent intent = new Intent(LifePublishActivity.this, PicPreviewActivity.class);
		intent.putExtra("picpath",certValue);
		startActivity(intent);
	}

/**
 * The success broadcast is sent before branching, so listeners hear it on both paths. Users whose
 * topic_automate is 1 go to the verification screen with no extras. Everyone else reaches a
 * completion screen carrying share data, which is the rent variant when classifyId is 164.
 */
private void showPublishResult(String id,String path,String title,String content,
                               String no_au,String msg) {
	sendBroadcast(new Intent().setAction("au.com.valtevio.today.publish.success.ACTION"));
	UserBean userBean = UserSession.currentUser;
	if (userBean != null && userBean.getTopic_automate() == 1){
		Intent intent = new Intent(LifePublishActivity.this, PublishVerificationActivity.class);

		BaseUtils.startActivityWithSlideAndFinish(this, intent, true);
	} else {
		Intent intent;
		if (classifyId == 164) {
			intent = new Intent(LifePublishActivity.this,
					RentCompletedActivity.class);
		} else {
			intent = new Intent(LifePublishActivity.this,
					PublishCompletedActivity.class);
		}
		LogUtils.logEvent(TAG, "id", id, "tid", classifyId+"");
		intent.putExtra("_id", id);
		intent.putExtra("share_path", path);
		intent.putExtra("share_description", content);
		if (selectedPhotos.size() > 0) {
			LogUtils.logWarning(TAG, "selectedImages.get(0).getPath()", selectedPhotos.get(0).getPath());
			intent.putExtra("share_img", selectedPhotos.get(0).getPath());
		}// 用第一张图片作为分享图片
		intent.putExtra("title", title);
		intent.putExtra("no_au", no_au);
		intent.putExtra("tid", classifyId);
		intent.putExtra("tname", address);
		intent.putExtra("fromPublish", true);
		intent.putExtra("from_yellow_page",isYellowPage);
		intent.putExtra("msg",msg);

		BaseUtils.startActivityWithSlideAndFinish(this, intent, true);
	}
}
	/**
	 * Fills gaps in the draft from dealer data: a main field is copied only when its draft value
	 * is empty and its dealer value is not, so existing draft entries win. For example, draft
	 * {"title":""} and dealer {"title":"A"} give title "A", while draft title "B" stays "B". Any
	 * exception ends the loop, so later fields are left unmerged and only a log line remains.
	 */
	private void mergeDraftFields() {
		try {
			if (mainFields != null && dealerJson != null) {
				for (int x = 0; x < mainFields.size(); x++) {
					PublishStoreBean field = mainFields.get(x);
					if (TextUtils.isEmpty(getFieldStr(draftJson, field.getField())) && !TextUtils.isEmpty(getFieldStr(dealerJson, field.getField()))) {
						if (draftJson == null) {
							// Created lazily, so draftJson stays null when the dealer supplies
							// nothing.
							draftJson = new JSONObject();
						}
						draftJson.put(field.getField(), getFieldStr(dealerJson, field.getField()));
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logMessage(TAG, "errorMsg" + e.getMessage());
		}
	}

	/**
	 * Goes through runOnUiThread so it can be called from any thread; on the main thread it runs
	 * at once. Color.parseColor throws on a malformed colour, and callers pass "#RRGGBB" strings.
	 */
	private void setStatusText(final String text, final String color) {
		runOnUiThread(new Runnable() {
			public void run() {
				certStatusView2.setText(text);
				certStatusView2.setTextColor(Color.parseColor(color));
			}
		});
	}

	/**
	 * Shows a one-button notice; its only exit is OK, which both closes it and finishes the
	 * activity.
	 */
	private void showConfirmFinishDialog(String message) {
		final Dialog alerDialog = new Dialog(this, R.style.MediaTodayDialog);
		View confirm_view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
		alerDialog.setContentView(confirm_view);
		WindowManager.LayoutParams layoutParams = alerDialog.getWindow().getAttributes();
		// Width is the screen width less BaseUtils.dpToPx(this, 96) pixels, and the same sizing is
		// repeated in the other confirm dialogs.
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
		alerDialog.getWindow().setAttributes(layoutParams);
		TextView titleView = (TextView) confirm_view.findViewById(R.id.title);
		titleView.setText("提示？");
		TextView messageView = (TextView) confirm_view.findViewById(R.id.message);
		messageView.setText(message);
		TextView okView = (TextView) confirm_view.findViewById(R.id.ok_go);
		okView.setText("确定");
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alerDialog.dismiss();
				LifePublishActivity.this.finish();
			}
		});
		TextView cancelView = (TextView) confirm_view.findViewById(R.id.cancel);
		// Hiding the cancel button and its divider leaves OK as the single action.
		cancelView.setVisibility(View.GONE);
		confirm_view.findViewById(R.id.middle_line).setVisibility(View.GONE);
		// With both outside touch and back disabled, the user cannot bypass the finish.
		alerDialog.setCanceledOnTouchOutside(false);
		alerDialog.setCancelable(false);
		alerDialog.show();
	}

	private void showTipsDialog(String title) {

		// The user cannot close this dialog; within this class it is closed only by the
		// dismissDialog call in the callback below.
		final Dialog tips = new Dialog(this, R.style.TipsDialog);
		tips.setCanceledOnTouchOutside(false);
		tips.setCancelable(false);
		View view = LayoutInflater.from(this).inflate(R.layout.tips_dialog, null);
		TextView titleView = (TextView) view.findViewById(R.id.confirm_title);
		titleView.setText(title);
		tips.setContentView(view);
		tips.show();
		// 2秒后关闭提示框
		l_2.v7(2000L, java.util.concurrent.TimeUnit.MILLISECONDS)
				.m6(Schedulers.d())
				.m4(AndroidSchedulers.mainThread())
				.g6(ret -> {
					dismissDialog(tips, ret);
				});
	}

	/**
	 * Joins with commas and no trailing comma, so {"a","b","c"} gives "a,b,c" and an empty array
	 * gives "".
	 */
	private String joinArray(String[] array){
		String string = "";
		for(int i=0;i<array.length;i++){
			if(i<array.length-1){
				string+=array[i]+",";
			}else{
				string+=array[i];
			}
		}
		LogUtils.logWarning(TAG, "HElementType.CHECKBOX_EL = 7 arrayToString", string);
		return string;
	}

	/**
	 * Runs only when classifyId is 281 or 283 and the title is empty. The suggestion view and its
	 * watcher are created once, guarded by photoView being null, so repeated calls never stack
	 * listeners. The suggested text is recomputed through buildTitle on every call.
	 */
	private void showTitleSuggestion(final EditText t0, View parent) {
		if ((classifyId == 281 ||
				classifyId == 283) &&
				TextUtils.isEmpty(t0.getText().toString())) {
			if (photoView == null) {
				photoView = getLayoutInflater().inflate(R.layout.pop_publish_title, null);
				contentLayout = (LinearLayout) parent.findViewById(R.id.layout_publish_title);
				// Clears the container so it holds only the suggestion view.
				contentLayout.removeAllViews();
				contentLayout.addView(photoView);
				t0.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Any edit hides the suggestion and restores a 27dp top padding; tapping
						// the suggestion sets the title, which fires this same callback and hides
						// it.
						photoView.setVisibility(View.GONE);
						contentLayout.setPadding(0,BaseUtils.dpToPx(getApplicationContext(),27),0,0);
					}
				});
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						t0.setText(categoryName);
					}
				});
			}
			TextView titleView = (TextView) photoView.findViewById(R.id.tv_title);
			categoryName = buildTitle();
			if (!TextUtils.isEmpty(categoryName)) {
				titleView.setText("推荐标题："+categoryName);
				// Padding is removed only while a non-empty suggestion is visible.
				contentLayout.setPadding(0,0,0,0);
				photoView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * When nothing is edited it leaves at once, otherwise it asks first. The flag chooses between
	 * the superclass back handling and a plain finish.
	 */
	private void showBackRemind(final boolean isOnBackPressed) {
		backPressed = false;
		LogUtils.logMessage(TAG, "backRemind isOnBackPressed = " + isOnBackPressed + ", isEdited = " + isEdited());
		if (!isEdited()) {
			if (isOnBackPressed) {
				super.onBackPressed();
			} else {
				finish();
			}
			return;
		}
		final Dialog alerDialog = new Dialog(this, R.style.MediaTodayDialog);
		View confirm_view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
		alerDialog.setContentView(confirm_view);
		WindowManager.LayoutParams layoutParams = alerDialog.getWindow().getAttributes();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
		alerDialog.getWindow().setAttributes(layoutParams);
		TextView titleView = (TextView) confirm_view.findViewById(R.id.title);
		titleView.setText("退出此次编辑？");
		TextView messageView = (TextView) confirm_view.findViewById(R.id.message);
		messageView.setText("信息尚未发布，确认离开吗");
		TextView okView = (TextView) confirm_view.findViewById(R.id.ok_go);
		okView.setText("确认");
		TextView cancelView = (TextView) confirm_view.findViewById(R.id.cancel);
		cancelView.setText("取消");
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOnBackPressed) {
					// Calls the superclass implementation directly, so any back-press override in
					// this class is not re-entered.
					LifePublishActivity.super.onBackPressed();
				} else {
					finish();
				}
				alerDialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alerDialog.dismiss();
			}
		});
		alerDialog.show();
	}


	/**
	 * Swaps the last history entry for the main or alternate group, which requires fieldHistory to
	 * be non-empty or remove throws. When pop is set, the views of the old group are removed and
	 * those of the new group added.
	 */
	private void popFieldHistory(boolean showMainFields,boolean pop) {
		fieldHistory.remove(fieldHistory.size() - 1);
		if (showMainFields){
			fieldHistory.add(mainFields);
		}else {
			fieldHistory.add(alternateFields);
		}
		if (pop){
			int childCount = fieldContainer.getChildCount();
			//前6个子视图保留，之后只移除标记为 tag_second 的视图
			for (int x = childCount-1;x > 5;x--){
				View childAt = fieldContainer.getChildAt(x);
				boolean hide = (Boolean) childAt.getTag(R.id.tag_second);
				if (hide)
					fieldContainer.removeViewAt(x);
			}

			ArrayList<PublishStoreBean> last = fieldHistory.get(fieldHistory.size() - 1);
			for (int x = 0;x < last.size();x++){
				PublishStoreBean bean = last.get(x);
				// Passes whether no draft exists along with each bean of the new group.
				addFieldWithCheck(bean,draftJson==null,true);
			}
		}
	}


	/**
	 * OK applies the saved draft through setDraftData. Cancel discards the draft by removing its
	 * key from the "LIFE_PUBLISH_JSON" preferences.
	 */
	private void showResumeDialog(final String dataJson) {
		final Dialog alerDialog = new Dialog(this, R.style.MediaTodayDialog);
		final View confirm_view = LayoutInflater.from(this).inflate(R.layout.apply_job_confirm_dialog, null);
		alerDialog.setContentView(confirm_view);
		WindowManager.LayoutParams layoutParams = alerDialog.getWindow().getAttributes();
		layoutParams.width = getResources().getDisplayMetrics().widthPixels - BaseUtils.dpToPx(this, 96);
		alerDialog.getWindow().setAttributes(layoutParams);
		View titleView = confirm_view.findViewById(R.id.title);
		titleView.setVisibility(View.INVISIBLE);
		TextView messageView = (TextView) confirm_view.findViewById(R.id.message);
		messageView.setText("上次发布内容未完成，是否继续？\n");
		TextView okView = (TextView) confirm_view.findViewById(R.id.ok_go);
		okView.setText("确认");
		TextView cancelView = (TextView) confirm_view.findViewById(R.id.cancel);
		cancelView.setText("取消");
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDraftData(dataJson);
				alerDialog.dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declared as Object so it can hold either the Integer id or, for 283, a string.
				// With petTrade "1" the key becomes "LIFE_2831".
				Object buyId = Integer.valueOf(classifyId);
				if (classifyId == 283) {
					buyId = classifyId + petTrade;
				}
				SharedPreferences sharedPreferences = getSharedPreferences("LIFE_PUBLISH_JSON", MODE_PRIVATE);
				sharedPreferences.edit().remove("LIFE_" + buyId).apply();
				alerDialog.dismiss();
			}
		});
		alerDialog.show();
	}

	private void uploadImage(String sourcePath) {
		// Status and certState are set before the request, so a slow upload shows state 1.
		setStatusText("上传中", "#979797");
		certState = 1;
		UploadRepository repository = new UploadRepository();
		repository.uploadMediaWithUrls(this, sourcePath,UserSession.token, BaseUtils.getImei(this),null)
				.m4(AndroidSchedulers.mainThread())
				.e(new ErrorToastSubscriber<String[]>(this) {
					@Override
					protected void active(String[] entry) {
						// entry[0] is appended after entry[1]; for example, entry {"p.jpg",
						// "base/"} gives certValue "base/p.jpg", and certState becomes 3.
						String autoPath = entry[0];
						String image = entry[1];
						certValue = image+autoPath;
						setStatusText("查看", "#333333");
						certState = 3;

					}

					@Override
					public void onError(Throwable t) {
						// Failure resets the prompt and sets state 2; a tips dialog appears only
						// for ResultException, showing its message.
						setStatusText("点击添加", "#D8D8D8");
						certState = 2;
						if (t  instanceof ResultException)
						{
								showTipsDialog(t.getMessage());
						}
					}
				});

	}

	/**
	 * Inflated with attachToRoot false, so the caller adds the view. Labels are added in option
	 * order, which keeps label index x matched to options.get(x). When the option list is null or
	 * empty, no labels appear and the field value is untouched.
	 */
	private View createCheckboxView(final PublishStoreBean field) {
		View view = getLayoutInflater().inflate(R.layout.life_publish_checkbox_red, fieldContainer, false);
		TextView labelView = (TextView) view.findViewById(R.id.tv_label);
		labelView.setText(field.getLabel());
		final AutoLabelUI labelViewView = (AutoLabelUI) view.findViewById(R.id.label_view);

		final List<VidJsonBean> options = loadOptionList(field.getVid());
		String defaultValue = getFieldStr(draftJson, field.getField());
		labelViewView.clear();
		if (options != null && options.size() > 0) {
			for (int x = 0; x < options.size(); x++) {
				VidJsonBean option = options.get(x);
				labelViewView.addLabel(option.getValue());
			}
			labelViewView.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
				@Override
				public void onLabelClick(Label label, int position) {
					if (label.isSelected())
						label.setSelected(false);
					else
						label.setSelected(true);
					// Rebuilds the value from all selected labels after every click. With options
					// k1, k2, k3 and labels 0 and 2 selected, the value becomes "k1,k3".
					List<Label> labels = labelViewView.getLabels();
					int size = labels.size();
					String selectValue = "";
					for (int x = 0; x < size; x++) {
						if (labels.get(x).isSelected()) {
							selectValue+=((options.get(x)).getKey()+",");
						}
					}
					if (!TextUtils.isEmpty(selectValue)){
						// Drops the trailing comma; when nothing is selected the value stays "",
						// which clears the field.
						selectValue = selectValue.substring(0,selectValue.length() - 1);
					}
					field.setValue(selectValue);
				}
			});
			if (!TextUtils.isEmpty(defaultValue)) {
				// Each saved key selects the first option with an equal key; keys with no match
				// select nothing.
				String[] items = defaultValue.split(",");
				int size = options.size();
				for (String itemStr : items) {
					for (int x = 0; x < size; x++) {
						VidJsonBean option = options.get(x);
						if (option.getKey().equals(itemStr)) {
							Label label = labelViewView.getLabel(x);
							label.setSelected(true);
							break;
						}
					}
				}
				// Keeps the raw saved string, including keys that matched no option.
				field.setValue(defaultValue);
			}
		}

		return view;
	}

	/**
	 * 选择图片：本地相册或拍摄
	 */
	private void showVideoSelector(){
		// Offers album pick or camera capture from a bottom popup, dimming the screen with the
		// rl_black overlay while it is open.
		View view  = getLayoutInflater().inflate(R.layout.publish_selector_video_dialog, null);

		view.findViewById(R.id.img_new).setVisibility(View.GONE);
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popupwindow_bottom);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// Older Android releases need a background drawable before outside touches dismiss a
		// PopupWindow.
		popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
				// Runs however the popup closes, so the overlay never stays visible.
				findViewById(R.id.rl_black).setVisibility(View.GONE);
			}
		});


		TextView tv_local = view.findViewById(R.id.tv_local);
		RelativeLayout btn_camera = view.findViewById(R.id.rl_capture);
		TextView tv_cancel = view.findViewById(R.id.tv_cancel);

		tv_local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(popupWindow!=null){
						popupWindow.dismiss();
					}

					MediaPickerLauncher.pickPhotosWithLimit(LifePublishActivity.this, 1, 1, new MediaPickerLauncher.PhotosCallback() {
						@Override
						public void onPhotosSelected(ArrayList<Photo> photos) {
							// Only the first picked photo is uploaded, and a null or empty
							// selection does nothing; exceptions in this handler are swallowed.
							if (photos!=null&&photos.size()>0){
								uploadImage(photos.get(0).getPath());
							}

						}
					});
				}catch (Exception e){

				}
			}
		});

		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindow!=null){
					popupWindow.dismiss();
				}

				Intent i = new Intent(LifePublishActivity.this, VideoRecorderActivity.class);
				// JUSTPIC true is sent to the recorder along with the request code.
				i.putExtra("JUSTPIC", true);
				startActivityForResult(i, BUFFER_SIZE_MEDIUM);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
			}
		});


		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow!=null)
					popupWindow.dismiss();
			}
		});

		popupWindow.showAtLocation(findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		findViewById(R.id.rl_black).setVisibility(View.VISIBLE);

	}
	/**
	 * The uploaded certificate is copied first so it counts as a value. Groups and beans are then
	 * checked in history order, skipping beans with an empty field name. getRequire must not be
	 * null, since equals is called on it.
	 */
	private boolean validateRequiredFields(){

		if(!TextUtils.isEmpty(certValue)){
			setFieldValue("zhengshu",certValue);
		}
		for (int x = 0; x < fieldHistory.size(); x++) {
			ArrayList<PublishStoreBean> group = fieldHistory.get(x);
			for (int y = 0; y < group.size(); y++) {
				PublishStoreBean bean = group.get(y);
				if (!BaseUtils.isEmptyOrNull(bean.getField())) {
					LogUtils.logMessage(TAG, "checkText field" + bean.getField() + "------ value" + bean.getValue());
					if (bean.getRequire().equals("1")) {
						// The first required bean with an empty value fails validation unless its
						// field is the picture key, "newold" or "book_notes". A failing bean
						// labelled "电话" would show "电话必填!" and return false.
						if (BaseUtils.isEmptyOrNull(bean.getValue()) &&
								!bean.getField().equals(getPictureKey()) &&
								!bean.getField().equals("newold") &&
								!bean.getField().equals("book_notes")
										) {
							showTipsDialog(bean.getLabel() + "必填!");
							return false;
						}
					}
				}
			}
		}
		return true;
	}


}
