package au.com.valtevio.today.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Backs a fragment pager with a replaceable fragment list and gives every tab an empty title.
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(ArrayList<Fragment> fragments)
    {
        // Swaps the list by reference and does not call notifyDataSetChanged, so callers must set
        // it before the adapter is shown or notify it themselves.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Every tab has an empty title, so any attached tab strip shows no text from this adapter.
        return "";
    }
}
