/*
 * Builds the theme chooser as a vertical layout of scrollable tabs above a ViewPager2, with a
 * mediator linking the two. The adapter rebuilds each page on every bind, creating its views from
 * a context wrapped in the theme at the same index. The "ati" value in the "athp" preferences is
 * the state shared by the screen: it is read to pick the opening page and written by a page's OK
 * button before the activity finishes with the chosen index.
 */
package gmin.app.reservations.ts.free.thm2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import callbacks.CloudSignInSuccessListener;
import ui.tabs.TabLayoutPagerMediator;

import app.reservations.ui.AppDataUtils;

import gmin.app.reservations.ts.free.R;

/**
 * The theme chooser: one tab per UI theme (0 to 6), each page drawn in its theme. OK on a page
 * stores the theme's index ("ati" in the "athp" preferences) and ends the screen with RESULT_OK and
 * the index in the "idx" extra, so the settings screen restarts in the new theme.
 */
public class ContextProvider extends Fragment {

    /**
     * The position indexes both this array and AppDataUtils.THEMES, so the two must keep the same
     * order. THEMES needs at least as many entries, and the length of this array sets the page
     * count.
     */
    static final int[] THEME_NAMES = {R.string.text_uiTheme0_name, R.string.text_uiTheme1_name,
            R.string.text_uiTheme2_name, R.string.text_uiTheme3_name, R.string.text_uiTheme4_name,
            R.string.text_uiTheme5_name, R.string.text_uiTheme6_name};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // the tabs are Material views, which need a Material (AppCompat) theme
        TabLayout tabLayout = new TabLayout(new ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A height of 0 with weight 1 lets the pager fill whatever height the tabs leave.
        ViewPager2 viewPager = new ViewPager2(context);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.setAdapter(new ThemePageAdapter());
        new TabLayoutPagerMediator(tabLayout, viewPager, new CloudSignInSuccessListener(5, this)).attach();
        // open on the theme in use
        viewPager.setCurrentItem(context.getSharedPreferences("athp", Context.MODE_PRIVATE).getInt("ati", 0), false);
        return root;
    }

    final class ThemePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return THEME_NAMES.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder is only a plain full-size container. The themed content is added in
            // onBindViewHolder because holders are reused for other positions.
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout page = (LinearLayout) holder.itemView;
            // A recycled holder still carries the sample of the theme it showed before, so it is
            // cleared first.
            page.removeAllViews();
            // Every view below is created from this wrapper, so it takes the styles of the page's
            // theme rather than the activity's.
            Context themed = new ContextThemeWrapper(page.getContext(), AppDataUtils.THEMES[position]);
            LinearLayout sample = new LinearLayout(themed);
            sample.setOrientation(LinearLayout.VERTICAL);
            sample.setGravity(Gravity.CENTER);
            // A result of 0 is treated as no resolvable background, and the page then keeps its
            // default.
            int background = AppDataUtils.getThemeResourceId(themed, android.R.attr.windowBackground);
            if (background != 0) {
                sample.setBackgroundResource(background);
            }
            TextView name = new TextView(themed);
            name.setText(themed.getString(THEME_NAMES[position]));
            name.setGravity(Gravity.CENTER);
            sample.addView(name);
            Button ok = new Button(themed);
            ok.setText(android.R.string.ok);
            final int index = position;
            // The listener keeps the position this page was bound to. A later bind replaces the
            // button and its listener.
            ok.setOnClickListener(v -> {
                Activity activity = requireActivity();
                // commit writes synchronously, so the new index is stored before the activity ends
                // and the caller restarts.
                activity.getSharedPreferences("athp", Context.MODE_PRIVATE).edit().putInt("ati", index).commit();
                Intent result = new Intent();
                result.putExtra("idx", index);
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            });
            sample.addView(ok);
            page.addView(sample, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
