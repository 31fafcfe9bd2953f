/*
 * Lists every category and opens a CategoryFragment for the one tapped, passing its id in
 * "cat_id". An ad request redraws the list rows through the adapter.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.selrotia.base.R;
import de.selrotia.base.model.Data;
import de.selrotia.base.model.adapter.CategoriesAdapter;

public class CategoriesFragment extends AbstractFragment {

    private CategoriesAdapter aAdapter;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aViewType = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before the view is returned, so the page view is recorded under "/Topics".
        analyticsTag = "/Topics";
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerText.setText(getString(R.string.thematic_areas));

        ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(aAdapter = new CategoriesAdapter(getContext(), this, Data.getCategories()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // category ids start at 1, list positions at 0
                b.putInt("cat_id", position + 1);
                addFragment(new CategoryFragment(), b);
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
