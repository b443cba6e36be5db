/*
 * Activity that reads a title and a URL from its intent extras, shows the title in the bar and
 * loads the URL in an injected WebView; the static getIntent(Context, String, String) builds that
 * intent with the same extra keys.
 */
package ks.cos.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.letugou.guide.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows one web page under the title it was opened with.
 */
public class SimpleWebActivity extends BaseNavigationFragmentActivity {

	@ViewInject(R.id.webview)
	private WebView webView;

	/**
	 * A static overload of the instance getIntent(); it builds the intent that opens this page.
	 */
	public static Intent getIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, SimpleWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_web);
		// Injection must follow setContentView, since it looks up R.id.webview in the inflated
		// layout.
		ViewUtils.inject(this);
		setTitle(getIntent().getStringExtra("title"));
		// Links open inside the WebView instead of the system browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
