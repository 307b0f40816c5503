/*
 * Sets a withdrawal password in two steps, using a non-swipeable pager with two
 * WithdrawPasswordFragment pages, types 0 and 1. The fragments report each entry by posting a
 * PasswordEvent, which onNext receives on the main thread while the activity is registered. The
 * first entry is stored and the pager moves to page 1. The second entry is compared with it: a
 * match is submitted through setDealPass, and a mismatch posts PasswordMismatchEvent and
 * returns to page 0. On success a flag is saved in the "WEALTH" preferences and the current intent
 * is forwarded to MyCashDetailActivity.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.activity.BaseActivity;
import au.com.valtevio.today.adapters.FragmentTabAdapter;
import au.com.valtevio.today.fragment.wealth.WithdrawPasswordFragment;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;
import au.com.valtevio.today.views.NoScrollViewPager;

import au.com.valtevio.today.event.PasswordEvent;
import au.com.valtevio.today.event.PasswordMismatchEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrwapassActivity extends BaseActivity implements View.OnClickListener {

	private NoScrollViewPager viewPager;
	/**
	 * First entry from page 0; set to null again on a mismatch.
	 */
	private String password;

	/**
	 * 记录已设置提现密码，并进入提现页面
	 */
	private void onPasswordSaved() {
		hideProgressBar();
		// commit writes synchronously, so the flag is stored before the next activity starts.
		getSharedPreferences("WEALTH", MODE_PRIVATE).edit().putString("WEALTH_HASSPWS", "1").commit();
		// Reusing getIntent keeps whatever extras this screen received when it is retargeted to
		// MyCashDetailActivity.
		Intent intent = getIntent();
		intent.setClass(this, MyCashDetailActivity.class);
		BaseUtils.startActivityWithAnim(this, intent);
		onBackPressed();
	}

	private void initView() {
		BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
		TextView mTitleText = (TextView) findViewById(R.id.head_title);
		mTitleText.setText("设置提现密码");
		findViewById(R.id.backBtn).setOnClickListener(this);
		viewPager = (NoScrollViewPager) findViewById(R.id.viewtabpager);
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(WithdrawPasswordFragment.newInstance(0));
		list.add(WithdrawPasswordFragment.newInstance(1));
		adapter.setFragments(list);
		viewPager.setAdapter(adapter);
	}

	/**
	 * @param password 交易密码
	 */
	private void submitPassword(String password) {
		showProgressBar(false, true, "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("sbID", BaseUtils.loadClientId(this));
		map.put("dealpass", password);
		map.put("token", UserSession.token);
		map.put("isreset", "0");
		new UserRepository2().setDealPass(map).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<String>() {

					@Override
					protected void active(String response) {
						onPasswordSaved();
					}

					@Override
					public void onError(Throwable throwable) {
						// The progress bar is hidden before the base error handling runs, and a
						// fixed failure toast follows.
						DrwapassActivity.this.hideProgressBar();
						super.onError(throwable);
						Toast.makeText(DrwapassActivity.this, "设置交易密码失败", Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * @param msg
	 */
	private void showPasswordError(String msg) {
		hideProgressBar();
		Toast.makeText(this, (msg == null ? "设置交易密码失败" : msg), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				onBackPressed();
				break;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see au.com.valtevio.today.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drwapass);
		EventBus.getDefault().register(this);
		initView();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see au.com.valtevio.today.activity.BaseActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 第一次输入后进入确认页，两次一致则提交，否则清空并回到第一页
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNext(PasswordEvent passwordEvent) {
		// Type 0 comes from the first page; any other type is treated as the confirmation entry.
		if (passwordEvent.getType() == 0) {
			password = passwordEvent.getPassword();
			viewPager.setCurrentItem(1, true);
		} else {
			// For example, "1234" followed by "1243" fails here: the stored entry is dropped, the
			// fragments are notified, and the user starts again on page 0.
			if (passwordEvent.getPassword().equals(password)) {
				submitPassword(password);
			} else {
				password = null;
				EventBus.getDefault().post(new PasswordMismatchEvent());
				viewPager.setCurrentItem(0, true);
			}
		}
	}
}
