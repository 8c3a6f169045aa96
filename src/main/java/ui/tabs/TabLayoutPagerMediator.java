package ui.tabs;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import callbacks.CloudSignInSuccessListener;
import adlogging.Logger2;

import app.errors.ConsentErrorReporter;

import gmin.app.reservations.ts.free.R;

import app.groupcolor.GroupsHostFragment;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import gmin.app.reservations.ts.free.msgtpl.TabFragment;

import gmin.app.reservations.ts.free.thm2.ContextProvider;

import app.reservations.ui.AppDataUtils;

/**
 * A mediator to link a TabLayout with a ViewPager2. Note that the ViewPager2's adapter must be set
 * before calling {@link #attach()}.
 */
public final class TabLayoutPagerMediator {
  /**
   * The view pair is fixed at construction; only the attached flag and the adapter change later.
   */
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;
  public final CloudSignInSuccessListener tabSource;
  public boolean attached;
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
    // A second attach would register another page callback and adapter observer, so it is refused
    // with a log entry instead.
    if (attached) {
      Logger2.logError("TabLayoutMediator is already attached");
      return;
    }
    // The adapter is read once here, and populateTabs later uses this captured reference rather
    // than asking the pager again.
    adapter = viewPager.getAdapter();
    if (adapter == null) {
      Logger2.logError(
          "TabLayoutMediator attached before ViewPager2 has an "
              + "adapter");
      return;
    }

    // This is set only after the adapter check passes, so an attach that failed for lack of an
    // adapter can be retried.
    attached = true;

    // Add our custom OnPageChangeCallback to the ViewPager
    TabLayoutPageCallback pageChangeCallback = new TabLayoutPageCallback(tabLayout);
    ((ArrayList) viewPager.A.b).add(pageChangeCallback);

    // Now we'll add a tab selected listener to set ViewPager's current item
    PagerTabSelectedListener tabSelectedListener = new PagerTabSelectedListener(viewPager);
    ArrayList selectedListeners = tabLayout.n0;
    // The listener is added only if the list does not already hold an equal one.
    if (!selectedListeners.contains(tabSelectedListener)) {
      selectedListeners.add(tabSelectedListener);
    }

    // Add a adapter observer to handle item count changes
    androidx.viewpager2.adapter.b_2 adapterDataObserver =
        new androidx.viewpager2.adapter.b_2(2, this);
    adapter.observable.registerObserver(adapterDataObserver);

    // Now we'll populate ourselves from the pager adapter
    populateTabs();

    // Now update the scroll position to match the ViewPager's current item
    tabLayout.h(viewPager.getCurrentItem(), 0f, true, true, true);
  }

  /**
   * Builds one tab per adapter item and takes its icon and label from tabSource.variant and the
   * item position. With a null adapter, no tab is added.
   */
  public final void populateTabs() {
    tabLayout.f();
    ArrayList tabs = tabLayout.z;
    RecyclerView.Adapter adapter = this.adapter;
    if (adapter != null) {
      final int adapterCount = adapter.getItemCount();
      for (int i = 0; i < adapterCount; i++) {
        LayoutTab tab = tabLayout.e();
        CloudSignInSuccessListener tabSource = this.tabSource;
        // Variant 1 has icons for positions 0 to 5 only, and its text is always cleared to "".
        // Later positions get a tab with no icon.
        switch (tabSource.variant) {
            case 1: {
                TabFragment fragmentTabSource = (TabFragment) tabSource.target;
                switch (i) {
                    case 0:
                        String tsBtnTxt = fragmentTabSource.q(R.string.text_Signature);
                        int ico = AppDataUtils.getThemeResourceId(fragmentTabSource.k(), R.attr.ic_edit_color_drawable);
                        tab.setIcon(ico);
                        break;
                    case 1:
                        tsBtnTxt = fragmentTabSource.q(R.string.text_simplePatternC).replace(":", "");
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.k(), R.attr.ic_sms_cn);
                        tab.setIcon(ico);
                        break;
                    case 2:
                        tsBtnTxt = fragmentTabSource.q(R.string.text_extendedPatternC).replace(":", "");
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.k(), R.attr.ic_sms_cn2);
                        tab.setIcon(ico);
                        break;
                    case 3:
                        tsBtnTxt = fragmentTabSource.q(R.string.text_Remind).replace(":", "");
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.k(), R.attr.ic_bell_green_light_drawable);
                        tab.setIcon(ico);
                        break;
                    case 4:
                        tsBtnTxt = fragmentTabSource.q(R.string.text_Create);
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.k(), R.attr.blueRoundAddBtn_ico);
                        tab.setIcon(ico);
                        break;
                    case 5:
                        tsBtnTxt = fragmentTabSource.q(R.string.text_Delete);
                        ico = AppDataUtils.getThemeResourceId(fragmentTabSource.k(), R.attr.ic_trash_drawable);
                        tab.setIcon(ico);
                        break;
                }
                tab.setText("");
                break;
            }
            // Variant 5 labels positions 0 to 6 with theme names. Other positions, or any
            // exception while reading, leave the label empty.
            case 5: {
                Context context = ((ContextProvider) tabSource.target).k();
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
            // Every other variant value is treated as a GroupsHostFragment. Positions past 2 get
            // no icon, and their label is just the two leading spaces.
            default: {
                GroupsHostFragment fragmentGroup = (GroupsHostFragment) tabSource.target;
                String tabLabel = "";
                switch (i) {
                    case 0:
                        tabLabel = fragmentGroup.q(R.string.text_Groups);
                        tab.setIcon(AppDataUtils.getThemeResourceId(fragmentGroup.k(), R.attr.ic_group_form_btn));
                        break;
                    case 1:
                        tabLabel = fragmentGroup.q(R.string.text_Order).replace(":",
                                "");
                        tab.setIcon(AppDataUtils.getThemeResourceId(fragmentGroup.k(), R.attr.ic_sort_form_btn));
                        break;
                    case 2:
                        tabLabel = fragmentGroup.q(R.string.text_Colors).replace(":",
                                "");
                        tab.setIcon(AppDataUtils.getThemeResourceId(fragmentGroup.k(), R.attr.ic_sun));
                        break;
                }
                tab.setText("  " + tabLabel);
                break;
            }
        }
        // Now add the tab
        int newItemPosition = tabs.size();
        // A failure here returns from the whole method, so later items are not added and the
        // selection sync at the end is skipped.
        if (tab.parent != tabLayout) {
          ConsentErrorReporter.report("Tab belongs to a different TabLayout.");
          return;
        }

        // Tabs are always appended, so the tab's position is the list size before the add.
        tab.position = newItemPosition;
        tabs.add(newItemPosition, tab);

        int count = tabs.size();
        int selectedPosition = -1;
        // The tab was appended, so j starts at count and this loop never runs. For every added
        // tab, q therefore ends up as -1.
        for (int j = newItemPosition + 1; j < count; j++) {
          if (((LayoutTab) tabs.get(j)).position == tabLayout.q) {
            selectedPosition = j;
          }
          ((LayoutTab) tabs.get(j)).position = j;
        }
        tabLayout.q = selectedPosition;

        // Now actually add the tab view
        LayoutTabView tabView = tab.view;
        // A new tab view starts unselected; the selection is applied after all tabs exist.
        tabView.setSelected(false);
        tabView.setActivated(false);
        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT: the width wraps its content and the height
        // fills the strip.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(-2, -1);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
        // In this mode, a width of 0 with weight 1 splits the row evenly among tabs. Otherwise
        // each tab keeps its content width.
        if (tabLayout.e0 == 1 && tabLayout.b0 == 0) {
          llp.width = 0;
          llp.weight = 1;
        } else {
          llp.width = -2;
          llp.weight = 0;
        }
        // The view goes in at the same index as the tab in the list, so the view order matches the
        // tab positions.
        tabLayout.B.addView(tabView, newItemPosition, lp);
      }
      // Make sure we reflect the currently set ViewPager item
      if (adapterCount > 0) {
        // The pager item is clamped to the last tab. For example, with 3 tabs and current item 5,
        // tab 2 is selected.
        final int curItem = tabLayout.getTabCount() - 1;
        final int currItem = Math.min(viewPager.getCurrentItem(), curItem);
        // Selection is only reapplied when it differs from what the layout already shows.
        if (currItem != tabLayout.getSelectedTabPosition()) {
          LayoutTab selectedTab =
              currItem >= 0 && currItem < tabLayout.getTabCount()
                  ? (LayoutTab) tabs.get(currItem)
                  : null;
          tabLayout.g(selectedTab, true);
        }
      }
    }
  }
}
