/*
 * Shows an about screen whose action bar is titled and whose text is the app name followed by this
 * package's version name from PackageManager.
 */
package com.taldevia.mile.app.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.taldevia.mile.app.base.BaseActivity;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutMeActivity extends BaseActivity {
    private OFActionBar actionBar;
    private TextView versionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        actionBar = (OFActionBar) findViewById(R.id.actionBar);
        versionTv = (TextView) findViewById(R.id.versionTv);

        actionBar.setTitles("关于我们");
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails or versionName is null, the text is just the app name and a
        // trailing space.
        versionTv.setText(getString(R.string.app_name) + " " + (version == null ? "" : version));
    }
}
