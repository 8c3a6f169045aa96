/*
 * Supplies the tab pages: position 0 builds GroupListFragment, 1 builds ItemListFragment, and any
 * other position GroupColorFragment, each with its position stored under "object". The page count
 * is the length of GroupsHostFragment.tabTitles, so that static array must be set before the pager
 * asks for its count.
 */
package app.groupcolor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class GroupPagerAdapter extends FragmentStateAdapter {

    @Override
    public final int getItemCount() {
        return (GroupsHostFragment.tabTitles.length);
    }

    public GroupPagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final Fragment createFragment(int position) {
        Fragment frag;
        Bundle args;
        if (position == 0) {
            frag = new GroupListFragment();
            args = new Bundle();
            args.putInt("object", position);
        } else if (position == 1) {
            frag = new ItemListFragment();
            args = new Bundle();
            args.putInt("object", position);
        } else {
            frag = new GroupColorFragment();
            args = new Bundle();
            args.putInt("object", position);
        }
        frag.setArguments(args);
        return (frag);
    }
}
