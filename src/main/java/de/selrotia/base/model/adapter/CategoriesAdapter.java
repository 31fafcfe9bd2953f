/*
 * Lists the categories, one row each with icon, coloured name and article count, and ends with one
 * row that hosts the fragment's ad view. Rows are kept as Item objects, either a category wrapper
 * or an ad marker. getView picks the layout by the item's type and reuses recycled views through
 * the two declared view types. updateData is private and called only from the constructor, so the
 * rows are fixed once built.
 */
package de.selrotia.base.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.selrotia.base.R;
import de.selrotia.base.app.AbstractFragment;
import de.selrotia.base.model.Category;
import de.selrotia.base.util.CategoryUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends ArrayAdapter<CategoriesAdapter.Item> {

    private AbstractFragment aFragment;
    private ArrayList<Item> aItems = new ArrayList<>();

    public CategoriesAdapter(Context context, AbstractFragment fragment, ArrayList<Category> categories) {
        // The resource id 0 is never used: getView inflates its own layouts, and getCount and
        // getItem read aItems, not the ArrayAdapter's storage.
        super(context, 0);

        this.aFragment = fragment;
        updateData(categories);
    }

    private void updateData(List<Category> categories) {

        boolean notify = false;

        // The ad row is added only when there is at least one category; e.g. three categories give
        // four rows, with the ad at position 3.
        if (categories != null && categories.size() != 0) {

            ArrayList<Item> newItems = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                newItems.add(ItemCategory.build(categories.get(i)));
            }

            newItems.add(new ItemAd());

            aItems = newItems;
            notify = true;

        } else if (aItems.size() > 0) {
            // A null or empty list clears the existing rows, and notifies only if there were any.
            aItems.clear();
            notify = true;
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The ad row is type 1; every other row, and any position past the end, is type 0. Both
        // values must stay below getViewTypeCount.
        if (aItems.size() > position) {
            Item item = aItems.get(position);
            if (item instanceof ItemAd) {
                return 1;
            }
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
        return this.aItems.size() > position ? this.aItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since rows have no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        final Item item = getItem(position);

        if (item instanceof ItemAd) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ad_container, parent, false);
            }

            // The ad view may still be attached elsewhere; because a view can have only one
            // parent, it is detached from any other parent before being added here.
            final View ad = aFragment.getAdView();

            if (ad != null) {

                if (ad.getParent() != null && ad.getParent() != convertView) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }

                // Not re-added when this recycled row already holds it.
                if (ad.getParent() != convertView) {
                    ((ViewGroup) convertView).addView(ad);
                }
            }

        } else {

            // A null item, from a position past the end, takes this path and gets an emptied
            // category row.
            final Category category = (item instanceof ItemCategory) ? ((ItemCategory) item).aCategory : null;

            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_categories_list, parent, false);

                holder = new ViewHolder();
                holder.categoryIcon = convertView.findViewById(R.id.category_icon);
                holder.categoryName = convertView.findViewById(R.id.category_name);
                holder.categoryItemCount = convertView.findViewById(R.id.category_item_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Fields are cleared when there is no category, so a recycled row does not keep old
            // content.
            if (category != null) {
                holder.categoryIcon.setImageDrawable(CategoryUtil.getIcon(context, category.getId()));
                holder.categoryName.setText(category.getName());
                holder.categoryName.setTextColor(CategoryUtil.getColor(context, category.getId()));
                holder.categoryItemCount.setText(context.getString(R.string.category_article_count, category.getItems().size()));
            } else {
                holder.categoryIcon.setImageDrawable(null);
                holder.categoryName.setText(null);
                holder.categoryItemCount.setText(null);
            }
        }

        return convertView;
    }

    abstract static class Item {
    }

    private static class ItemCategory extends Item {
        Category aCategory;

        static ItemCategory build(Category category) {
            ItemCategory item = new ItemCategory();
            item.aCategory = category;

            return item;
        }
    }

    private static class ItemAd extends Item {
        ItemAd() {

        }
    }

    private class ViewHolder {
        ImageView categoryIcon;
        TextView categoryName;
        TextView categoryItemCount;
    }

}
