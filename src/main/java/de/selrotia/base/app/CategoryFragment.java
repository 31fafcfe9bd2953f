/*
 * Lists the articles of the category named by "cat_id" below a header that shows the category's
 * icon, name colour and article count. Tapping an article opens an ArticleFragment in category
 * mode at that article. Redrawing the list on ad requests keeps the adapter's rows up to date.
 */
package de.selrotia.base.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.selrotia.base.R;
import de.selrotia.base.model.Category;
import de.selrotia.base.model.Data;
import de.selrotia.base.model.adapter.CategoryAdapter;
import de.selrotia.base.util.CategoryUtil;

public class CategoryFragment extends AbstractFragment {

    private CategoryAdapter aAdapter;
    private LayoutInflater inflater;

    public static CategoryFragment newInstance() {
        return new CategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aViewType = 4;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onViewCreated can inflate the list header.
        this.inflater = inflater;
        // category fragment uses dynamic name for analyticsTag - set in onViewCreated
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        Bundle args = getArguments();
        // The arguments must be present; if the id is missing, getInt returns 0.
        final int categoryId = args.getInt("cat_id");
        final Category category = Data.getCategory(categoryId);

        // For example, a category named "Health Care" gives "/Topics/Health_Care".
        analyticsTag = "/Topics/" + category.getName().replace(" ", "_");

        backBtn.setVisibility(View.VISIBLE);
        headerText.setText(category.getName());

        final ListView listView = view.findViewById(R.id.listview);
        View header = inflater.inflate(R.layout.header_category_list, listView, false);
        // Added before setAdapter, so the header takes the first list positions. It holds no
        // article, so it takes no taps.
        listView.addHeaderView(header, null, false);
        listView.setAdapter(aAdapter = new CategoryAdapter(context, this, Data.getCategoryItems(categoryId)));

        ImageView icon = header.findViewById(R.id.category_icon);
        icon.setImageDrawable(CategoryUtil.getIcon(context, categoryId));

        TextView name = header.findViewById(R.id.category_name);
        name.setText(category.getName());
        name.setTextColor(CategoryUtil.getColor(context, categoryId));

        TextView itemCount = header.findViewById(R.id.category_item_count);
        itemCount.setText(context.getString(R.string.category_article_count, category.getItems().size()));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // Only the id and position are passed, with no favorite or search flag, so
                // ArticleFragment pages through this category's items.
                b.putInt("cat_id", categoryId);
                // Click positions include the header and the ad row: the adapter maps the row to
                // the article's index.
                b.putInt(ArticleFragment.POS, aAdapter.getArticlePosition(position - listView.getHeaderViewsCount()));
                addFragment(new ArticleFragment(), b);
            }
        });
    }

    @Override
    protected void onAdRequestFired() {
        // Redraws the visible rows, so the adapter binds them again.
        if (aAdapter != null) {
            aAdapter.notifyDataSetChanged();
        }
    }
}
