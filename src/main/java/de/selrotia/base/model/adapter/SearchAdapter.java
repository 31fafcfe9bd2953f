package de.selrotia.base.model.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import de.selrotia.base.R;
import de.selrotia.base.app.AbstractFragment;
import de.selrotia.base.model.Article;
import de.selrotia.base.model.Data;
import de.selrotia.base.util.CategoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search adapter for articles.
 * Searches case-insensitively in titles and content.
 * <p>
 * Without a filter the articles are grouped into sections by their starting letter.
 * An ad row is placed before section "B", or at the end of the list.
 */
public class SearchAdapter extends BaseAdapter implements Filterable {
    public abstract static class Row {
    }

    /**
     * Clickable list item representing an article.
     * <p>
     * Keeps the position of the article in the unfiltered list.
     */
    public static final class Item extends Row {
        int realPos;
        Article article;

        public int getRealPos() {
            return realPos;
        }

        Item(int realPos, Article article) {
            this.realPos = realPos;
            this.article = article;
        }
    }

    private final static class Ad extends Row {}

    /**
     * Group separator showing the starting letter of the following articles.
     */
    private final static class Section extends Row {
        String text;

        Section(String text) {
            this.text = text;
        }
    }

    /**
     * Parent {@link AbstractFragment} providing the {@link View} containing the banner ad.
     */
    private AbstractFragment aFragment;

    /**
     * Unfiltered raw data.
     */
    private ArrayList<Article> allList;

    private class ViewHolderItem {
        // Define all views
        ImageView categoryIcon;
        TextView articleTitle;
    }


    private List<SearchAdapter.Row> aItems = new ArrayList<>();


    private ArticleFilter aArticleFilter;


    /**
     * The list is kept by reference, not copied. Item.realPos values index into it.
     */
    public SearchAdapter(AbstractFragment aFragment, ArrayList<Article> data) {
        // raw backup data
        allList = data;

        // parent
        this.aFragment = aFragment;

        // initially all searchable
        Data.setSearchResult(data);

        // init list
        updateData(createDefaultData(), aArticleFilter == null || !aArticleFilter.isContentFiltered());
    }


    /**
     * Group by starting letter.
     *
     * @return Prepared list for no, or empty filter.
     */
    private ArrayList<Row> createDefaultData() {

        // group all data by starting letter
        ArrayList<Row> adapterData = new ArrayList<>();

        // Starts empty, so the first article always opens a section. For example, titles "Apple",
        // "Avocado", "Banana" give Section A, Item 0, Item 1, Section B, Item 2.
        String currentGroup = "";
        for (int i = 0; i < allList.size(); i++) {
            Article item = allList.get(i);

            // Titles must be non-empty, or substring throws StringIndexOutOfBoundsException.
            // Grouping uses the exact first character and is case-sensitive. Same-letter titles
            // only share one section if allList is sorted by title.
            String groupName = item.getTitle().substring(0, 1);


            // check if new group begins
            if (!groupName.equals(currentGroup)) {
                // new section begins
                Section section = new Section(groupName);
                adapterData.add(section);
                currentGroup = groupName;
            }
            // i is the index in the unfiltered list, kept as realPos.
            adapterData.add(new Item(i, item));

        }
        return adapterData;
    }

    /**
     * Adds exactly one ad row to a non-empty row list. A null or empty list clears the rows and
     * adds no ad row. The adapter is notified only if the visible rows changed.
     */
    private void updateData(List<Row> data, boolean hasAd) {

        boolean dataChanged = true;
        if (data == null || data.size() == 0) {
            if (aItems.size() > 0) {
                aItems.clear();
            } else {
                dataChanged = false;
            }
        } else {


            ArrayList<Row> searchRows = new ArrayList<>();
            boolean aAdInserted = false;
            for (Row row : data) {

                // ad position after A, but before B! => display ad when reaching B
                if (row instanceof Section) {
                    // The ad goes directly before the first section "B", i.e. after all "A"
                    // articles. Filtered results contain no sections, so there the ad always goes
                    // at the end. Only an uppercase "B" matches.
                    if (TextUtils.equals(((Section) row).text, "B")) {
                        searchRows.add(new Ad());
                        aAdInserted = true;
                    }
                }
                searchRows.add(row);
            }

            // if section B is not contained -> put ad at end
            if (!aAdInserted) {
                searchRows.add(new Ad());
            }

            aItems = searchRows;
        }

        // update display
        if (dataChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is an article, 1 the ad row and 2 a section header. This must stay in sync with
        // getItemViewType.
        return 3;
    }

    @Override
    public int getCount() {
        return aItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Row getItem(int position) {
        // Unlike the favorites adapter, out-of-range positions throw IndexOutOfBoundsException.
        return aItems.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof Item) {
            return 0;
        } else if (getItem(position) instanceof Ad) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case 0: // default item in list
                ViewHolderItem item;
                if (v == null) {
                    v = inflater.inflate(R.layout.item_search_article, parent, false);

                    // Initialize the holder
                    item = new ViewHolderItem();
                    item.categoryIcon = v.findViewById(R.id.category_icon);
                    item.articleTitle = v.findViewById(R.id.article_title);

                    v.setTag(item);
                } else {
                    item = (ViewHolderItem) v.getTag();
                }

                // Safe cast: view type 0 is returned only for Item rows.
                final Item anItem = (Item) getItem(position);
                Article aArticle = anItem.article;

                item.categoryIcon.setImageDrawable(CategoryUtil.getIcon(parent.getContext(), aArticle.getCategoryId()));
                item.articleTitle.setText(aArticle.getTitle());
                break;

            case 1:  // ad row

                if (v == null) {
                    v = inflater.inflate(R.layout.ad_container, parent, false);
                }

                // get a banner container view
                View adView = aFragment.getAdView();

                // remove it from any parent (check if it's same container)
                if (adView != null) {

                    // The shared ad view can have only one parent, so it is detached from any
                    // other container before addView.
                    if (adView.getParent() != null && adView.getParent() != v) {
                        ((ViewGroup) adView.getParent())
                                .removeView(adView);
                    }

                    // insert into container
                    if (adView.getParent() != v) {
                        ((ViewGroup) v).addView(adView);
                    }
                }

                break;

            default:    // sections within list

                if (v == null) {
                    v = inflater.inflate(R.layout.item_search_section, parent, false);
                }

                final Section anItemSection = (Section) getItem(position);
                if (anItemSection != null) {
                    ((TextView) v).setText(anItemSection.text);
                }

                break;
        }

        return v;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so isContentFiltered reflects the last constraint run.
        if (aArticleFilter == null) {
            aArticleFilter = new ArticleFilter();
        }
        return aArticleFilter;
    }

    private class ArticleFilter extends Filter {

        /**
         * Last filter constraint.
         */
        private CharSequence aFilterConstraint;

        CharSequence getFilterConstraint() {
            return aFilterConstraint;
        }

        boolean isContentFiltered() {
            return !TextUtils.isEmpty(aFilterConstraint);
        }


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Filter calls performFiltering on a worker thread and publishResults on the UI
            // thread. This field is written from the worker thread.
            aFilterConstraint = constraint;

            FilterResults results = new ArticleFilterResults(); // Holds the results of a filtering operation in values
            ArrayList<Row> searchRows = new ArrayList<Row>();


            // An empty or null constraint returns the sectioned full list and marks it as full.
            if (constraint == null || constraint.length() == 0) {
                searchRows = createDefaultData();
                // the full, unfiltered data is returned
                ((ArticleFilterResults) results).isFull = true;

            } else {    // search for results


                for (int i = 0; i < allList.size(); i++) {
                    Article anItem = allList.get(i);

                    // Case-insensitive substring match on title or text, using the default locale.
                    // Both title and text must be non-null.
                    if (anItem.getTitle().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            anItem.getText().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        searchRows.add(new Item(i, anItem));
                    }
                }
            }

            results.values = searchRows;
            results.count = searchRows.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Always the ArrayList<Row> built in performFiltering.
            ArrayList<Row> resultRows = (ArrayList<Row>) results.values;
            // search results filtered raw
            if (resultRows.size() > 0) {
                // Reached only for a non-empty result. With no match, the previous search result
                // stays set while the list empties.
                ArrayList<Article> searchResult = new ArrayList<>();
                for (Row searchRow : resultRows) {
                    if (searchRow instanceof Item) {
                        searchResult.add(((Item) searchRow).article);
                    }
                }
                Data.setSearchResult(searchResult);
            }

            // search results adapted with sections
            updateData(resultRows, results instanceof ArticleFilterResults && ((ArticleFilterResults) results).isFull);
        }

        private class ArticleFilterResults extends FilterResults {
            /**
             * Marks results built from the unfiltered, sectioned list.
             */
            boolean isFull = false;
        }
    }
}
