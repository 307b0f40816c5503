/*
 * The update screen's answer when no newer version exists: the installed version and "already the
 * latest version".
 */
package au.com.valtevio.today.fragment.update;

import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class UpdateLatestFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        String version = "";
        try {
            PackageInfo info = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
        TextView versionText = new TextView(getContext());
        versionText.setText("当前版本 " + version);
        versionText.setTextSize(16);
        versionText.setGravity(Gravity.CENTER);
        versionText.setTextColor(Color.parseColor("#333333"));
        page.addView(versionText);
        TextView latest = new TextView(getContext());
        latest.setText("已是最新版本");
        latest.setTextColor(Color.parseColor("#999999"));
        latest.setGravity(Gravity.CENTER);
        latest.setPadding(0, (int) (8 * getResources().getDisplayMetrics().density), 0, 0);
        page.addView(latest);
        return page;
    }
}
