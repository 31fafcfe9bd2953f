/*
 * Hosts the app's screens in one fragment container and keeps a row of five nav views in step with
 * what is shown. Each nav view's tag, each back-stack entry name and the saved-state value are the
 * same string resources, so onCreate, onBackPressed and onNavItemClicked all map a tag to a nav
 * view by comparing it with getString. Tabs are pushed through addFragment, while the first screen
 * is placed without a back entry. The View-taking click handlers cover favorites, rating, other
 * apps, sharing and support mail, and the support mail uses a version looked up once and cached.
 */
package de.selrotia.base.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.selrotia.base.R;
import de.selrotia.base.model.Article;
import de.selrotia.base.model.FavoriteItem;
import de.selrotia.base.model.FavoritesManager;
import de.selrotia.base.util.Helper;
import de.selrotia.base.util.Log;

public class CoreActivity extends AppCompatActivity {

	/**
	 * Bundle key under which the selected nav view's tag survives recreation.
	 */
	private static final String SELECT_VIEW_TAG = "selected_view_tag";

	private View navSubject;
	private View navSearch;
	private View navFavorites;
	private View navRandom;
	private View navInfo;
	/**
	 * The nav view currently marked selected; after onCreate it is never null.
	 */
	private View selectNavItem;

	private String aAppVersion;
	/**
	 * Set once a lookup has been tried, even a failed one, so the package manager is not asked
	 * again.
	 */
	private boolean aAppVersionLookedUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_core);

		// Set up before the first fragment is committed; the fragments and onToggleFavoriteClicked
		// use its static methods.
		FavoritesManager.init(this);

		navSubject = findViewById(R.id.nav_subjects);
		navSearch = findViewById(R.id.nav_search);
		navFavorites = findViewById(R.id.nav_favorites);
		navRandom = findViewById(R.id.nav_random);
		navInfo = findViewById(R.id.nav_info);

		// A fresh start shows CategoriesFragment without a back entry. On recreation the fragment
		// manager restores the container itself, and only the nav highlight is rebuilt from the
		// saved tag.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new CategoriesFragment())
				.commit();
		} else {
			String tag = savedInstanceState.getString(SELECT_VIEW_TAG);
			if (tag != null) {
				// A tag matching none of the five strings leaves selectNavItem null, which the
				// default below turns into subjects.
				if (tag.equals(getString(R.string.subjects))) {
					selectNavItem = navSubject;
				} else if (tag.equals(getString(R.string.search))) {
					selectNavItem = navSearch;
				} else if (tag.equals(getString(R.string.favorites))) {
					selectNavItem = navFavorites;
				} else if (tag.equals(getString(R.string.random))) {
					selectNavItem = navRandom;
				} else if (tag.equals(getString(R.string.info))) {
					selectNavItem = navInfo;
				}
			}
		}

		if (selectNavItem == null) {
			selectNavItem = navSubject;
		}

		selectNavItem.setSelected(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (Application.shouldShowRatingInfo(this)) {
			new RatingDialog().show(getSupportFragmentManager(), null);
			Application.setRatingInfoShown(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The tag is cast to String, so each nav view must carry a String tag.
		outState.putString(SELECT_VIEW_TAG, (String)selectNavItem.getTag());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		// Count minus two is the entry that will be on top once super.onBackPressed pops the
		// current one. Example: stack [search, favorites] gives i = 0, so search gets selected;
		// with one entry i = -1, tag stays null and subjects is chosen, since the root
		// CategoriesFragment has no entry.
		int i = fm.getBackStackEntryCount() - 2;
		String tag = null;
		if (i >= 0) {
			tag = fm.getBackStackEntryAt(i).getName();
		}

		selectNavItem.setSelected(false);
		// A name matching none of the strings keeps the current view, which is selected again
		// below.
		if (tag != null) {
			if (tag.equals(getString(R.string.subjects))) {
				selectNavItem = navSubject;
			} else if (tag.equals(getString(R.string.search))) {
				selectNavItem = navSearch;
			} else if (tag.equals(getString(R.string.favorites))) {
				selectNavItem = navFavorites;
			} else if (tag.equals(getString(R.string.random))) {
				selectNavItem = navRandom;
			} else if (tag.equals(getString(R.string.info))) {
				selectNavItem = navInfo;
			}
		} else {
			selectNavItem = navSubject;
		}
		selectNavItem.setSelected(true);

		// Runs after the highlight changes; the pop it triggers is the one the index above
		// assumed.
		super.onBackPressed();
	}

	public void onNavItemClicked(View view) {
		String tag = (String)view.getTag();
		// Tapping the selected tab does nothing, except random, which pushes a fresh
		// RandomFragment (addFragment then pops the old random entry).
		if (tag.equals(selectNavItem.getTag()) && !tag.equals(getString(R.string.random))) {
			return;
		}

		if (tag.equals(getString(R.string.subjects))) {
			addFragment(CategoriesFragment.newInstance(), getString(R.string.subjects));
		} else if (tag.equals(getString(R.string.search))) {
			addFragment(SearchFragment.newInstance(), getString(R.string.search));
		} else if (tag.equals(getString(R.string.favorites))) {
			addFragment(FavoritesFragment.newInstance(), getString(R.string.favorites));
		} else if (tag.equals(getString(R.string.random))) {
			addFragment(RandomFragment.newInstance(), getString(R.string.random));
		} else if (tag.equals(getString(R.string.info))) {
			addFragment(InfoFragment.newInstance(), getString(R.string.info));
		}

		// Selection moves only when a different tab was tapped; a random re-tap keeps the same
		// view selected.
		if (!tag.equals(selectNavItem.getTag())) {
			view.setSelected(true);
			selectNavItem.setSelected(false);
			selectNavItem = view;
		}
	}

	/**
	 * Replaces the container content and pushes a back entry named item. item must not be null.
	 * Only for RandomFragment is the top entry read: if it already has the same name, that entry is
	 * popped first, so repeated random taps cost a single Back press. (A replace outside the back
	 * stack would stay on screen after Back.)
	 */
	protected void addFragment(Fragment fragment, String item) {
		FragmentManager fm = getSupportFragmentManager();
		int i = fm.getBackStackEntryCount() - 1;
		String currentItem = null;
		if ((i >= 0) && (fragment instanceof RandomFragment)) {
			currentItem = fm.getBackStackEntryAt(i).getName();
		}
		if (item.equals(currentItem)) {
			fm.popBackStack();
		}
		// Reordering lets the pop and the replace run as one step, so the screen beneath the
		// popped entry does not show in between.
		FragmentTransaction addTransaction = fm.beginTransaction()
			.setReorderingAllowed(true)
			.replace(R.id.fragment_container, fragment);
		addTransaction.addToBackStack(item);
		addTransaction.commit();
	}

	public void onToggleFavoriteClicked(View view) {
		// The view's tag must be a FavoriteItem, such as the one RandomFragment sets on its
		// favorite button; toggle's result is the new state shown by the selected flag.
		boolean favorite = FavoritesManager.toggle(this, (FavoriteItem)view.getTag());
		view.setSelected(favorite);
	}

	public void onAppRatingClicked(View view) {
		String url = getString(R.string.play_store_link);
		// An empty store link makes the click a no-op.
		if (!url.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Key of the platform's Browser.EXTRA_APPLICATION_ID, which lets a browser reuse one
			// window for requests from this package.
			intent.putExtra("com.android.browser.application_id", getPackageName());
			startActivity(intent);
		}
	}

	public void onMoreAppClicked(View view) {
		// The target URL comes from the clicked view's tag.
		String url = (String)(view.getTag());
		if (!url.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.putExtra("com.android.browser.application_id", getPackageName());
			startActivity(intent);
		}
	}

	public void onShareClicked(View view) {
		ShareFragment sheet = new ShareFragment();
		sheet.setArticle((Article)view.getTag());
		sheet.show(getSupportFragmentManager(), null);
	}

	public void onMailToClicked(View view) {
		// Use a specific Mail intent so that only Mail apps get handled here
		Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		mailIntent.setData(Uri.parse("mailto:"));
		mailIntent.putExtra(
			Intent.EXTRA_EMAIL,
			new String[] { getString(R.string.support_mail) }
		);
		mailIntent.putExtra(
			Intent.EXTRA_SUBJECT,
			getAppNameAndVersion()
		);
		// With no app able to handle mailto, the click does nothing instead of starting an
		// activity.
		if (mailIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(mailIntent);
		}
	}

	public String getAppNameAndVersion() {
		// If the lookup failed, getAppVersion returns null and string concatenation prints it as
		// "null", giving "... Android App (null)".
		return getString(R.string.app_name_long) + " Android App" + " (" + getAppVersion() + ")";
	}

	public String getAppVersion() {
		lookupAppVersion();
		return aAppVersion;
	}

	private void lookupAppVersion() {
		// Double-checked: the first read skips the lock once the lookup is done, and the second
		// read inside the lock stops two threads from both querying.
		if (!aAppVersionLookedUp) {
			synchronized (this) {
				if (!aAppVersionLookedUp) {
					try {
						PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						if (pi != null) {
							aAppVersion = Helper.selectNotEmpty(pi.versionName);
						}
					} catch (Throwable t) {
						Log.e(this, t);
					}
					// Set outside the try, so an exception also ends further attempts and
					// aAppVersion stays null.
					aAppVersionLookedUp = true;
				}
			}
		}
	}
}
