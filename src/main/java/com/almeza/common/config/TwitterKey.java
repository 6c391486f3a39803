/*
 * Holds the three credential strings given to its constructor, a consumer key and secret and an
 * API key; with no setters the values never change after construction.
 */
package com.almeza.common.config;

public class TwitterKey {
	private String consumerKey, consumerSecret,twitpicApiKey;

	public TwitterKey(String consumerKey, String consumerSecret, String twitpicApiKey) {
		super();
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.twitpicApiKey = twitpicApiKey;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public String getConsumerSecret() {
		return consumerSecret;
	}

	public String getTwitpicApiKey() {
		return twitpicApiKey;
	}

}
