/*
 * Supplies one page per favorite for a pager. Each page looks up the favorite's category through
 * Data, then the article within that category, and fills a recycled page view with icon, colored
 * category name, position counter, title and HTML text. Every page view carries a ViewHolder as
 * its tag, and showAd reads that tag to move the fragment's one ad banner into that page's ad
 * container. The banner can have only one parent, so it is detached from its previous container
 * before being added, and the container is hidden when the fragment supplies no banner.
 */
package de.selrotia.base.model.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.selrotia.base.R;
import de.selrotia.base.app.AbstractFragment;
import de.selrotia.base.model.Article;
import de.selrotia.base.model.Category;
import de.selrotia.base.model.Data;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.util.CategoryUtil;

/**
 * Pager adapter for favorites detail.
 * Besides the article pages it handles placing the shared ad banner
 * {@link View} into the container of a page.
 * <p>
 * See also {@link AdImprovedPagerAdapter}.
 */
public class FavoritesPagerAdapter extends AdImprovedPagerAdapter {
    /**
     * May be null, which getCount and getItem treat as an empty pager; the length also feeds the
     * page counter text.
     */
    private FavoriteItem[] items;
    private Context context;

    /**
     * Parent {@link AbstractFragment} providing the {@link View} containing the banner ad.
     */
    private AbstractFragment aFragment;


    public FavoritesPagerAdapter(Context context, AbstractFragment aFragment, FavoriteItem[] items) {
        this.context = context;
        this.items = items;
        this.aFragment = aFragment;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages instead of failing.
        return items != null ? items.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public FavoriteItem getItem(int position) {
        // An out-of-range position returns null rather than throwing, and getView then renders an
        // empty page.
        if (items != null && items.length > position) {
            return items[position];
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final FavoriteItem anItem = getItem(position);
        // Lookup is chained: no item gives no category, and no category gives no article, so each
        // later step only needs its own null check.
        Category cat = anItem != null ? Data.getCategory(anItem.getCategoryId()) : null;
        Article article = cat != null ? cat.getArticleById(anItem.getArticleId()) : null;

        ViewHolder holder;
        // A new view stores its holder as the tag; showAd depends on that tag being a ViewHolder
        // to find the ad container.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_article_pager, parent, false);

            // Initialize the holder
            holder = new ViewHolder();
            holder.categoryIcon = v.findViewById(R.id.category_icon);
            holder.categoryName = v.findViewById(R.id.category_name);
            holder.categoryItemCount = v.findViewById(R.id.category_item_count);
            holder.categoryItemTitle = v.findViewById(R.id.category_item_title);
            holder.categoryItemText = v.findViewById(R.id.category_item_text);
            holder.shareBtn = v.findViewById(R.id.share_btn);
            holder.adContainer = v.findViewById(R.id.ad_container);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Both branches set every field so a recycled page never keeps the previous favorite's
        // content.
        if (cat != null) {
            holder.categoryIcon.setImageDrawable(CategoryUtil.getIcon(context, cat.getId()));
            holder.categoryName.setText(cat.getName());
            holder.categoryName.setTextColor(CategoryUtil.getColor(context, cat.getId()));
            // Position is zero-based, so the first of five favorites passes 1 and 5 into the
            // string format.
            holder.categoryItemCount.setText(context.getString(
                    R.string.favorites_count_from, (position+1), items.length));
        } else {
            holder.categoryIcon.setImageDrawable(null);
            holder.categoryName.setText(null);
            holder.categoryItemCount.setText(null);
        }
        if (article != null) {
            holder.categoryItemTitle.setText(article.getTitle());
            // From API level N on, fromHtml takes a mode flag; the one-argument form is used on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.categoryItemText.setText(
                        Html.fromHtml(article.getText(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.categoryItemText.setText(
                        Html.fromHtml(article.getText()));
            }
        } else {
            holder.categoryItemTitle.setText(null);
            holder.categoryItemText.setText(null);
        }
        // The share button hands this article, or null, to CoreActivity.onShareClicked.
        holder.shareBtn.setTag(article);

        return v;
    }

    /**
     * Show the ad on the given page {@link View}.
     */
    @Override
    public void showAd(View view) {
        // Views not built by getView carry no ViewHolder tag and are ignored.
        if (view != null && view.getTag() != null &&
                view.getTag() instanceof ViewHolder) {
            ((ViewHolder) view.getTag()).showAd();
        }
    }

    private class ViewHolder {
        // Define all views
        ImageView categoryIcon;
        TextView categoryName;
        TextView categoryItemCount;
        TextView categoryItemTitle;
        TextView categoryItemText;
        View shareBtn;
        ViewGroup adContainer;

        private void showAd() {
            if (adContainer != null) {

                View adView = aFragment.getAdView();
                if (adView != null) {

                    // detach from any other parent
                    if (adView.getParent() != null && adView.getParent() != adContainer) {
                        // Android refuses to add a view that already has a parent, so the banner
                        // is first taken out of whatever container holds it.
                        clearAdContainerOnParent(adView);
                    }

                    // attach to us and show
                    if (adView.getParent() != adContainer) {
                        // The parent check keeps repeated calls for the same page from adding the
                        // banner twice.
                        adContainer.addView(adView);
                    }
                    if (adContainer.getVisibility() != View.VISIBLE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                } else {    // no ad view, hide the container
                    // Without a banner the container is emptied and collapsed, so the page shows
                    // no blank space.
                    clearAdContainer();
                }
            }
        }

        private void clearAdContainerOnParent(View adView) {
            if ((adView.getParent()) instanceof ViewHolder) {
                ((ViewHolder) adView.getParent()).clearAdContainer();

            } else {
                ((ViewGroup) adView.getParent())
                        .removeView(adView);
            }
        }

        private void clearAdContainer() {
            if (adContainer != null) {
                // clear first
                if (adContainer.getChildCount() > 0) {
                    // This removal skips the layout request, but setting the visibility to GONE
                    // below requests one anyway.
                    adContainer.removeAllViewsInLayout();
                }
                // then hide empty space
                if (adContainer.getVisibility() != View.GONE) {
                    adContainer.setVisibility(View.GONE);
                }
            }
        }
    }
}
