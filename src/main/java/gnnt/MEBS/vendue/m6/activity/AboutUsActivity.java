/*
 * Shows a titled screen with the app's version name, read from the package manager, and a back
 * button that closes it.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.vendue.m6.R;

/**
 * 关于我们：应用名称与版本
 */
public class AboutUsActivity extends BaseActivity {
    private static final String TAG = "AboutUsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setWindowStatusBarColor(R.color.theme_blue);

        TitleBar titleBar = (TitleBar) findViewById(R.id.aboutUs_titleBar);
        titleBar.setOnLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Stays empty if the package lookup fails, so the version line is still shown, just
        // without a number.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GnntLog.e(TAG, e.getMessage());
        }
        ((TextView) findViewById(R.id.tv_about_us_version)).setText(getString(R.string.about_us_version, versionName));
    }

    /**
     * This screen queues no communication tasks, so there are no replies to handle.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {
    }
}
