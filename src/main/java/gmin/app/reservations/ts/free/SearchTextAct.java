/*
 * Searches the text passed in the "tx" extra as the user types a pattern. highlightMatches colors
 * every case-insensitive occurrence of the trimmed pattern and records their character offsets. It
 * then walks the TextView layout line by line, stores the indices of lines that contain the
 * pattern, shows the count and jumps to the first such line. navigateMatch moves currentMatchIndex
 * through those lines, clamped at both ends, and scrolls to the chosen line. onStart reruns
 * highlightMatches, while the pattern watcher and the arrow buttons drive later updates.
 */
package gmin.app.reservations.ts.free;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.reservations.ui.BaseActivity;

import gmin.app.reservations.ts.free.timeline.SearchTextWatcher;

import java.util.ArrayList;

import app.reservations.ui.SearchTextClickListener;
import app.reservations.ui.AppDataUtils;

public class SearchTextAct extends BaseActivity {

    public String bodyText;

    /**
     * matchOffsets holds the character offset of every match, and matchLines holds the index of
     * every layout line with at least one match.
     */
    public final ArrayList matchOffsets = new ArrayList();
    public final ArrayList matchLines = new ArrayList();

    /**
     * -1 means no line is selected; navigateMatch turns -1 into 0 on its first call.
     */
    public int currentMatchIndex;

    public final SearchTextAct activity = this;

    public final void highlightMatches() {

        SpannableString spannableString = new SpannableString(this.bodyText);
        String patternString
                = (((EditText) this.findViewById(R.id.pattern_etv)).getText().toString()).trim();
        // A color int from the theme, used for every highlight span.
        int options = AppDataUtils.getThemeColor(this, R.attr.textGreenColor);

        // A trimmed pattern shorter than 2 characters shows plain text and clears the match
        // lists and count.
        if (patternString.trim().length() < 2) {
            this.matchOffsets.clear();
            this.matchLines.clear();
            this.currentMatchIndex = -1;
            ((TextView) this.findViewById(R.id.match_cnt_tv)).setText("0");
            ((TextView) this.findViewById(R.id.main_text_tv)).setText(this.bodyText);
            return;
        }

        // The search resumes one character after each match, so overlapping matches count; for
        // "aaa" with pattern "aa", matches are found at 0 and 1.
        int offset, matchCount = 0;
        this.matchOffsets.clear();
        for(offset = 0; offset < this.bodyText.length();){
            offset = this.bodyText.toLowerCase().indexOf(patternString.toLowerCase(), offset);

            if(offset >= 0) {
                // Adding at index matchCount appends, because matchCount equals the list size.
                this.matchOffsets.add(matchCount, new Integer(offset));
                ++matchCount;
                // Exclusive-exclusive spans cover exactly the matched characters.
                spannableString.setSpan(new ForegroundColorSpan(options), offset, patternString.length() + offset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ++offset;
            }else{
                // No more matches, so offset is moved to the end to stop the loop.
                offset = this.bodyText.length();
            }
        }

        ((TextView) this.findViewById(R.id.main_text_tv)).setText(spannableString);

        // Match lines
        Layout localLayout = ((TextView)this.findViewById(R.id.main_text_tv)).getLayout();
        String textLine = (String)((TextView)this.findViewById(R.id.main_text_tv)).getText().toString();
        int lineStartOffset = 0;
        int lineEndOffset;
        this.matchLines.clear();
        matchCount = 0;
        // Each layout line is tested on its own, so a match that crosses a line break is not
        // counted on either line.
        for(int i = 0; i < ((TextView)this.findViewById(R.id.main_text_tv)).getLineCount(); ++i) {
            lineEndOffset = localLayout.getLineEnd(i);
            int matchPos = textLine.substring(lineStartOffset, lineEndOffset).toLowerCase().indexOf(patternString.toLowerCase(), 0);
            if(matchPos >= 0) {
                this.matchLines.add(matchCount, Integer.valueOf(i));
                ++matchCount;
            }
            lineStartOffset = lineEndOffset;
        }

        this.currentMatchIndex = -1;
        ((TextView)this.findViewById(R.id.match_cnt_tv)).setText("" + this.matchLines.size());
        // currentMatchIndex was just reset to -1, so this call selects index 0 and scrolls to the
        // first matching line.
        this.navigateMatch(R.id.ico_arrow_down);
    }

    public final void navigateMatch(int buttonResId){

        if(this.matchLines != null) {
            if (this.matchLines.size() == NONE) {
                return;
            }

            // The index is clamped: with 3 matching lines and index 2, down stays at 2, and at
            // index 0 up stays at 0.
            if (this.currentMatchIndex == -1) {
                this.currentMatchIndex = 0;
            } else {
                if (buttonResId == R.id.ico_arrow_up) {
                    if (this.currentMatchIndex > 0) {
                        --this.currentMatchIndex;
                    }
                } else if (buttonResId == R.id.ico_arrow_down) {
                    if (this.currentMatchIndex < this.matchLines.size() - 1) {
                        ++this.currentMatchIndex;
                    }
                }
            }

            if (this.currentMatchIndex != -1) {
                // Scrolls the ScrollView so the top pixel of the selected line is at the top.
                int lineTop = ((TextView) this.findViewById(R.id.main_text_tv)).getLayout().getLineTop(((Integer) this.matchLines.get(this.currentMatchIndex)).intValue());
                ((ScrollView) this.findViewById(R.id.center_layout)).scrollTo(0, lineTop);
            }
        }
    }

/*################################################################################################
            @Override
    ##################################################################################################*/
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppDataUtils.applyStatusBarColor(this.activity, R.id.act_layout);
    }

    /*#################################################################################################
            onCreate(Bundle savedInstanceState)
    ##################################################################################################*/
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppDataUtils.applyAppTheme(this.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.search_text_act);

        AppDataUtils.applyStatusBarColor(this, R.id.act_layout);


        this.currentMatchIndex = -1;

        ((TextView) this.findViewById(R.id.hdr_label)).setText(this.activity.getString(R.string.text_search));
        // null when the intent has no "tx" extra.
        bodyText = getIntent().getStringExtra("tx");
        ((TextView) this.findViewById(R.id.main_text_tv)).setText(this.bodyText);
        ((TextView) this.findViewById(R.id.match_cnt_tv)).setText("0");

        // assign listeners
        TextWatcher patternWatcher
                = new SearchTextWatcher(this, 5);

        ((EditText) this.findViewById(R.id.pattern_etv)).addTextChangedListener(patternWatcher);

        ((ImageView) this.findViewById(R.id.ico_arrow_up)).setOnClickListener(
                new SearchTextClickListener(this, 0));

        ((ImageView) this.findViewById(R.id.ico_arrow_down)).setOnClickListener(
                new SearchTextClickListener(this, 1));

        ((ImageButton) this.findViewById(R.id.cancel_btn)).setOnClickListener(
                new SearchTextClickListener(this, 2));
    }

    /*###############################################################################################
            onDestroy
    ##################################################################################################*/
    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /*###############################################################################################
            onResume
    ##################################################################################################*/
    @Override
    public final void onResume() {

        super.onResume();
    }

    /*###############################################################################################
            onStart
    ##################################################################################################*/
    @Override
    public final void onStart() {
        // The match state is rebuilt from the pattern currently in the field each time the
        // activity starts.
        super.onStart();

        // update view with bodyText and marked pattern, if pattern already specified.
        this.highlightMatches();
    }

    static {
        NONE = 0;
    }

    /**
     * Set to 0 in the static block and used by navigateMatch as the empty size of matchLines.
     */
    public static final int NONE;
}
