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
import de.selrotia.base.app.FavoritesFragment;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.model.FavoritesManager;
import de.selrotia.base.util.CategoryUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter for favorites list.
 * Adapter items can either be {@link ItemFav} or {@link ItemAd}.
 */
public class FavoritesAdapter extends ArrayAdapter<FavoritesAdapter.Item> {

    /**
     * {@link FavoriteItem} wrapper item for adapter.
     */
    private static class ItemFav extends Item {
        FavoriteItem aFavorite;


        static ItemFav build(FavoriteItem aFavorite) {
            ItemFav item = new ItemFav();
            item.aFavorite = aFavorite;
            return item;
        }
    }

    /**
     * Placeholder item at the end of the list where the ad banner is placed.
     */
    private static class ItemAd extends Item {
    }

    /**
     * Base item for adapter.
     */
    @SuppressWarnings("WeakerAccess")
    abstract static class Item {
    }

    /**
     * Listener to handle delete action for a single item.
     */
    private FavoritesFragment.DeleteListener deleteListener;
    public void setDeleteListener(FavoritesFragment.DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Parent {@link AbstractFragment} providing the {@link View} containing the banner ad.
     */
    private AbstractFragment aFragment;


    /**
     * Raw list of favorites the adapter items are built from.
     */
    private ArrayList<FavoriteItem> aFavoritesList;

    /**
     * Adapter items built from {@link #aFavoritesList}.
     */
    private ArrayList<Item> aItems = new ArrayList<>();

    /**
     * Toggle mode for delete.
     */
    private boolean isEditMode;


    public FavoritesAdapter(Context c, AbstractFragment aFragment, FavoriteItem[] favs) {
        // Resource 0 is never inflated because getView is overridden. The ArrayAdapter's own list
        // stays empty; getCount and getItem read aItems instead.
        super(c, 0);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and the
        // delete handler removes from it. favs must not be null.
        aFavoritesList = new ArrayList<>(Arrays.asList(favs));
        this.aFragment = aFragment;

        updateData();
    }


    /**
     * Rebuilds the rows: one ItemFav per favorite in list order, then exactly one ItemAd. An empty
     * list gives a single ad row, so getCount is always favorites + 1.
     */
    private void updateData() {
        ArrayList<Item> aItemsTemp = new ArrayList<>();

        if (aFavoritesList != null && aFavoritesList.size() > 0) {
            for (FavoriteItem fav : aFavoritesList) {
                aItemsTemp.add(ItemFav.build(fav));
            }
        }

        // always add another element at the end to place the ad
        aItemsTemp.add(new ItemAd());

        // update
        aItems = aItemsTemp;

        // repaint
        notifyDataSetChanged();

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when a favorite is deleted.
        return position;
    }

    @Override
    public int getCount() {
        return aItems.size();
    }

    @Override
    public Item getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        if (aItems.size() > position) {
            return aItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a favorite row and type 1 the ad row. This must agree with getItemViewType, so
        // a recycled view always matches the layout of its row type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (aItems.size() > position) {
            return !(aItems.get(position) instanceof ItemFav) ? 1 : 0; // decide on item
        } else {    // wrong position, doesn't matter what we return
            return 0;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        FavoriteItem aFavorite;
        Item anItem = getItem(position);

        // ad, put banner view
        if (anItem instanceof ItemAd) {
            if (view == null) {
                // the ad item is always the last entry of the list
                view = inflater.inflate(R.layout.ad_container, parent, false);
            }

            // get a banner container view
            View adView = aFragment.getAdView();

            // remove it from any parent (check if it's same container)
            if (adView != null) {

                // The ad view is one shared instance, and a View can have only one parent. addView
                // throws IllegalStateException if the view is still attached elsewhere, so it is
                // detached from any other container first.
                if (adView.getParent() != null && adView.getParent() != view) {
                    ((ViewGroup) adView.getParent())
                            .removeView(adView);
                }

                // insert into container
                if (adView.getParent() != view) {
                    ((ViewGroup) view).addView(adView);
                }
            }
            return view;
            // prepare view with list item design
        } else {

            // get actual object
            if (anItem instanceof ItemFav) {
                aFavorite = ((ItemFav) anItem).aFavorite;
            } else {
                aFavorite = null;
            }

            // prepare data into view
            final ViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_favorites_list, parent, false);

                // Initialize the holder
                holder = new ViewHolder();
                holder.categoryIcon = view.findViewById(R.id.category_icon);
                holder.articleTitle = view.findViewById(R.id.article_title);
                holder.deleteBtn = view.findViewById(R.id.del_btn);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (aFavorite != null) {
                holder.categoryIcon.setImageDrawable(CategoryUtil.getIcon(getContext(), aFavorite.getCategoryId()));
                holder.articleTitle.setText(aFavorite.getArticleTitle());

                // Visibility follows isEditMode at bind time only. toggleEdit does not refresh
                // rows that are already shown.
                holder.deleteBtn.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                // Set again on every bind because recycled views keep the previous row's listener.
                // The captured position is also a valid index into aFavoritesList: favorite rows
                // keep list order and the ad row comes after them.
                holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // remove from db
                        FavoritesManager.toggle(getContext(), aFavorite);

                        // remove from prepared list
                        aFavoritesList.remove(position);
                        // Rows are rebuilt and the list repainted before the callback runs, so the
                        // listener sees the updated count.
                        updateData();

                        // trigger callback
                        if (deleteListener != null) {
                            deleteListener.onDelete();
                        }
                    }
                });

            } else {
                // Clears a recycled view so no stale title or delete handler remains.
                holder.categoryIcon.setImageDrawable(null);
                holder.articleTitle.setText(null);
                holder.deleteBtn.setVisibility(View.GONE);
                holder.deleteBtn.setOnClickListener(null);
            }
        }

        return view;
    }

    private class ViewHolder {
        // Define all views
        ImageView categoryIcon;
        TextView articleTitle;

        TextView deleteBtn;
    }

    public void toggleEdit() {
        // Does not notify the adapter, so the caller must refresh the list for visible rows to
        // change.
        this.isEditMode = !this.isEditMode;
    }
}
