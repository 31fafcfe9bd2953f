/*
 * Stand-in for Twitter Kit's Twitter, which no registry here serves: only the members the app
 * calls. It keeps the configuration it was started with; it talks to no server.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    private static volatile TwitterConfig sConfig;

    public static void initialize(Context context) {
        initialize(new TwitterConfig.Builder(context).build());
    }

    public static void initialize(TwitterConfig config) {
        sConfig = config;
        if (config.logger != null) {
            config.logger.log("Twitter", "initialized, debug " + config.debug);
        }
    }
}
