/*
 * Runs Twitter OAuth login in an embedded WebView. A first background task uses the consumer key
 * and secret from ShareKeyStore to get a request token and its authentication URL, which the
 * WebView then loads. The WebViewClient watches each navigation for a denial or for the custom
 * callback scheme. On the callback, a second task exchanges the verifier for an access token,
 * stores it in the default SharedPreferences and sends the intent's "tweet_msg" and "path_image"
 * through TwitterUtils.sendAll. The twitter and requestToken fields are shared between the two
 * tasks.
 */
package com.lib.prognoz.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lib.prognoz.keystore.ShareKeyStore;
import com.lib.prognoz.twitter.TwitterConsts;
import com.lib.prognoz.twitter.TwitterUtils;
import com.prognoz.export.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * <h1>Twitter Login Stub</h1>
 * <br>Handling and Obtaining Twitter Account Access tokens and Login 
 */
public class TwitterLoginActivity extends Activity {
	/**
	 * shouldOverrideUrlLoading recognises the login callback by this scheme.
	 */
	private static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-twitter";
	private static final String OAUTH_CALLBACK_URL = "x-oauthflow-twitter://callback";
	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	/**
	 * Any URL containing this substring is treated as the user refusing the login.
	 */
	private static final CharSequence LOGING_DENIED = "denied";
	/**
	 * Twitter Instance
	 */
	protected Twitter twitter;
	/**
	 * For obtaining twitter login requests
	 */
	private RequestToken requestToken;
	/**
	 * Let the user identify whether the client and server have been synchronized
	 */
	private ProgressBar mSpinner;
	/**
	 * Initial WebView layout 
	 */
	private FrameLayout layout;
	/**
	 * WebView
	 */
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		// Must run before any content is added, which is why it comes before addContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstance);
		layout = new FrameLayout(this);
		mSpinner = new ProgressBar(this);
		mSpinner.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_indeterminate_horizontal));
		layout.addView(mSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
		OAuthRequestTokenTask();
		addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	private void OAuthRequestTokenTask() {
		mSpinner.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// A null result means the token request failed; onPostExecute then shows an error
				// and finishes.
				String url= null;
				twitter= initTwitterInstance();
				try {
						// Kept in a field because RetrieveAccessTokenTask needs it to exchange the
						// verifier.
						requestToken= twitter.getOAuthRequestToken(OAUTH_CALLBACK_URL);
						url= requestToken.getAuthenticationURL();
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				return url;
			}

			@SuppressLint("SetJavaScriptEnabled") 
			@Override
			protected void onPostExecute(String url) {
				if ( url == null ){
					Toast.makeText(TwitterLoginActivity.this, getString(R.string.twitter_export_error), Toast.LENGTH_LONG).show();
					TwitterLoginActivity.this.finish();
					return;
				}
					
				webView = new WebView(TwitterLoginActivity.this);
				webView.setWebViewClient( new AppWebViewClients() );
				webView.getSettings().setJavaScriptEnabled(true);
				webView.loadUrl(url);
				// The spinner is added back after the WebView so that the FrameLayout draws it on
				// top.
				layout.removeAllViews();
				layout.addView(webView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				layout.addView(mSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER));
			}
			
		}.execute();
	}
	

	/**
	 * <br>Initialize Twitter instance 
	 */
	private Twitter initTwitterInstance() {
		final ConfigurationBuilder builder= new ConfigurationBuilder();
		builder.setOAuthConsumerKey( ShareKeyStore.getTwitterKey().getConsumerKey() );
		builder.setOAuthConsumerSecret( ShareKeyStore.getTwitterKey().getConsumerSecret() );
		
		final Configuration configuration = builder.build();
		final TwitterFactory factory = new TwitterFactory(configuration);
		return factory.getInstance();
	}
	
	// WebView Client for showing the login request
	private class AppWebViewClients extends WebViewClient	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			boolean res= false;
			final Uri uri = Uri.parse(url);
			if ( uri != null && uri.toString().contains(LOGING_DENIED) ) {
				Toast.makeText(getApplicationContext(), getString(R.string.twitter_login_denied), Toast.LENGTH_LONG).show();
				finish();
			}
			else {
				if (uri != null && uri.getScheme().equals(OAUTH_CALLBACK_SCHEME)) {
					new RetrieveAccessTokenTask().execute(uri);
					// RetrieveAccessTokenTask still reads this activity's intent extras in its
					// onPostExecute.
					finish();
				} else {
					webview.loadUrl(url);
				}
				res= true;
			}
			return res;
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mSpinner.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mSpinner.setVisibility(View.GONE);	
		}
	}
	
	// AsyncTask for getting Twitter access Token
	public class RetrieveAccessTokenTask extends AsyncTask<Uri, Void, Exception>{

		@Override
		protected Exception doInBackground(Uri... params) {
			Exception res= null ;
			final Uri uri= params[0];
			final String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
			// Only twitter is rebuilt here; requestToken must already have been set by the first
			// task.
			if (twitter == null ) {
				twitter= initTwitterInstance();
			}
			try {
				final AccessToken accessToken= twitter.getOAuthAccessToken(requestToken, verifier);
				storeAccessToken(accessToken);
			} catch (Exception e) {
				// The exception is returned instead of thrown so that onPostExecute, on the UI
				// thread, can report it.
				res = e;
			}
			return res;
		}
		
		/**
		 * <br>Store token data in the shared preferences 
		 */
		public void storeAccessToken(AccessToken accessToken) {
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext() );
		    SharedPreferences.Editor editor = prefs.edit();
		    editor.putString(TwitterConsts.OAUTH_TOKEN, accessToken.getToken());
		    editor.putString(TwitterConsts.OAUTH_TOKEN_SECRET, accessToken.getTokenSecret());
		    // commit writes synchronously, here on the background thread, before onPostExecute
		    // sends the tweet.
		    editor.commit();
		}
		
		@Override
		protected void onPostExecute(Exception res) {
			if ( res == null ){
				executeAfterAccessTokenRetrieval();
			}
			else {
				Toast.makeText(getBaseContext(), getString(R.string.twitter_export_error), Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(res);
		}
		
		/**
		 * <br>Call TwitterUtils sendAll method
		 */
		private void executeAfterAccessTokenRetrieval() {
			// getting data bundle with message to be post and the path of an image
			final String msg = getIntent().getExtras().getString("tweet_msg");
			// The message and image path come from the extras that launched this activity.
			final String mPath = getIntent().getExtras().getString("path_image");
			TwitterUtils.sendAll( getBaseContext(), msg, mPath);
		}
	}
}
