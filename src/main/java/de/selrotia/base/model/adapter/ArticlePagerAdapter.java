/*
 * Adapts a list of articles to page views, each showing the category icon, the coloured category
 * name, the title, the HTML text and optionally a position counter. Pages are inflated from a
 * layout given by the caller, and their views are cached in a ViewHolder kept as the view's tag.
 * showAd later reads that tag to move the fragment's ad view into that page's ad container.
 * Categories are looked up through Data, so Data must be loaded and must hold each article's
 * category id.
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
import de.selrotia.base.util.CategoryUtil;

import java.util.ArrayList;

public class ArticlePagerAdapter extends AdImprovedPagerAdapter {

    private AbstractFragment aFragment;

    private Context context;
    private int layoutId;
    private ArrayList<Article> aItems;

    public ArticlePagerAdapter(Context context, AbstractFragment aFragment, int layoutId, ArrayList<Article> items) {
        super();
        this.context = context;
        this.layoutId = layoutId;

        this.aFragment = aFragment;
        this.aItems = items;
    }

    @Override
    public int getCount() {
        return aItems.size();
    }

    @Override
    public Article getItem(int position) {
        // A position at or past the end yields null instead of throwing, and getView then shows an
        // emptied page.
        return aItems.size() > position ? aItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // A position at or past the end yields -1 rather than an article id.
        return aItems.size() > position ? aItems.get(position).getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Article article = getItem(position);
        final Category category;

        if (article != null)
            category = Data.getCategory(article.getCategoryId());
        else
            category = null;

        ViewHolder holder;
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(this.layoutId, parent, false);

            holder = new ViewHolder();
            holder.categoryIcon = convertView.findViewById(R.id.category_icon);
            holder.categoryName = convertView.findViewById(R.id.category_name);
            holder.categoryItemCount = convertView.findViewById(R.id.category_item_count);
            holder.categoryItemTitle = convertView.findViewById(R.id.category_item_title);
            holder.categoryItemText = convertView.findViewById(R.id.category_item_text);

            holder.shareBtn = convertView.findViewById(R.id.share_btn);

            holder.adContainer = convertView.findViewById(R.id.ad_container);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (category != null) {
            holder.categoryIcon.setImageDrawable(CategoryUtil.getIcon(parent.getContext(), category.getId()));
            holder.categoryName.setText(category.getName());
            holder.categoryName.setTextColor(CategoryUtil.getColor(parent.getContext(), category.getId()));

            // The counter view is optional in the layout; it receives the 1-based position and the
            // list size, e.g. position 0 of 12 articles passes 1 and 12.
            if (holder.categoryItemCount != null)
                holder.categoryItemCount.setText(context.getString(R.string.category_article_count_from, position + 1, aItems.size()));

            holder.categoryItemTitle.setText(article.getTitle());
            // From Android N, the compact mode with paragraph line breaks is used; older versions
            // get the single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.categoryItemText.setText(Html.fromHtml(article.getText(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
            } else {
                holder.categoryItemText.setText(Html.fromHtml(article.getText()));
            }

        } else {
            // Every field is reset on this path, so a recycled view keeps nothing from the article
            // it showed before.
            holder.categoryIcon.setImageDrawable(null);
            holder.categoryName.setText(null);

            if (holder.categoryItemCount != null) {
                holder.categoryItemCount.setText(null);
            }

            if (article != null) {
                holder.categoryItemTitle.setText(article.getTitle());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.categoryItemText.setText(Html.fromHtml(article.getText(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                } else {
                    holder.categoryItemText.setText(Html.fromHtml(article.getText()));
                }
            } else {
                holder.categoryItemTitle.setText(null);
                holder.categoryItemText.setText(null);
            }
        }

        // The share button's tag is set on every bind, also to null, so it always matches the page
        // being shown.
        holder.shareBtn.setTag(article);

        // ATTENTION: do not handle adContainer here!

        return convertView;
    }

    @Override
    public void showAd(View page) {
        // Only pages built by getView carry a ViewHolder tag; any other view is ignored.
        if (page != null && page.getTag() instanceof ViewHolder) {
            ((ViewHolder) page.getTag()).showAd();
        }
    }

    /**
     * Inner rather than static, because showAd reaches the adapter's fragment.
     */
    private class ViewHolder {
        ImageView categoryIcon;
        TextView categoryName;
        TextView categoryItemCount;
        TextView categoryItemTitle;
        TextView categoryItemText;
        View shareBtn;
        ViewGroup adContainer;

        private void showAd() {
            if (adContainer != null) {

                // The ad view comes from the fragment and may already sit in another page's
                // container.
                View ad = aFragment.getAdView();

                if (ad != null) {

                    // A view can have only one parent, and addView throws if the child already has
                    // one, so the ad is first detached from any other parent.
                    if (ad.getParent() != null && ad.getParent() != adContainer) {
                        if (ad.getParent() instanceof ViewHolder) {
                            ((ViewHolder) ad.getParent()).clearAdContainer();
                        } else {
                            ((ViewGroup) ad.getParent()).removeView(ad);
                        }
                    }

                    // Checked again, so an ad already in this container is not added twice.
                    if (ad.getParent() != adContainer) {
                        adContainer.addView(ad);
                    }

                    if (adContainer.getVisibility() != View.VISIBLE) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no ad, the container is emptied and hidden, leaving no blank space on
                    // the page.
                    clearAdContainer();
                }
            }
        }

        private void clearAdContainer() {
            // Each step acts only when needed, so an already empty and hidden container is left
            // untouched.
            if (adContainer != null) {
                if (adContainer.getChildCount() > 0)
                    adContainer.removeAllViewsInLayout();
                if (adContainer.getVisibility() != View.GONE)
                    adContainer.setVisibility(View.GONE);
            }
        }
    }
}
