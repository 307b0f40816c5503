/*
 * Check-for-update screen that chooses between three fragments based on a version number. onCreate
 * sets the layout, wires the toolbar back button and calls loadVersionInfo. If MainActivity's
 * cached config carries a version above the threshold, UpdateFragment is shown at once with that
 * config. Otherwise a download fragment is shown while requestUpdateInfo posts to StartRepository.
 * The response's data object then replaces updateInfo, and showUpdateFragment hides the current
 * fragment and adds the update or latest fragment. updateInfo and currentFragment are the state
 * shared along this path.
 */
package au.com.valtevio.today.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.valtevio.today.MainActivity;
import au.com.valtevio.today.MediaTodayApp;
import au.com.valtevio.today.R;
import au.com.valtevio.today.UserSession;
import au.com.valtevio.today.fragment.update.UpdateDownloadFragment;
import au.com.valtevio.today.fragment.update.UpdateFragment;
import au.com.valtevio.today.fragment.update.UpdateLatestFragment;
import au.com.valtevio.today.repository.StartRepository;
import au.com.valtevio.today.server.ErrorToastSubscriber;
import au.com.valtevio.today.utils.BaseUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends SwipeActivity {
    private final int TYPE_FIRST = 1;
    private final int TYPE_SECOND = 2;
    private final int TYPE_THIRD = 3;
    /**
     * Last fragment added; showFragment hides it when hideStatus is true, so only the first
     * showFragment call may pass false.
     */
    private Fragment currentFragment = null;
    /**
     * Holds either the cached config or the server's data object; TYPE_THIRD serialises it into
     * UpdateFragment.
     */
    private JSONObject updateInfo;

    private void requestUpdateInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "2");
        map.put("sbID", BaseUtils.loadClientId(this));

        // A token is sent only while the login is valid.
        if(BaseUtils.refreshLoginState(MediaTodayApp.getAppContext())) {
            map.put("token", UserSession.token);
        }

        map.put("port", "0");
        postUpdateRequest(map);
    }

    private void loadVersionInfo() {
        // Stays 0 when there is no cached config or no version key, so the request path is taken;
        // for example, a null cachedConfig gives 0 and leads to TYPE_FIRST plus a request.
        int versionCode = 0;
        if (MainActivity.cachedConfig != null) {
            updateInfo = MainActivity.cachedConfig;
            try {
                versionCode = updateInfo.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //版本号不大于该值时，先显示加载页并请求最新版本信息
        final int versionValidation = 2023052903;
        if (versionCode > versionValidation) {
            showFragment(TYPE_THIRD, false);
        } else {
            showFragment(TYPE_FIRST, false);
            requestUpdateInfo();
        }
    }

    private void postUpdateRequest(Map<String, String> map) {
        StartRepository startRepository = new StartRepository();
        startRepository.checkVersionUp(map).subscribe(new ErrorToastSubscriber<JSONObject>() {
            @Override
            protected void active(JSONObject data) {
                try {
                    // A response without data, or any failure in showUpdateFragment, is logged and
                    // reported to the user, and the screen closes so the check can be run again.
                    updateInfo = data.getJSONObject("data");
                    showUpdateFragment();
                } catch (Exception e) {
                    e.printStackTrace();
                    // This callback runs on the request's worker thread, which cannot show a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UpdateActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
            }
        });
    }

    private void showFragment(int FRAGMENT_NUM, boolean hideStatus) {
        FragmentManager fm = UpdateActivity.this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The previous fragment is hidden, not removed, so fragments accumulate in the container.
        if (hideStatus) {
            ft.hide(currentFragment);
        }
        switch (FRAGMENT_NUM) {
            case TYPE_FIRST:
                currentFragment = new UpdateDownloadFragment();
                break;
            case TYPE_SECOND:
                currentFragment = new UpdateLatestFragment();
                break;
            case TYPE_THIRD:
                currentFragment = UpdateFragment.newInstance(updateInfo.toString());
                break;
        }
        ft.add(R.id.fragment_container, currentFragment);
        ft.show(currentFragment);
        // Allows the commit even after state is saved, since the network callback can arrive then;
        // such a commit may be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        findViewById(R.id.publish_btn).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.head_title)).setText("检查更新");
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showUpdateFragment() {
        int versionCode = 0;
        try {
            versionCode = updateInfo.getInt("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final int versionValidation = 2023052903;
        // Uses the same threshold as loadVersionInfo on the fresh data; a missing version yields 0
        // and shows the latest-version fragment.
        if (versionCode > versionValidation) {
            showFragment(TYPE_THIRD, true);
        } else {
            showFragment(TYPE_SECOND, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        BaseUtils.initTransparentToolbar(this, R.id.app_toolbar);
        // Order matters: views must exist before initView, and the fragment container must exist
        // before loadVersionInfo adds into it.
        initView();
        loadVersionInfo();
    }
}
