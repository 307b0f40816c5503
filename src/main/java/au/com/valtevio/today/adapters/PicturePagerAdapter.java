/*
 * Backs a view pager with a list of pages, each a fragment tagged with a type constant. The
 * constructor makes one picture-news fragment per title. addRecomPage and addAdsPage then parse
 * JSON with Gson and append a recommendation or ad page after those. getPageType and getTitle let
 * callers look up what sits at a position.
 */
package au.com.valtevio.today.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import au.com.valtevio.today.beans.NewsRecomBean;
import au.com.valtevio.today.beans.OneAdsBean;
import au.com.valtevio.today.fragment.news.NewsRecomFragment;
import au.com.valtevio.today.fragment.news.OneAdsFragment;
import au.com.valtevio.today.fragment.news.PicNewsFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PicturePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    private List<PageItem> pages = new ArrayList<>();

    public static final int TYPE_PIC = 1;
    public static final int TYPE_ADS = 2;
    public static final int TYPE_RECOM = 3;

    public PicturePagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
        // With null or empty titles, pages stays empty and getCount reports zero.
        if (titles != null && titles.size() > 0) {
            pages = new ArrayList<>();
            for (String title : titles) {
                pages.add(new PageItem(TYPE_PIC, PicNewsFragment.newInstance(title)));
            }
        }
    }

    public void addRecomPage(JSONArray recomArray) {
        List<NewsRecomBean> items = new Gson().fromJson(recomArray.toString(), new TypeToken<List<NewsRecomBean>>() {
        }.getType());
        pages.add(new PageItem(TYPE_RECOM, NewsRecomFragment.newInstance(items)));
    }

    public void addAdsPage(JSONObject adJson) {
        OneAdsBean bean = new Gson().fromJson(adJson.toString(), OneAdsBean.class);
        pages.add(new PageItem(TYPE_ADS, OneAdsFragment.newInstance(bean)));
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    /**
     * Positions past the titles, such as appended ad or recommendation pages, reuse the last
     * title. With 3 titles, position 4 returns titles.get(2).
     */
    public String getTitle(int position) {
        if (position < titles.size()) {
            return titles.get(position);
        } else {
            return titles.get(titles.size() - 1);
        }
    }

    public int getPageType(int position) {
        return pages.get(position).type;
    }

    class PageItem {
        private int type;
        private Fragment fragment;


        public PageItem(int type, Fragment fragment) {
            this.type = type;
            this.fragment = fragment;
        }
    }
}
