/*
 * Stand-in for the Adition ad network, an ad service that can't be had here and is not rebuilt:
 * a banner is a solid block with the word "Anzeige". It is clickable, as a real
 * banner is, so the row under it does not take the tap; it loads nothing and opens nothing.
 */
package com.adition.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AditionBanner extends TextView {

    public AditionBanner(Context context) {
        super(context);
        setText("Anzeige");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x55, 0x55, 0x55));
        setMinimumHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setMinimumWidth((int) (320 * context.getResources().getDisplayMetrics().density));
        setClickable(true);
    }
}
