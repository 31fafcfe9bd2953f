/*
 * Base for list adapters whose pages can be asked to show an ad.
 */
package de.selrotia.base.model.adapter;

import android.view.View;
import android.widget.BaseAdapter;

public abstract class AdImprovedPagerAdapter extends BaseAdapter {
    public abstract void showAd(View page);
}
