/*
 * Screen that lets the user tick which kinds of stored data to erase, then wipes them when the
 * clear button is pressed. onCreate inflates the layout and calls initViews, which binds the
 * checkboxes and sends both button clicks to onClick. onClick copies the five checkbox states,
 * unticks the boxes, and passes each flag to its own clear method, which does nothing when its
 * flag is false. All steps run in order inside the click handler.
 */
package au.com.valtevio.today;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import au.com.valtevio.today.activity.MonitorActivity;
import app.cache.CacheManager;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.utils.CacheUtils;
import au.com.valtevio.today.utils.FileUtil2;

public class ClearCacheActivity extends MonitorActivity implements
		View.OnClickListener {
	private static final String TAG = "ClearCacheActivity";
	private Button clearCacheButton;
	private CheckBox imageCheckBox;
	private CheckBox browserHistoryCheckBox;
	private CheckBox collectRecordCheckBox;
	private CheckBox commentHistoryCheckBox;
	private CheckBox lifePublishHistoryCheckBox;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_clear_cache);
		BaseUtils.initDefaultToolbar(this, R.id.app_toolbar);
		TextView textView=(TextView)findViewById(R.id.head_title);
		textView.setText("清除缓存");
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Must run after setContentView, because the findViewById lookups depend on the inflated
	 * layout.
	 */
	public void initViews() {
		clearCacheButton = (Button) findViewById(R.id.clear_cache_btn);
		// The background comes from the static MainActivity.solidBgRes, so it uses whatever value
		// that field holds when this screen opens.
		clearCacheButton.setBackgroundResource(MainActivity.solidBgRes);
		clearCacheButton.setOnClickListener(this);
		imageCheckBox = (CheckBox) findViewById(R.id.checkbox_image);
		browserHistoryCheckBox = (CheckBox) findViewById(R.id.checkbox_browser_history);
		collectRecordCheckBox = (CheckBox) findViewById(R.id.checkbox_collect_record);
		commentHistoryCheckBox = (CheckBox) findViewById(R.id.checkbox_comment_history);
		lifePublishHistoryCheckBox = (CheckBox) findViewById(R.id.checkbox_life_publish_history);
		(findViewById(R.id.backBtn)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int id=view.getId();
		if (id == R.id.backBtn) {
			finish();
		} else if (id == R.id.clear_cache_btn) {
			try {
				// The states are read into locals first, because resetCheckBoxes unticks the boxes
				// before any clearing starts.
				boolean isClearImage = imageCheckBox.isChecked();
				boolean isClearBrowserHistory = browserHistoryCheckBox
						.isChecked();
				boolean isClearCollectRecord = collectRecordCheckBox
						.isChecked();
				boolean isClearCommentHistory = commentHistoryCheckBox
						.isChecked();
				boolean isClearLifePublishHistory = lifePublishHistoryCheckBox
						.isChecked();
				// If nothing is ticked, only a prompt is shown: no boxes are reset and the button
				// is not touched.
				if (!isClearImage && !isClearBrowserHistory
						&& !isClearCollectRecord && !isClearCommentHistory
						&& !isClearLifePublishHistory) {
					Toast.makeText(this, "请选择一项要清除的内容",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(this, "开始清除中……", Toast.LENGTH_SHORT).show();
				resetCheckBoxes();
				// The button is blocked while the clears run and freed again at the end. If a step
				// throws, the catch skips the re-enable and the button stays unclickable.
				clearCacheButton.setClickable(false);
				clearImageCaches(isClearImage);
				clearBrowserHistory(isClearBrowserHistory);
				clearCollectRecords(isClearCollectRecord);
				clearCommentHistory(isClearCommentHistory);
				clearLifePublishHistory(isClearLifePublishHistory);
				Toast.makeText(this, "清除完毕", Toast.LENGTH_SHORT).show();
				clearCacheButton.setClickable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void clearImageCaches(boolean isClearImageCache) {
		if (isClearImageCache) {// 清除缓存
			// Empties two fixed folders under the app's cache directory, such as
			// <cacheDir>/picasso-cache/, before CacheUtils clears the app cache as a whole.
			FileUtil2.clearFiles(this.getCacheDir() + "/image_manager_disk_cache/");
			FileUtil2.clearFiles(this.getCacheDir() + "/picasso-cache/");
			CacheUtils.clearAppCache(this);
		}
	}

	/**
	 * Any exception while unticking is printed and ignored, so clearing still goes ahead.
	 */
	private void resetCheckBoxes() {
		try {
			imageCheckBox.setChecked(false);
			browserHistoryCheckBox.setChecked(false);
			collectRecordCheckBox.setChecked(false);
			commentHistoryCheckBox.setChecked(false);
			lifePublishHistoryCheckBox.setChecked(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clearLifePublishHistory(boolean isClearLifePublishHistory) {
	}

	private void clearCollectRecords(boolean isClearCollectRecord) {
	}

	private void clearCommentHistory(boolean isClearCommentHistory) {
		if (isClearCommentHistory) {
			// Uses the CacheManager instance fetched with this activity as context. The
			// browsing-history clear below works the same way.
			CacheManager.getInstance(this).clearCommentHistory();
		}
	}

	private void clearBrowserHistory(boolean isClearBrowserHistory) {
		if (isClearBrowserHistory) {
			CacheManager.getInstance(this).clearBrowsingHistory();
		}
	}
}
