/*
 * Shows a web page under a title, with a button that leaves for the main screen. start packs the
 * title and URL into a bundle, and initView reads them back with the same keys, so the two must
 * agree. Links clicked in the page load inside this WebView. This page sends no requests, so it
 * handles no replies.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.R;

/**
 * 通用网页界面
 */

public class NormalWebViewActivity extends BaseActivity {

    /**
     * Both start and initView use these keys; changing one value changes what both write and read.
     */
    public static String INTENT_KEY_TITLE = "title";
    public static String INTENT_KEY_URL = "url";

    private TitleBar mTitleBar;
    private TextView mTvSure;
    private WebView mWebView;

    private String mTitle;
    private String mUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_webview);
        initView();
    }

    /**
     * Both extras are read from the bundle. Launching without extras throws, so the activity must
     * be started through start.
     */
    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            throw new IllegalArgumentException("请使用start方法启动本页面");
        }
        mTitle = bundle.getString(INTENT_KEY_TITLE);
        mUrl = bundle.getString(INTENT_KEY_URL);

        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mWebView = (WebView) findViewById(R.id.web_view);
        mTvSure = (TextView) findViewById(R.id.tv_sure);

        mTitleBar.setTitle(mTitle);
        // Opens MainActivity and then finishes, so this page is not left on the back stack.
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NormalWebViewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Loading the URL here and returning true keeps every followed link inside this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript is turned on and zooming is allowed for the loaded page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.loadUrl(mUrl);
    }

    /**
     * Nothing to handle, since this screen never queues a request.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }

    /**
     * Builds the intent and starts the activity itself, and returns nothing.
     */
    public static void start(Context context, @NonNull String title, @NonNull String url) {
        Intent intent = new Intent(context, NormalWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_TITLE, title);
        bundle.putString(INTENT_KEY_URL, url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
