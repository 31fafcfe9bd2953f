/*
 * Shows the static imprint layout under the imprint header with the inherited back button visible;
 * the layout holds the content, so nothing beyond the header is filled in here.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selrotia.base.R;

public class ImprintFragment extends AbstractFragment {

	public static ImprintFragment newInstance() {
		return new ImprintFragment();
	}

	public ImprintFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Info/Impressum";
		return inflater.inflate(R.layout.fragment_imprint_policy, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		backBtn.setVisibility(View.VISIBLE);
		headerText.setText(R.string.imprint);
	}
}
