/*
 * Shows the bound email passed in the "user_main" extra, then fetches the current one with
 * mailSuccess and updates the display when the two differ. ButterKnife binds tvMailtips and the
 * to_next click in onCreate before initView, because initView writes to tvMailtips. The activity
 * is registered on EventBus between onCreate and onDestroy and backs out when a FinishPageEvent
 * arrives. to_next opens BindEmailActivity, and the publish button opens a help page.
 */
package au.com.valtevio.today.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.WebActivity;
import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.repository.UserRepository2;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import au.com.valtevio.today.event.FinishPageEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeEmailActivity extends SwipeActivity implements View.OnClickListener {
	@BindView(R.id.tv_mailtips)
	TextView tvMailtips;
	/**
	 * Address currently displayed; it starts from the intent extra and is replaced when the server
	 * returns a different one.
	 */
	private String email;

	private void initView() {
		BaseUtils.initGrayToolbar(this, R.id.app_toolbar);
		TextView mTitleText = (TextView) findViewById(R.id.head_title);
		mTitleText.setText("更换绑定邮箱");
		TextView publishBtn = (TextView) findViewById(R.id.publish_btn);
		publishBtn.setText("收不到邮件");
		findViewById(R.id.publish_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.publish_btn)).setTextColor(ContextCompat.getColor(getApplicationContext(),
				R.color.text_four_color));
		findViewById(R.id.backBtn).setOnClickListener(this);
		email = getIntent().getStringExtra("user_main");
		tvMailtips.setText("你的绑定邮箱："+email);
	}

	private void loadBoundEmail() {
		new UserRepository2().mailSuccess().observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ErrorToastSubscriber<String>(this, getDestroyPresenter()) {

					@Override
					protected void active(String boundEmail) {
						// markBound is called on every successful reply, before the comparison.
						UserSession.markBound(ChangeEmailActivity.this);
						if (!boundEmail.trim().equals(email.trim())) {
							//更新页面显示
							email = boundEmail;
							tvMailtips.setText("你的绑定邮箱："+boundEmail);
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.publish_btn:
				Intent intent = new Intent(ChangeEmailActivity.this, WebActivity.class);
				intent.putExtra("url", "http://h5.portal.example:1080/protocal/email.html");// 存入数据
				intent.putExtra("title", "为什么我收的邮箱绑定失败");// 存入数据
				BaseUtils.startActivityWithAnim(ChangeEmailActivity.this, intent);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_email);

		EventBus.getDefault().register(this);
		// Must run before initView, which sets text on the bound tvMailtips.
		ButterKnife.bind(this);
		initView();
		loadBoundEmail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishPageEvent event) {
		// Lets another screen close this one by posting the event.
		onBackPressed();
	}

	@OnClick(R.id.to_next)
	public void onViewClicked() {
		// Opens BindEmailActivity with a push-left animation; this screen stays on the back stack.
		startActivity(new Intent(this, BindEmailActivity.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_no);
	}
}
