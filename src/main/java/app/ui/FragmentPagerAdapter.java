/*
 * Holds the pages of a ViewPager2 as two parallel lists, fragments and titles, filled by
 * addFragment. getItemCount reads the titles list, and createFragment returns the stored fragment
 * instance for a position. Pages must be added in display order before the pager asks for them.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FragmentPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;
    public final List<String> titles;

    public FragmentPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        Intrinsics.checkNotNull(fragmentManager);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int position) {
        // This returns the stored instance for the page, so position must be below the number
        // added.
        return this.fragments.get(position);
    }

    /**
     * Appends to both lists together, so index i in each refers to the same page and the two sizes
     * stay equal.
     */
    public final void addFragment(Fragment fragment, String str) {
        this.fragments.add(fragment);
        this.titles.add(str);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Counts titles, which matches the fragment count only because addFragment is the one
        // place that adds to either list.
        return this.titles.size();
    }
}
