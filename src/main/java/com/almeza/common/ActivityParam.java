/*
 * Holds the OAuth endpoint and callback constants for the Twitter sign-in, plus the keys used to
 * pass values between activities in intent extras.
 */
package com.almeza.common;

public class ActivityParam
{	
	/**
	 * The access, authorize and request URLs are the three OAuth endpoints, used in request-token,
	 * authorize, access-token order.
	 */
	public static final String ACCESS_URL = "http://api.twitter.com/oauth/access_token";
	public static final String AUTHORIZE_URL = "http://api.twitter.com/oauth/authorize";
	public static final String REQUEST_URL = "http://api.twitter.com/oauth/request_token";
	public static final String OAUTH_CALLBACK_SCHEME	= "x-oauthflow-twitter";
	public static final String OAUTH_CALLBACK_HOST		= "callback";
	/**
	 * Built from the scheme and host above, so the callback that comes back can be matched against
	 * either part on its own.
	 */
	public static final String OAUTH_CALLBACK_URL		= OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	public static final String TOPIC_ID = "topic_filter";
	public static final String TOPIC_CODE = "topic_code";
	public static final String TABID = "tabid";
	/**
	 * AbstractSelectCompareActivity reads this extra into its country-to-hide field when it
	 * starts.
	 */
	public static final String COUNTRY_HIDE_CODE = "country_code_hide";
	public static final String HELP_ID = "help_id";
	public static final String INDICATOR_CODE = "indicator_code";
	public static final String COUNTRY_CODE = "country_code";
	public static final String SCREENSHOT_KEY = "SCREENSHOT";
    public static final String INDICATOR_ID = "indicator_id";
    public static final String INDICATOR_LIST="indicator_list";
    public static final String INDICATOR ="indicator";
    public static final String INDICATORS ="indicators";
    public static final String LAST_YEAR ="last_year";
    public static final String FIRST_YEAR ="first_year";
    public static final String COUNTRY_ID ="country_id";
    public static final String LOCATION_ID="location_id";
    public static final String COUNTRIES ="countries";
    public static final String CUSTOM_QUERY="custom_query";
    public static final String STATE_ACTIVITY="state_activity";
    public static final String INDICATOR_NAME = "indicator_name";
	public static final String COUNTRY_NAME = "country_name";
	public static final String COUNTRY_LIST = "country_list";
}
