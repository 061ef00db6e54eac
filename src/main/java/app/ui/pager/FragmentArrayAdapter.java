package app.ui.pager;

import androidx.fragment.app.Fragment;

import b.b.h0;
import b.o.a.g_2;
import b.o.a.k_2;

/**
 * Keeps a fixed array of pages; the array is held by reference, so later changes to it show here.
 */
public class FragmentArrayAdapter extends k_2 {

    private final Fragment[] fragments;


    public FragmentArrayAdapter(@h0 g_2 fm, @h0 Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int e() {
        // Page count is the array length, so an empty array gives no pages.
        return fragments.length;
    }

    @Override
    public Fragment v(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence g(int position) {
        return null;
    }
}
