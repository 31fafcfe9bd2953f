/*
 * Lists the saved favorites in a ListView, with a header showing how many there are.
 * FavoritesAdapter receives this fragment, the items and a DeleteListener; when that listener
 * fires, the header is recounted from FavoritesManager. Tapping a row opens ArticleFragment
 * flagged as a favorites view with the row position, and the edit button switches the adapter's
 * edit mode.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.selrotia.base.R;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.model.FavoritesManager;
import de.selrotia.base.model.adapter.FavoritesAdapter;

public class FavoritesFragment extends AbstractFragment {

	private FavoritesAdapter aAdapter;

	public static FavoritesFragment newInstance() {
		return new FavoritesFragment();
	}

	public FavoritesFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aViewType = 5;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Favorites";
		return inflater.inflate(R.layout.fragment_listview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		FavoriteItem[] favItems = FavoritesManager.getItems();
		// The count comes from the array handed to the adapter; later deletions update it through
		// the listener below.
		headerText.setText(getString(R.string.favorites_with_count, favItems.length));

		aAdapter = new FavoritesAdapter(getContext(), this, favItems);
		aAdapter.setDeleteListener(new DeleteListener() {
			@Override
			public void onDelete() {
				// Reads FavoritesManager again rather than favItems, since the array taken above
				// keeps its old length.
				headerText.setText(getString(R.string.favorites_with_count, FavoritesManager.getItems().length));
			}
		});
		ListView listView = view.findViewById(R.id.listview);
		listView.setAdapter(aAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				Bundle args = new Bundle();
				args.putBoolean(ArticleFragment.IS_FAVORITE_VIEW, true);
				// POS is the plain row index in this list.
				args.putInt(ArticleFragment.POS, pos);
				addFragment(new ArticleFragment(), args);
			}
		});

		View editButton = view.findViewById(R.id.edit_favorites_btn);
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button's selected state mirrors edit mode; notifyDataSetChanged redraws
				// every row for the new mode.
				view.setSelected(!view.isSelected());
				aAdapter.toggleEdit();
				aAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onAdRequestFired() {
		// Null until onViewCreated has built the adapter.
		if (aAdapter != null) {
			aAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Callback the adapter is given; its only use here refreshes the header count.
	 */
	public interface DeleteListener {
		void onDelete();
	}
}
