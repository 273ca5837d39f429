/*
 * Creates a twitter4j Twitter client from one of ten OAuth credential sets, picked anew on each
 * getTwitter call by a uniform random number. Each set supplies a consumer key and secret plus an
 * access token and its secret, and every branch also turns on debug mode. Nothing is kept between
 * calls, so two clients built one after another may use different sets.
 */
package com.talvetec.moji.Helpers;

import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

public class TwitBuilder {

    /**
     * Tag attached to the log line each branch writes about the set it picked.
     */
    private static final String TAG = "MyLogs";

    /**
     * Math.random returns a value in [0, 1), and the if-chain tests ascending thresholds from 0.1
     * to 0.9. Each of the ten branches therefore covers an interval of width 0.1 and is equally
     * likely. For example, 0.37 fails the tests against 0.1, 0.2 and 0.3 and lands in the fourth
     * set, while 0.95 falls through to the final else.
     */
    public static Twitter getTwitter() {

        ConfigurationBuilder cb = new ConfigurationBuilder();

        double temp = Math.random();

        // Each threshold is strict, so a value of exactly 0.1 fails here and goes to the second
        // set.
        if(temp < 0.1){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_1")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_1")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_1")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_1");
            Log.d(TAG, "set a");
        } else if(temp < 0.2){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_2")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_2")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_2")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_2");
            Log.d(TAG, "set b");
        } else if(temp < 0.3){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_3")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_3")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_3")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_3");
            Log.d(TAG, "set c");
        } else if(temp < 0.4){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_4")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_4")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_4")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_4");
            Log.d(TAG, "set d");
        } else if(temp < 0.5){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_5")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_5")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_5")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_5");
            Log.d(TAG, "set e");
        } else if(temp < 0.6){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_6")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_6")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_6")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_6");
            Log.d(TAG, "set e");
        } else if(temp < 0.7){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_7")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_7")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_7")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_7");
            Log.d(TAG, "set e");
        } else if(temp < 0.8){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_8")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_8")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_8")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_8");
            Log.d(TAG, "set e");
        } else if(temp < 0.9){
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_9")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_9")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_9")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_9");
            Log.d(TAG, "set e");
        } else {
            // Catches the remaining interval [0.9, 1).
            cb.setDebugEnabled(true)
                    .setOAuthConsumerKey("YOUR_CONSUMER_KEY_10")
                    .setOAuthConsumerSecret("YOUR_CONSUMER_SECRET_10")
                    .setOAuthAccessToken("YOUR_ACCESS_TOKEN_10")
                    .setOAuthAccessTokenSecret("YOUR_ACCESS_TOKEN_SECRET_10");
            Log.d(TAG, "set e");
        }

        // The configuration chosen above is fixed when it is built here; the client taken from the
        // factory uses it for all its requests.
        TwitterFactory tf = new TwitterFactory(cb.build());
        Twitter twitter = tf.getInstance();

        return twitter;
    }
}
