/*
 * Hosts the group screens in a ViewPager2 linked to a TabLayout. onCreateView assigns tabTitles a
 * new three-slot array before inflating, and the adapter reads that array's length as its page
 * count, so the pager shows three pages. Because the array is static, each new host view replaces
 * it.
 */
package app.groupcolor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import callbacks.CloudSignInSuccessListener;
import ui.tabs.TabLayoutPagerMediator;

import gmin.app.reservations.ts.free.vehicles.OkClickListener;
import gmin.app.reservations.ts.free.R;

public class GroupsHostFragment extends Fragment {

    public GroupPagerAdapter pagerAdapter;
    // One entry per pager page
    public static String[] tabTitles;
    public ViewPager2 viewPager;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabTitles = new String[3];
        return inflater.inflate(R.layout.grps_act_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {


        // The adapter is tied to this fragment, so the pages live in its child fragment manager.
        pagerAdapter = new GroupPagerAdapter(this);
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tablayout);
        // The mediator links tab selection to pager pages; its listener receives this fragment.
        new TabLayoutPagerMediator(tabLayout, viewPager, new CloudSignInSuccessListener(0, this)).attach();
        view.findViewById(R.id.ok_btn).setOnClickListener(new OkClickListener(16, this));
    }
}
