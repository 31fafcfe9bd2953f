/*
 * Lets the user filter the alphabetic article list by typed text and open a result. A TextWatcher
 * feeds each change into the SearchAdapter's filter and records whether a filter is active, and
 * that flag decides which position goes to ArticleFragment. The clear button shows only while the
 * box holds text; the watcher, onResume and clearSearch keep it in step. The keyboard's search
 * action only hides the keyboard, since results already update while typing.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.selrotia.base.R;
import de.selrotia.base.model.Data;
import de.selrotia.base.model.adapter.SearchAdapter;
import de.selrotia.base.util.SoftInputUtil;

public class SearchFragment extends AbstractFragment {

	private SearchAdapter aAdapter;
	/**
	 * True while the search box holds text; item clicks read it to pick the position.
	 */
	private boolean aIsFiltered;

	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	public SearchFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aViewType = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Search";
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		aAdapter = new SearchAdapter(this, Data.getAlphabeticArticleList());

		headerText.setText(getString(R.string.search_header));

		// Set clear button
		View btnClear = view.findViewById(R.id.btn_clear_search);
		if (btnClear != null) {
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					clearSearch();
				}
			});
		}

		// Add filter listener, to save filter state
		final EditText editText = view.findViewById(R.id.search_edit);
		if (editText != null) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The flag is set before filtering starts. Android's Filter runs
					// asynchronously, so rows may lag behind the text for a moment.
					aIsFiltered = (s != null) && (s.length() > 0);
					aAdapter.getFilter().filter(s);
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Runs after every edit, including the one made by clearSearch.
					showBtnClear((s != null) && (s.length() > 0));
				}
			});

			// Set listener to hide soft keyboard on "Search" action
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Returning true consumes the search action; other actions go on to default
					// handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						SoftInputUtil.hideSoftKeyboardRecursive(editText);
						return true;
					}
					return false;
				}
			});
		}

		ListView listView = view.findViewById(R.id.listview);
		listView.setAdapter(aAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int pos, long id) {
				SearchAdapter.Row item = aAdapter.getItem(pos);
				// Rows that are not SearchAdapter.Item are ignored on tap.
				if (item instanceof SearchAdapter.Item) {
					Bundle args = new Bundle();
					args.putBoolean(ArticleFragment.IS_SEARCH_VIEW, true);
					// Unfiltered, the row index is mapped through getRealPos; filtered, the raw
					// row index is passed on.
					args.putInt(ArticleFragment.POS, !aIsFiltered ? ((SearchAdapter.Item)item).getRealPos() : pos);
					addFragment(new ArticleFragment(), args);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Brings the clear button in line with text already in the box, such as text restored when
		// the view was recreated.
		if (getView() != null) {
			final EditText editText = getView().findViewById(R.id.search_edit);
			if (editText != null) {
				CharSequence s = editText.getText();
				showBtnClear((s != null) && (s.length() > 0));
			}
		}
	}

	private void clearSearch() {
		if (getView() != null) {
			final EditText editText = getView().findViewById(R.id.search_edit);
			if (editText != null) {
				// Emptying the text fires the watcher, which clears aIsFiltered, resets the filter
				// and hides the button.
				editText.setText("");
			}
		}
	}

	private void showBtnClear(boolean show) {
		if (getView() == null) {
			return;
		}
		View btnClear = getView().findViewById(R.id.btn_clear_search);
		if (btnClear == null) {
			return;
		}

		// Visibility is written only when it changes, so typing does not call setVisibility on
		// every key.
		if (btnClear.getVisibility() != (show ? View.VISIBLE : View.GONE)) {
			btnClear.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onAdRequestFired() {
		// Null until onViewCreated creates the adapter.
		if (aAdapter != null) {
			aAdapter.notifyDataSetChanged();
		}
	}
}
