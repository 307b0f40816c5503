/*
 * Pages through the video listings of a life list (LifeListActivity in video-only mode): one
 * LifeVideoFragment per listing, starting at the tapped one. Extras: "DATALIST" (the listings),
 * "CURRENTITEM" (the tapped index), "TID", "mTname" and "lifetype" (handed on to every page).
 */
package au.com.valtevio.today.activity.life;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import au.com.valtevio.today.activity.SwipeActivity;
import au.com.valtevio.today.adapters.life.VideoPagerAdapter;
import au.com.valtevio.today.beans.life.LifeListVedio;

import java.util.List;

public class VideoListActivity extends SwipeActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        List<LifeListVedio> videos = (List<LifeListVedio>) getIntent().getSerializableExtra("DATALIST");
        pager.setAdapter(new VideoPagerAdapter(getSupportFragmentManager(), videos, getIntent().getIntExtra("TID", 0),
                getIntent().getStringExtra("mTname"), getIntent().getStringExtra("lifetype")));
        pager.setCurrentItem(getIntent().getIntExtra("CURRENTITEM", 0));
    }
}
