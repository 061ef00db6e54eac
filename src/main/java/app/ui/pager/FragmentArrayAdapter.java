/*
 * Pages through a fixed array of fragments kept as passed in; the page count is the array length
 * and each position returns the fragment at that index.
 */
package app.ui.pager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentArrayAdapter extends FragmentPagerAdapter {

    private final Fragment[] fragments;


    public FragmentArrayAdapter(@NonNull FragmentManager fm, @NonNull Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No page titles.
        return null;
    }
}
