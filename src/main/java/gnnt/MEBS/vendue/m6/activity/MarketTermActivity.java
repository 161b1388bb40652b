/*
 * Shows a market page in a WebView, loading the URL from MemoryData or the server root when that
 * URL is empty. Links open inside the same WebView. A progress dialog is shown from view setup
 * until a page finishes loading or the title bar's left button closes the screen.
 */
package gnnt.MEBS.vendue.m6.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.vendue.m6.Config;
import gnnt.MEBS.vendue.m6.MemoryData;
import gnnt.MEBS.vendue.m6.R;

public class MarketTermActivity extends BaseActivity
{

	private TitleBar mTitleBar;
	private WebView mWebView;
	/**
	 * This screen sends no requests, so replies are ignored.
	 */
	@Override
	protected void onReceiveRep(RepVO repVO)
	{

	}
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_term);
		setWindowStatusBarColor(R.color.theme_blue);
		intiViews();
		initDatas();
	}

	private void initDatas()
	{
		String url = MemoryData.getInstance().getMarketRightUrl();
		// The URL from MemoryData is called on directly, so it must not be null here.
		if (!url.isEmpty())
		{
			mWebView.loadUrl(url);
		}
		else
		{
			mWebView.loadUrl(Config.SERVER_ADDRESS + "/");
		}
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loading the link in this view and returning true keeps navigation inside the
				// WebView.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url)
			{

				// Runs after every page load; dismissing an already dismissed dialog has no
				// effect.
				mProgressDialog.dismiss();
			}
		});
	}

	private void intiViews()
	{
		mTitleBar = (TitleBar) findViewById(R.id.titleBar_market);
		mWebView = (WebView) findViewById(R.id.wv_market);
		mTitleBar.setOnLeftButtonClickListener(mOnclickListener);
		// The dialog is created here before initDatas starts loading, so onPageFinished has a
		// dialog to dismiss; the last argument lets the user cancel it.
		mProgressDialog = ProgressDialog.show(this, null, "通讯中，请稍后...", false, true);
	}

	private View.OnClickListener mOnclickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The dialog is dismissed before finishing so it is not left attached to a closed
			// activity.
			mProgressDialog.dismiss();
			finish();
		}
	};
}
