/*
 * Shows articles in a pager that opens at the position given in its arguments. The pages come from
 * the favorites list, the current search result, or one category's items, chosen by two boolean
 * flags, with favorites checked first. When paging settles, the listener updates the header and
 * records a page view whose path starts with the source. It also tags the favorite button with an
 * item for that page and asks the adapter to show an ad in the selected page view.
 * onAdRequestFired repeats only that ad step.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selrotia.base.R;
import de.selrotia.base.model.Article;
import de.selrotia.base.model.Category;
import de.selrotia.base.model.Data;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.model.FavoritesManager;
import de.selrotia.base.model.adapter.AdImprovedPagerAdapter;
import de.selrotia.base.model.adapter.ArticlePagerAdapter;
import de.selrotia.base.model.adapter.FavoritesPagerAdapter;
import de.selrotia.base.ui.ViewPagerV;

import java.util.ArrayList;

public class ArticleFragment extends AbstractFragment {

    /**
     * Argument keys. POS is an index into whichever source list the flags select.
     */
    public static final String IS_FAVORITE_VIEW = "is_favorite";
    public static final String IS_SEARCH_VIEW = "is_search";
    public static final String POS = "pos";
    private ViewPagerV aPager;
    private AdImprovedPagerAdapter aAdapter;

    public static ArticleFragment newInstance() {
        return new ArticleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aViewType = 6;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // no analytics tracking here, pages are tracked in onPageChanged
        return inflater.inflate(R.layout.fragment_article, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Category category;
        aPager = view.findViewById(R.id.article_pager);
        Bundle args = getArguments();

        // The arguments must be present. POS reads as 0 when it is missing, and "cat_id" is used
        // only by the category branch.
        final int pos = args.getInt(POS);
        final boolean isFavoriteView = args.getBoolean(IS_FAVORITE_VIEW, false);
        final boolean isSearchView = args.getBoolean(IS_SEARCH_VIEW, false);
        // Read once, so the adapter and the listener both index this same array.
        final FavoriteItem[] favoritesArray = FavoritesManager.getItems();

        if (isFavoriteView) {
            // The category found here only sets the first header text.
            category = Data.getCategory(favoritesArray[pos].getCategoryId());
            aPager.setAdapter(
                    aAdapter = new FavoritesPagerAdapter(
                            getContext(),
                            this,
                            favoritesArray));
        } else if (isSearchView) {
            ArrayList<Article> result = Data.getSearchResult();
            category = Data.getCategory(
                    result.get(pos).getCategoryId());
            aPager.setAdapter(
                    aAdapter = new ArticlePagerAdapter(
                            getContext(),
                            this,
                            R.layout.item_article_random_pager,
                            result));

        } else {
            int catId = args.getInt("cat_id");
            category = Data.getCategory(catId);
            aPager.setAdapter(
                    aAdapter = new ArticlePagerAdapter(
                            getContext(),
                            this,
                            R.layout.item_article_pager,
                            category.getItems()));
        }

        backBtn.setVisibility(View.VISIBLE);
        headerText.setText(category.getName());

        favBtn.setVisibility(View.VISIBLE);

        aPager.setSelection(pos);

        aPager.setOnPageChangedListener(new ViewPagerV.OnPageChangedListener() {
            @Override
            public void onPageChanged(int newPagePosition, float positionOffset, boolean moving) {
                // Runs only once the pager has stopped on a page, not while it is moving.
                if (!moving) {
                    FavoriteItem item;
                    if (isFavoriteView) {
                        // Favorites are read from the array the adapter pages through: unstarring a
                        // page makes FavoritesManager a new array, so this one still matches the
                        // pages. Search results are read again at each page change.
                        item = favoritesArray[newPagePosition];
                        Category favCat = Data.getCategory(favoritesArray[newPagePosition].getCategoryId());
                        headerText.setText(favCat.getName());
                        Application.trackPageView(getContext(), "/Favorites" + favCat.getAnalyticsTag() + item.getAnalyticsTag());
                    } else if (isSearchView) {
                        Article a = Data.getSearchResult().get(newPagePosition);
                        Category searchCat = Data.getCategory(a.getCategoryId());
                        // Search and category pages build their own item, so the favorite button
                        // has one to test and toggle; favorites reuse the stored item.
                        item = new FavoriteItem(searchCat.getId(), a.getId(), a.getTitle());
                        headerText.setText(searchCat.getName());
                        Application.trackPageView(getContext(), "/Search" + searchCat.getAnalyticsTag() + a.getAnalyticsTag());
                    } else {
                        // In category mode the header keeps the category name set earlier.
                        Article a = category.getItems().get(newPagePosition);
                        item = new FavoriteItem(category.getId(), a.getId(), a.getTitle());
                        Application.trackPageView(getContext(), "/Topics" + category.getAnalyticsTag() + a.getAnalyticsTag());
                    }
                    // The button carries the current page's item, and its selected state shows
                    // whether that item is already a favorite.
                    favBtn.setTag(item);
                    favBtn.setSelected(FavoritesManager.has(item));

                    showAd();
                }
            }
        });
    }

    @Override
    protected void onAdRequestFired() {
        showAd();
    }

    /**
     * Does nothing until the pager, its selected page view and the adapter all exist.
     */
    private void showAd() {
        if (aPager != null) {
            View fragment = aPager.getSelectedView();
            if (fragment != null) {
                if (aAdapter != null) {
                    aAdapter.showAd(fragment);
                }
            }
        }
    }
}
