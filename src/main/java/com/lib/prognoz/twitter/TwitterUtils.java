package com.lib.prognoz.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.lib.prognoz.keystore.ShareKeyStore;
import com.prognoz.export.R;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtils {
	/**
	 * True when an access token and its secret are stored; the token itself is not checked
	 * with Twitter.
	 */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		final String token = prefs.getString(TwitterConsts.OAUTH_TOKEN, "");
		final String secret = prefs.getString(TwitterConsts.OAUTH_TOKEN_SECRET, "");
		return token.length() > 0 && secret.length() > 0;
	}

	/**
	 * Tweets the message with the image, using the stored access token. Called on the UI thread:
	 * the network work runs in a background task and the result is shown as a toast.
	 */
	public static void sendAll(final Context context, final String msg, final String imagePath) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					final ConfigurationBuilder builder = new ConfigurationBuilder();
					builder.setOAuthConsumerKey(ShareKeyStore.getTwitterKey().getConsumerKey());
					builder.setOAuthConsumerSecret(ShareKeyStore.getTwitterKey().getConsumerSecret());
					builder.setOAuthAccessToken(prefs.getString(TwitterConsts.OAUTH_TOKEN, ""));
					builder.setOAuthAccessTokenSecret(prefs.getString(TwitterConsts.OAUTH_TOKEN_SECRET, ""));
					final Twitter twitter = new TwitterFactory(builder.build()).getInstance();
					twitter.updateStatus(new StatusUpdate(msg).media(new File(imagePath)));
					return Boolean.TRUE;
				} catch (Exception e) {
					e.printStackTrace();
					return Boolean.FALSE;
				}
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				final int idMsg = sent ? R.string.twitter_export_ok : R.string.twitter_export_error;
				Toast.makeText(context, context.getString(idMsg), Toast.LENGTH_LONG).show();
			}
		}.execute();
	}
}
