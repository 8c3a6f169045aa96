/*
 * Links a TabLayout and a ViewPager2 in both directions and builds the tab labels and icons.
 * attach() must run once, after the pager has an adapter. It registers a page callback that moves
 * the tab indicator and selection, a tab listener that changes the page, and an adapter observer
 * that rebuilds every tab on any data change. populateTabs() creates one tab per adapter item,
 * taking its text and icon from tabSource.target according to tabSource.variant, then selects the
 * tab matching the current page. The attached flag and the captured adapter are the only state
 * shared between these steps.
 */
package ui.tabs;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import callbacks.CloudSignInSuccessListener;
import adlogging.Logger2;

import gmin.app.reservations.ts.free.R;

import app.groupcolor.GroupsHostFragment;

import androidx.recyclerview.widget.RecyclerView;

import gmin.app.reservations.ts.free.msgtpl.TabFragment;

import gmin.app.reservations.ts.free.thm2.ContextProvider;

import app.reservations.ui.AppDataUtils;

/**
 * A mediator to link a TabLayout with a ViewPager2. Note that the ViewPager2's adapter must be set
 * before calling {@link #attach()}.
 */
public final class TabLayoutPagerMediator {
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public final CloudSignInSuccessListener tabSource;
  /**
   * Guards against registering the callbacks and observer a second time.
   */
  public boolean attached;
  /**
   * Captured once in attach(), so populateTabs keeps using this adapter even if the pager later
   * gets another one.
   */
  public RecyclerView.Adapter adapter;

  /**
   * Creates a mediator to link the provided {@link TabLayout} with the {@link ViewPager2}.
   */
  public TabLayoutPagerMediator(
      TabLayout tabLayout,
      ViewPager2 viewPager,
      CloudSignInSuccessListener tabSource) {
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
    this.tabSource = tabSource;
  }

  /** Link the TabLayout and the ViewPager2 together. */
  public final void attach() {
    // A second call logs an error and returns without registering anything again.
    if (attached) {
      Logger2.logError("TabLayoutMediator is already attached");
      return;
    }
    adapter = viewPager.getAdapter();
    // With no adapter, attached stays false, so attach() can be called again once an adapter is
    // set.
    if (adapter == null) {
      Logger2.logError(
          "TabLayoutMediator attached before ViewPager2 has an "
              + "adapter");
      return;
    }

    attached = true;

    // Add our custom OnPageChangeCallback to the ViewPager
    viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The page offset moves the indicator smoothly between tabs while the pager is dragged.
        tabLayout.setScrollPosition(position, positionOffset, true);
      }

      @Override
      public void onPageSelected(int position) {
        // Selecting only when the positions differ stops a loop, since selecting a tab sets the
        // pager item again; pages beyond the tab count are ignored.
        if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
          tabLayout.selectTab(tabLayout.getTabAt(position), true);
        }
      }
    });

    // Now we'll add a tab selected listener to set ViewPager's current item
    // The listener is added only if the list does not already hold an equal one.
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // A tab tap scrolls the pager to the same index with a smooth animation.
        viewPager.setCurrentItem(tab.getPosition(), true);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });

    // Add a adapter observer to handle item count changes
    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        populateTabs();
      }

      @Override
      public void onItemRangeChanged(int positionStart, int itemCount) {
        populateTabs();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount) {
        populateTabs();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount) {
        populateTabs();
      }

      @Override
      public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        populateTabs();
      }
    });

    // Now we'll populate ourselves from the pager adapter
    populateTabs();

    // Now update the scroll position to match the ViewPager's current item
    tabLayout.setScrollPosition(viewPager.getCurrentItem(), 0f, true, true);
  }

  public final void populateTabs() {
    // All tabs are removed first, so the selection is lost and is set again at the end.
    tabLayout.removeAllTabs();
    RecyclerView.Adapter adapter = this.adapter;
    if (adapter != null) {
      // One tab is created for each adapter item.
      final int adapterCount = adapter.getItemCount();
      for (int i = 0; i < adapterCount; i++) {
        TabLayout.Tab tab = tabLayout.newTab();
        // The variant decides how target is cast; a target of another type throws
        // ClassCastException.
        CloudSignInSuccessListener tabSource = this.tabSource;
        // Variant 1 has icons and labels for positions 0 to 5 only.
        // Later positions get a tab with no icon.
        switch (tabSource.variant) {
            case 1: {
                TabFragment fragmentTabSource = (TabFragment) tabSource.target;
                String tsBtnTxt = "";
                switch (i) {
                    case 0:
                        tsBtnTxt = fragmentTabSource.getString(R.string.text_Signature);
                        int ico = AppDataUtils.getThemeResourceId(fragmentTabSource.requireContext(), R.attr.ic_edit_color_drawable);
                        tab.setIcon(ico);
                        break;
                    case 1:
                        // Colons are stripped from the label, so a resource text such as
                        // "Pattern:" becomes "Pattern".
                        tsBtnTxt = fragmentTabSource.getString(R.string.text_simplePatternC).replace(":", "");
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.requireContext(), R.attr.ic_sms_cn);
                        tab.setIcon(ico);
                        break;
                    case 2:
                        tsBtnTxt = fragmentTabSource.getString(R.string.text_extendedPatternC).replace(":", "");
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.requireContext(), R.attr.ic_sms_cn2);
                        tab.setIcon(ico);
                        break;
                    case 3:
                        tsBtnTxt = fragmentTabSource.getString(R.string.text_Remind).replace(":", "");
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.requireContext(), R.attr.ic_bell_green_light_drawable);
                        tab.setIcon(ico);
                        break;
                    case 4:
                        tsBtnTxt = fragmentTabSource.getString(R.string.text_Create);
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.requireContext(), R.attr.blueRoundAddBtn_ico);
                        tab.setIcon(ico);
                        break;
                    case 5:
                        tsBtnTxt = fragmentTabSource.getString(R.string.text_Delete);
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.requireContext(), R.attr.ic_trash_drawable);
                        tab.setIcon(ico);
                        break;
                }
                tab.setText(tsBtnTxt);
                break;
            }
            // Variant 5 names tabs 0 to 6 after the UI themes; later positions and any exception
            // thrown here leave the label empty.
            case 5: {
                Context context = ((ContextProvider) tabSource.target).requireContext();
                String tabLabel = "";
                try {
                    context.getSharedPreferences("athp", Context.MODE_PRIVATE);
                    switch (i) {
                        case 0:
                            tabLabel = context.getString(R.string.text_uiTheme0_name);
                            break;
                        case 1:
                            tabLabel = context.getString(R.string.text_uiTheme1_name);
                            break;
                        case 2:
                            tabLabel = context.getString(R.string.text_uiTheme2_name);
                            break;
                        case 3:
                            tabLabel = context.getString(R.string.text_uiTheme3_name);
                            break;
                        case 4:
                            tabLabel = context.getString(R.string.text_uiTheme4_name);
                            break;
                        case 5:
                            tabLabel = context.getString(R.string.text_uiTheme5_name);
                            break;
                        case 6:
                            tabLabel = context.getString(R.string.text_uiTheme6_name);
                            break;
                    }
                } catch (Exception e) {
                }
                tab.setText(tabLabel);
                break;
            }
            // Any other variant expects a groups fragment and labels only the first three tabs.
            default: {
                GroupsHostFragment fragmentGroup = (GroupsHostFragment) tabSource.target;
                String tabLabel = "";
                switch (i) {
                    case 0:
                        tabLabel = fragmentGroup.getString(R.string.text_Groups);
                        tab.setIcon(AppDataUtils.getThemeResourceId(fragmentGroup.requireContext(), R.attr.ic_group_form_btn));
                        break;
                    case 1:
                        tabLabel = fragmentGroup.getString(R.string.text_Order).replace(":",
                                "");
                        tab.setIcon(AppDataUtils.getThemeResourceId(fragmentGroup.requireContext(), R.attr.ic_sort_form_btn));
                        break;
                    case 2:
                        tabLabel = fragmentGroup.getString(R.string.text_Colors).replace(":",
                                "");
                        tab.setIcon(AppDataUtils.getThemeResourceId(fragmentGroup.requireContext(), R.attr.ic_sun));
                        break;
                }
                // Every label in this variant gets two leading spaces, for example "  Groups",
                // including the empty label of later positions.
                tab.setText("  " + tabLabel);
                break;
            }
        }
        // Now add the tab, unselected; the selection is applied after all tabs exist.
        tabLayout.addTab(tab, false);
      }
      // Make sure we reflect the currently set ViewPager item
      if (adapterCount > 0) {
        // Index of the last tab, used to clamp the pager's page; with page 4 and three tabs the
        // tab at index 2 is selected.
        final int curItem = tabLayout.getTabCount() - 1;
        final int currItem = Math.min(viewPager.getCurrentItem(), curItem);
        if (currItem != tabLayout.getSelectedTabPosition()) {
          // A null tab is passed only if the clamped index falls outside the tabs.
          TabLayout.Tab selectedTab =
              currItem >= 0 && currItem < tabLayout.getTabCount()
                  ? tabLayout.getTabAt(currItem)
                  : null;
          // Selecting a tab fires the tab listener, which sets the pager to that same index.
          tabLayout.selectTab(selectedTab, true);
        }
      }
    }
  }
}
