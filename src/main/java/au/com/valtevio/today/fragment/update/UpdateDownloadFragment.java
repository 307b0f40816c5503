/*
 * The first page of the update screen: a spinner and "checking for updates" while the newest
 * version's details are fetched.
 */
package au.com.valtevio.today.fragment.update;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class UpdateDownloadFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText("正在检查更新...");
        text.setTextColor(Color.parseColor("#666666"));
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        page.addView(text);
        return page;
    }
}
