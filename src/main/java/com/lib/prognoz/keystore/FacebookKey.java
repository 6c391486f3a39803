/*
 * Holds one key string given to the constructor; with no setter, it never changes afterwards.
 */
package com.lib.prognoz.keystore;

public class FacebookKey {
    private String facebook_key;
    
        public FacebookKey(String facebook_key) {
                this.facebook_key = facebook_key;
        }

        public String getFacebookKey() {
                return facebook_key;
        }

}
