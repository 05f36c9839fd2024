// Stand-in for Google Play services' OssLicensesMenuActivity: its licence list is made by a Gradle
// plugin that this build lacks. A plain screen that shows the title it is started with (the
// "title" extra); it has no licence list to show.
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(getTitle());
        setContentView(text);
    }
}
