/*
 * Static slots shared by the whole process for the current TwitterKey and FacebookKey. Each getter
 * returns null until its setter has been called, and a later call to the setter replaces the
 * value.
 */
package com.lib.prognoz.keystore;

public class ShareKeyStore {
    private static TwitterKey twitterKey;
    private static FacebookKey faceBookKey;
    
    public static TwitterKey getTwitterKey() {
        return twitterKey;
    }

    public static void setTwitterKey(TwitterKey twitterKey) {
        ShareKeyStore.twitterKey = twitterKey;
    }

    
    public static FacebookKey getFaceBookKey() {
        return faceBookKey;
    }

    public static void setFaceBookKey(FacebookKey faceBookKey) {
        ShareKeyStore.faceBookKey = faceBookKey;
    }

}
