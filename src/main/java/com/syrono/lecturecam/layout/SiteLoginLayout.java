/*
 * Hosts a login web page in a WebView and watches each navigation for a redirect that carries an
 * oauth_verifier. The model calls loadLoginPage with an authorization URL, and a null URL is
 * reported to the listener as a load failure. Pages run with JavaScript on, a loading panel stays
 * up until the first page finishes, and JavaScript alerts appear as app dialogs. When a page
 * starts at a URL containing both the verifier key and the localhost redirect host, loading stops
 * and both WebView clients are detached. The verifier's query value then goes to the listener.
 */
package com.syrono.lecturecam.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.model.SiteLoginModel;
import com.syrono.lecturecam.util.Util;

@SuppressLint("SetJavaScriptEnabled")
public class SiteLoginLayout extends BaseLayout implements SiteLoginModel.Listener {
	/**
	 * This host is matched with contains, together with the verifier key, to recognise the
	 * redirect that ends the login.
	 */
	private static final String REDIRECT_HOST = "http://localhost";
	private static final String KEY_VERIFIER = "oauth_verifier";
	
	private LinearLayout loadingLayout;
	private WebView mLoginWebView;
	
	private Listener mListener;
	
	public interface Listener {
		void executeLoginDone(String oauthVerifier);
		void executeFailToLoadLoginPage();
	}
	
	public SiteLoginLayout(Context context) {
		super(context, R.layout.site_login);
		
		initializeControls();
	}
	
	public void setListener(Listener listener) {
		mListener = listener;
	}
	
	@SuppressWarnings("deprecation")
	public Drawable getHomeAsUpIndicator() {
		return mContext.getResources().getDrawable(R.drawable.actionbar_prev);
	}
	
	public void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}
	
	private void initializeControls() {
		loadingLayout = getControl(R.id.login_page_loading_layout, LinearLayout.class);
		
		initializeWebView();
	}
	
	private void initializeWebView() {
		mLoginWebView = getControl(R.id.login_web_view, WebView.class);
		WebSettings webSettings = mLoginWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The client fields are set by field initializers, which run before the constructor body,
		// so they are non-null by the time this is called.
		mLoginWebView.setWebViewClient(mWebViewClient);
		mLoginWebView.setWebChromeClient(mWebChromeClient);
		mLoginWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Both substrings must appear. A URL on the redirect host with oauth_verifier=abc
			// matches, but a provider page that only mentions oauth_verifier in its URL does not.
			if(url.contains(KEY_VERIFIER) && url.contains(REDIRECT_HOST)) {
				// Stops the WebView from going on to fetch the redirect target before the verifier
				// is extracted.
				view.stopLoading();
				closeActivityWithVerifier(url);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// This fires for every finished page, but setWebViewVisible acts only on the first
			// one.
			SiteLoginLayout.this.setWebViewVisible();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL certificate error cancels the request, so that page does not load.
			handler.cancel();
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Shows the page's alert text in an app dialog titled with the localized log-in
			// string.
			showAlertDialog(Util.getLocalizedString(R.string.log_in), message, false, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The page's script stays blocked until the alert result is confirmed.
					result.confirm();
				}
			}, null);
			
			// Returning true tells the WebView the alert is handled here, so it shows no built-in
			// dialog.
			return true;
		}
	};
	
	private void setWebViewVisible() {
		// The visibility check makes this a one-time switch from the loading panel to the web
		// view.
		if(mLoginWebView.getVisibility() != View.VISIBLE) {
			loadingLayout.setVisibility(View.GONE);
			mLoginWebView.setVisibility(View.VISIBLE);
			// Gives the WebView focus so its form fields can take keyboard input.
			mLoginWebView.requestFocus(View.FOCUS_DOWN);
		}
	}
	
	private void closeActivityWithVerifier(String url) {
		// Detaching both clients stops later callbacks, such as page finish or alerts, from
		// reaching this layout.
		mLoginWebView.setWebViewClient(null);
		mLoginWebView.setWebChromeClient(null);
		
		Uri uri = Uri.parse(url);
		// getQueryParameter returns the decoded value, or null when the key is not a query
		// parameter (for example, when it appears only in the path). In that case the listener is
		// not called.
		String verifier = uri.getQueryParameter(KEY_VERIFIER);
		if(mListener != null && verifier != null) {
			mListener.executeLoginDone(verifier);
		}
	}
	
	@Override
	public void loadLoginPage(String authUrl) {
		if(authUrl == null) {
			mListener.executeFailToLoadLoginPage();
		} else {
			mLoginWebView.loadUrl(authUrl);
		}
	}
}
