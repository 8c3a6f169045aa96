/*
 * Builds the message templates screen in code, with a TabLayout over a ViewPager2 and no layout
 * file. PAGE_TYPES drives both the page count and the content of each page; titleOf and keyOf turn
 * a pattern type into its heading and its ConfigStore key. Pages are rebuilt from ConfigStore
 * every time they are bound, and onResume forces that rebind. The signature is stored directly by
 * tab 0's OK button, while the other templates are edited through EditMessageTemplatesAct by way
 * of the "md" extra.
 */
package gmin.app.reservations.ts.free.msgtpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import callbacks.CloudSignInSuccessListener;
import ui.tabs.TabLayoutPagerMediator;

import app.reservations.ui.AppDataUtils;
import app.reservations.ui.ConfigStore;

import gmin.app.reservations.ts.free.EditMessageTemplatesAct;
import gmin.app.reservations.ts.free.R;

/**
 * The message templates screen: one tab per template. Tab 0 edits the SMS signature in place; the
 * others show the stored templates, each with a button that opens EditMessageTemplatesAct for its
 * pattern type ("md"): 1 simple (0), 2 extended (1), 3 reminder (2), 4 on a created appointment (3)
 * and to the employee (5), 5 on a cancelled appointment (4).
 */
public class TabFragment extends Fragment {

    /** Pattern types shown on tabs 1 to 5. */
    static final int[][] PAGE_TYPES = {{}, {0}, {1}, {2}, {3, 5}, {4}};
    /** Tab icons (theme attributes) of tabs 0 to 5. */
    static final int[] TAB_ICONS = {R.attr.ic_edit_color_drawable, R.attr.ic_sms_cn, R.attr.ic_sms_cn2,
            R.attr.ic_bell_green_light_drawable, R.attr.blueRoundAddBtn_ico, R.attr.ic_trash_drawable};

    /**
     * Kept as a field so onResume can reach the adapter; it is null until onCreateView has run.
     */
    public ViewPager2 viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached, which cannot happen while views
        // are being created.
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // TabLayout insists on an AppCompat/Material theme, which the app's themes are not; dark under
        // the dark app themes (0 to 3), light under the others, as the tab icons expect
        TabLayout tabLayout = new TabLayout(new android.view.ContextThemeWrapper(context, AppDataUtils.readStoredIndex(context) < 4
                ? com.google.android.material.R.style.Theme_MaterialComponents_NoActionBar : com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar));
        // A null tint stops the TabLayout from recolouring the icons with its own tint.
        tabLayout.setTabIconTint(null); // the tab icons show their own colours
        // Scrollable mode lets the six tabs run past the screen width instead of squeezing them.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager2(context);
        // A zero height with weight 1 lets the pager fill whatever height the tab row leaves.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        viewPager.setAdapter(new PageAdapter());
        new TabLayoutPagerMediator(tabLayout, viewPager, new CloudSignInSuccessListener(1, this)).attach();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // a template edited in EditMessageTemplatesAct shows its new text
        if (viewPager != null && viewPager.getAdapter() != null) {
            // notifyDataSetChanged rebinds every page, so onBindViewHolder reads the stored texts
            // from ConfigStore again.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Any type other than 0 to 4 falls to the default, so 5 (and any unknown value) gets the
     * to-employee heading.
     */
    static int titleOf(int patternType) {
        switch (patternType) {
            case 0: return R.string.text_SimplePattern;
            case 1: return R.string.text_ExtendedPattern;
            case 2: return R.string.text_ReminderPattern;
            case 3: return R.string.text_SMSonCreatedAppointmentC;
            case 4: return R.string.text_SMSonCancelledAppointmentC;
            default: return R.string.text_emp_SMS_C;
        }
    }

    /**
     * Uses the same mapping as titleOf; for example, type 3 gives the on-created heading and the
     * auto-confirm-on-created key.
     */
    static int keyOf(int patternType) {
        switch (patternType) {
            case 0: return R.string.appCfg_msgSimpleTemplate;
            case 1: return R.string.appCfg_msgExtTemplate;
            case 2: return R.string.appCfg_msgRmdTemplate;
            case 3: return R.string.appCfg_msgAutoConfirmOnRsvCreatedTemplate;
            case 4: return R.string.appCfg_msgAutoConfirmOnRsvCancelTemplate;
            default: return R.string.appCfg_msg2employeeOnRsvActionTemplate;
        }
    }

    final class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // Six pages: index 0 is the signature page, and 1 to 5 follow PAGE_TYPES.
            return PAGE_TYPES.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder is only an empty ScrollView; its content is built in onBindViewHolder.
            ScrollView page = new ScrollView(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            ScrollView page = (ScrollView) holder.itemView;
            // A ScrollView holds a single child, and a recycled holder still has the previous
            // page's list, so the old list must be removed before the new one is added.
            page.removeAllViews();
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dialog_layout_margin);
            list.setPadding(margin, margin, margin, margin);
            page.addView(list);
            // PAGE_TYPES[0] is empty, so without this branch page 0 would show nothing.
            if (position == 0) {
                TextView title = new TextView(context);
                title.setText(context.getString(R.string.text_Signature));
                list.addView(title);
                EditText signature = new EditText(context);
                signature.setText(ConfigStore.getValue(context, context.getString(R.string.app_cfg_param_sms_sign)));
                list.addView(signature);
                Button save = new Button(context);
                save.setText(android.R.string.ok);
                // The signature is stored, trimmed, only on OK; typed text that was not saved is
                // lost whenever the page is rebound, for example in onResume.
                save.setOnClickListener(v -> ConfigStore.storeValue(context,
                        context.getString(R.string.app_cfg_param_sms_sign), signature.getText().toString().trim()));
                list.addView(save);
                return;
            }
            // Page 4 has two types, so it shows two heading, text and button blocks: 3, then 5.
            for (int patternType : PAGE_TYPES[position]) {
                TextView title = new TextView(context);
                title.setText(context.getString(titleOf(patternType)));
                list.addView(title);
                TextView text = new TextView(context);
                text.setText(ConfigStore.getValue(context, context.getString(keyOf(patternType))));
                // Half the page margin is used above and below each template text to set it apart
                // from its heading and button.
                text.setPadding(0, margin / 2, 0, margin / 2);
                list.addView(text);
                Button edit = new Button(context);
                edit.setText(context.getString(R.string.lbl_edit));
                // The lambda keeps its own patternType, so each button opens the editor for its
                // own template.
                edit.setOnClickListener(v -> {
                    Intent intent = new Intent(context, EditMessageTemplatesAct.class);
                    intent.putExtra("md", patternType);
                    startActivity(intent);
                });
                list.addView(edit);
            }
        }
    }
}
