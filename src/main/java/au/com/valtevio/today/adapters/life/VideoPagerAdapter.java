/*
 * Supplies one LifeVideoFragment page per video, and every page gets the same category id, name
 * and path given at construction. The page count follows whatever list is held, with a null list
 * counting as zero pages. setVideos only replaces the list reference, and getItemPosition reports
 * every existing page as unchanged.
 */
package au.com.valtevio.today.adapters.life;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import au.com.valtevio.today.beans.life.LifeListVedio;
import au.com.valtevio.today.fragment.life.LifeVideoFragment;

import java.util.List;

public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<LifeListVedio> videos;
    private boolean enabled = false;
    private int categoryId;
    private String categoryName;
    private String categoryPath;

    public VideoPagerAdapter(FragmentManager mgr, List<LifeListVedio> videos, int categoryId, String categoryName, String categoryPath) {
        super(mgr);
        this.videos = videos;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryPath = categoryPath;
    }

    public LifeListVedio getVideo(int position) {
        // Returns null when no list is held or the position is past its end. For example, with
        // size 3 and position 3 the result is null.
        if (this.videos != null && position < this.videos.size()) {
            return videos.get(position);
        }
        return null;
    }

    public void setVideos(List<LifeListVedio> list) {
        this.videos = list;
    }

    @Override
    public int getCount() {
        return this.videos == null ? 0 : this.videos.size();
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int pos) {
        return LifeVideoFragment.newInstance(videos.get(pos), categoryId, categoryName, categoryPath);
    }

    public long getItemId(int position) {
        // The id is the video object's hashCode widened to long, so it follows that object's own
        // hashCode rather than the page position.
        return this.videos.get(position).hashCode();
    }

    // 返回PageView的标题
    @Override
    public CharSequence getPageTitle(int position) {
        return this.videos.get(position).getTitle();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_UNCHANGED makes the pager keep the fragments it already built at each position
        // when the data changes.
        return POSITION_UNCHANGED;
    }


}
