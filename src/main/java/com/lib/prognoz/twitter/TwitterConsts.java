package com.lib.prognoz.twitter;

/**
 * Keys of the default SharedPreferences that hold the Twitter access token, written by
 * TwitterLoginActivity and read back by TwitterUtils.
 */
public class TwitterConsts {
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";
}
