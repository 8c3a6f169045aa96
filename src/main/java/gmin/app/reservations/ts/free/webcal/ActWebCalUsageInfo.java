/*
 * Shows the "sdr" extra in a text view, or an empty text when the extra is absent, above an OK
 * button that closes with RESULT_OK. ActWebCal opens it with request 21043.
 */
package gmin.app.reservations.ts.free.webcal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.reservations.ui.AppDataUtils;

/**
 * Usage information of the web calendar: shows the configured sub-directory ("sdr" extra), under
 * which the calendar is published. OK closes with RESULT_OK.
 */
public class ActWebCalUsageInfo extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme and the window feature are set before setContentView, as the window requires.
        AppDataUtils.applyAppTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView info = new TextView(this);
        String subDir = getIntent().getStringExtra("sdr");
        info.setText(subDir == null ? "" : subDir);
        root.addView(info);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with the back key instead keeps the activity's default result,
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        root.addView(ok);
        setContentView(root);
    }
}
