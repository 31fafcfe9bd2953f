/*
 * Stand-in for Twitter Kit's TwitterConfig, which no registry here serves: only the members the
 * app calls.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * A Builder gathers the application context, auth config, debug flag and logger, and build()
 * copies them into final fields that Twitter.initialize reads.
 */
public class TwitterConfig {

    final Context context;
    final TwitterAuthConfig authConfig;
    final boolean debug;
    final DefaultLogger logger;

    private TwitterConfig(Builder builder) {
        context = builder.context;
        authConfig = builder.authConfig;
        debug = builder.debug;
        logger = builder.logger;
    }

    public static class Builder {
        private final Context context;
        private TwitterAuthConfig authConfig;
        private boolean debug;
        private DefaultLogger logger;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder logger(DefaultLogger logger) {
            this.logger = logger;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}
