/*
 * Holds three credential strings, the consumer key, the consumer secret and an API key. They are
 * set only in the constructor and read through getters; there are no setters to change them.
 */
package com.lib.prognoz.keystore;

public class TwitterKey {
    private String consumerKey;
    private String consumerSecret;
    private String twitpicApiKey;
    
	public TwitterKey(String consumerKey, String consumerSecret,
			String twitpicApiKey) {
		this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.twitpicApiKey = twitpicApiKey;
	}

	public String getConsumerKey() {
        return this.consumerKey;
    }
    
    public String getConsumerSecret() {
        return this.consumerSecret;
    }
    
    public String getTwitpicApiKey() {
        return this.twitpicApiKey;
    }

}
