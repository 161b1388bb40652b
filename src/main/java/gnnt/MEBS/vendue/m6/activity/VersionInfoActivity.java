/*
 * Shows the app's installed versionName, read from PackageManager for its own package, and closes
 * when the title-bar back button is pressed.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.vendue.m6.R;

public class VersionInfoActivity extends BaseActivity {
    public static final String TAG = "VersionInfoActivity";
    private TitleBar mTitleBar;
    private TextView mTvAppName;
    private TextView mTvVersionInfo;

    /**
     * Empty override: this screen sends no requests and handles no replies.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        setWindowStatusBarColor(R.color.theme_blue);
        initView();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.info_titleBar);
        mTvAppName = (TextView) findViewById(R.id.tv_info_appName);
        mTvVersionInfo = (TextView) findViewById(R.id.tv_info_versionInfo);
        mTitleBar.setOnLeftButtonClickListener(onClickListener);
    }

    /**
     * versionNum starts empty, so if the package lookup throws, the error is logged and the
     * version field is shown blank.
     */
    private void initData() {
        String versionNum = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionNum = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GnntLog.e("VersionInfoActivity", e.getMessage());
        }
        mTvVersionInfo.setText(versionNum);
    }

    /**
     * Used only by the title bar's left button; it closes this screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
