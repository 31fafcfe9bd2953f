/*
 * Shows a pager of articles from Data.getRandomArticleList, with the favorite button visible. When
 * the pager settles on a page, the listener builds a FavoriteItem for that article and stores it
 * as the favorite button's tag for CoreActivity.onToggleFavoriteClicked. It then sets the button
 * state from FavoritesManager, logs a page view and asks the adapter to show an ad in the selected
 * page. Ad requests reported through onAdRequestFired take the same showAd path.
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
import de.selrotia.base.ui.ViewPagerV;

import java.util.ArrayList;

public class RandomFragment extends AbstractFragment {

	/**
	 * Typed as AdImprovedPagerAdapter, which exposes showAd, while holding the ArticlePagerAdapter
	 * built in onViewCreated.
	 */
	private AdImprovedPagerAdapter aAdapter;
	private ViewPagerV aPager;

	public static RandomFragment newInstance() {
		return new RandomFragment();
	}

	public RandomFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aViewType = 6;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Random";
		return inflater.inflate(R.layout.fragment_article, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Final so the listener can read it. It is fetched once per view creation, and pager
		// positions index it.
		final ArrayList<Article> articleList = Data.getRandomArticleList();

		headerText.setText(getString(R.string.random_title));
		favBtn.setVisibility(View.VISIBLE);

		aPager = view.findViewById(R.id.article_pager);
		aPager.setAdapter(aAdapter = new ArticlePagerAdapter(
			getContext(),
			this,
			R.layout.item_article_random_pager,
			articleList
		));
		aPager.setOnPageChangedListener(new ViewPagerV.OnPageChangedListener() {
			@Override
			public void onPageChanged(int position, float progress, boolean moving) {
				// Work is done only once moving is false: the pager's flag is true through a drag
				// and its settle, false once the page has come to rest.
				// position indexes articleList.
				if (!moving) {
					// Data.getCategory must return a category for the article's id, because cat is
					// used without a null check.
					Category cat = Data.getCategory(articleList.get(position).getCategoryId());
					Article art = articleList.get(position);
					FavoriteItem favItem = new FavoriteItem(cat.getId(), art.getId(), art.getTitle());
					favBtn.setTag(favItem);
					boolean favorite = FavoritesManager.has(favItem);
					favBtn.setSelected(favorite);

					Application.trackPageView(
						getContext(),
						"/Random" + cat.getAnalyticsTag() + art.getAnalyticsTag()
					);

					showAd();
				}
			}
		});
	}

	@Override
	protected void onAdRequestFired() {
		showAd();
	}

	private void showAd() {
		// These guards cover calls that arrive before onViewCreated has set the pager and adapter,
		// or while no page is selected.
		if (aPager == null) {
			return;
		}

		View v = aPager.getSelectedView();
		if (v != null) {
			if (aAdapter != null) {
				aAdapter.showAd(v);
			}
		}
	}
}
