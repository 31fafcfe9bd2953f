/*
 * Shows the bundled asset page policy.html in a WebView under the hint header, with the inherited
 * back button made visible.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.selrotia.base.R;

public class ImportantHintFragment extends AbstractFragment {

	public static ImportantHintFragment newInstance() {
		return new ImportantHintFragment();
	}

	public ImportantHintFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Info/Important_Hint";
		return inflater.inflate(R.layout.fragment_webview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		backBtn.setVisibility(View.VISIBLE);
		headerText.setText(R.string.hint);

		WebView webView = view.findViewById(R.id.webview);
		// Loaded from the APK's assets folder, so it needs no network.
		webView.loadUrl("file:///android_asset/policy.html");
	}
}
