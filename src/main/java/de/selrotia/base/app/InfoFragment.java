/*
 * Shows the information screen: a header, an info text with the long app name filled in, and three
 * rows that push the hint, imprint and privacy pages through the inherited addFragment with null
 * arguments. While started, it places the inherited ad view in its ad container, and on stop it
 * takes the view out again.
 */
package de.selrotia.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selrotia.base.R;

public class InfoFragment extends AbstractFragment {

	private static final String TAG = "InfoFragment";

	public static InfoFragment newInstance() {
		return new InfoFragment();
	}

	public InfoFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aViewType = 2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		analyticsTag = "/Info";
		return inflater.inflate(R.layout.fragment_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		headerText.setText(getString(R.string.information));

		TextView tv = view.findViewById(R.id.info_text);
		// info_text is a format string whose argument is the long app name.
		tv.setText(getString(R.string.info_text, getString(R.string.app_name_long)));

		view.findViewById(R.id.important_note).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new ImportantHintFragment(), null);
			}
		});

		view.findViewById(R.id.imprint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new ImprintFragment(), null);
			}
		});

		view.findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFragment(new PrivacyFragment(), null);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a view there is no ad container to fill.
		if (getView() == null) {
			return;
		}

		if (aAdView != null) {
			ViewGroup vg = getView().findViewById(R.id.ad_container);
			if (vg != null) {
				// An Android view can have only one parent, so the ad is added here and removed in
				// onStop; without the removal the next addView of the same view would throw.
				vg.addView(aAdView);
				vg.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getView() == null) {
			return;
		}

		ViewGroup vg = getView().findViewById(R.id.ad_container);
		if (vg != null) {
			// The container is set to GONE as well, so the empty ad space takes no room.
			vg.removeAllViewsInLayout();
			vg.setVisibility(View.GONE);
		}
	}
}
