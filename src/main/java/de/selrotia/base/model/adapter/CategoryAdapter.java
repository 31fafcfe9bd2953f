/*
 * Lists the articles of one list as title rows and inserts one ad row after the seventh article,
 * so list positions and article indexes differ from there on. Each article row remembers its index
 * in the given list, which getArticlePosition hands back so that a list position can be mapped to
 * its article. Views are recycled per type: 0 for article rows, 1 for the ad row.
 */
package de.selrotia.base.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.selrotia.base.R;
import de.selrotia.base.app.AbstractFragment;
import de.selrotia.base.model.Article;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<CategoryAdapter.Item> {

    private AbstractFragment aFragment;
    private ArrayList<Item> aItems = new ArrayList<>();

    public CategoryAdapter(Context context, AbstractFragment fragment, ArrayList<Article> articles) {
        super(context, 0);

        this.aFragment = fragment;
        updateData(articles);
    }

    private void updateData(ArrayList<Article> articles) {

        boolean notify = false;

        // i == 6 puts the ad right after the seventh article, so lists with fewer than seven
        // articles get no ad row; e.g. ten articles give eleven rows, with the ad at position 7.
        if (articles != null && articles.size() != 0) {
            ArrayList<Item> newItems = new ArrayList<>();
            for (int i = 0; i < articles.size(); i++) {
                newItems.add(ItemArticle.build(articles.get(i), i));
                if (i == 6) {
                    newItems.add(new ItemAd());
                }
            }

            aItems = newItems;
            notify = true;

        } else if (aItems.size() > 0) {
            // A null or empty list clears the old rows, notifying only if there were any.
            aItems.clear();
            notify = true;
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (aItems.size() > position) {
            Item item = aItems.get(position);
            // Any row that is not an article counts as type 1, the ad layout.
            return item instanceof ItemArticle ? 0 : 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return this.aItems.size();
    }

    @Override
    public Item getItem(int position) {
        if (aItems.size() > position) {
            return this.aItems.get(position);
        }

        return null;
    }

    /**
     * The index in the article list of the row at position, or -1 for a row without an article.
     */
    public int getArticlePosition(int position) {
        // E.g. with ten articles, position 8 is the row after the ad and maps to article index 7,
        // while position 7 is the ad and gives -1.
        Item item = getItem(position);
        return item instanceof ItemArticle ? ((ItemArticle) item).aArticleRealPosition : -1;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since rows have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final Item item = getItem(position);

        if (item != null) {
            // A given convertView was built for the same view type, so it can be reused as that
            // layout.
            switch (getItemViewType(position)) {
                case 1:

                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.ad_container, parent, false);
                    }

                    // The ad view is detached from any other parent before being added, since a
                    // view can have only one parent. It is not re-added if this row already holds
                    // it.
                    final View ad = aFragment.getAdView();

                    if (ad != null) {

                        if (ad.getParent() != null && ad.getParent() != convertView) {
                            ((ViewGroup) ad.getParent()).removeView(ad);
                        }

                        if (ad.getParent() != convertView) {
                            ((ViewGroup) convertView).addView(ad);
                        }
                    }
                    break;
                case 0:
                    final Article article = ((ItemArticle) item).aArticle;

                    ViewHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_category_list, parent, false);

                        holder = new ViewHolder();
                        holder.categoryItemName = convertView.findViewById(R.id.category_item_name);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    holder.categoryItemName.setText(article.getTitle());
                    break;

                default:
                    convertView = new View(parent.getContext());
                    break;
            }
        } else if (convertView == null) {
            // A position past the end gets a blank view, unless a recycled view can be returned as
            // is.
            convertView = new View(parent.getContext());
        }

        return convertView;
    }

    abstract static class Item {
    }

    private static class ItemArticle extends Item {
        /**
         * Index in the list passed to updateData, unaffected by the inserted ad row.
         */
        int aArticleRealPosition;
        Article aArticle;

        static ItemArticle build(Article article, int aArticleRealPosition) {
            ItemArticle item = new ItemArticle();
            item.aArticleRealPosition = aArticleRealPosition;
            item.aArticle = article;

            return item;
        }
    }

    private static class ItemAd extends Item {
        ItemAd() {

        }
    }

    private class ViewHolder {
        TextView categoryItemName;
    }
}
