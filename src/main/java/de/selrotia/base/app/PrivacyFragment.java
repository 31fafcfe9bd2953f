/*
 * Shows the privacy page from the url_privacy string in the layout's web view, under the privacy
 * header with the back button visible.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selrotia.base.R;
import de.selrotia.base.ui.PrivacyWebViewHelper;
import de.selrotia.base.ui.WebView;

public class PrivacyFragment extends AbstractFragment {

	public static PrivacyFragment newInstance() {
		return new PrivacyFragment();
	}

	public PrivacyFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Info/Datenschutz";
		return inflater.inflate(R.layout.fragment_privacy, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		backBtn.setVisibility(View.VISIBLE);
		headerText.setText(R.string.privacy);

		View webViewView = view.findViewById(R.id.webview);
		// The two instanceof checks are independent: a ui.WebView gets the helper, and any view
		// that is a platform WebView gets the URL; a view that is neither stays empty.
		if (webViewView instanceof WebView) {
			// When using ui.WebView, attach the privacy helper as secondary event listener
			((WebView) webViewView).setSecondaryEventListener(new PrivacyWebViewHelper());
		}
		if (webViewView instanceof android.webkit.WebView) {
			android.webkit.WebView webView = (android.webkit.WebView) webViewView;

			webView.loadUrl(getString(R.string.url_privacy));
		}
	}
}
