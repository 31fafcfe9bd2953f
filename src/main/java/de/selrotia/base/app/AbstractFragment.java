package de.selrotia.base.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.selrotia.base.R;
import de.selrotia.base.ads.AdPrison;

/**
 * Base of every screen: the shared header of the screen's layout, page tracking of analyticsTag,
 * the screen's ad view and the way to the next screen.
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * The ad placement of the screen type; screens without an ad slot keep -1.
     */
    protected int aViewType = -1;
    protected String analyticsTag;
    protected TextView headerText;
    protected View backBtn;
    protected View favBtn;
    protected View aAdView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerText = view.findViewById(R.id.header_text);
        backBtn = view.findViewById(R.id.back_btn);
        favBtn = view.findViewById(R.id.fav_btn);
        backBtn.setOnClickListener(v -> requireActivity().onBackPressed());
    }

    @Override
    public void onStart() {
        super.onStart();
        aAdView = AdPrison.getAdView(requireContext(), aViewType, this::onAdRequestFired);
    }

    @Override
    public void onResume() {
        super.onResume();
        Application.trackPageView(requireActivity(), analyticsTag);
    }

    public View getAdView() {
        return aAdView;
    }

    /**
     * Opens the fragment with the arguments under the name of the nav section now shown, so that
     * Back keeps that nav item selected.
     */
    protected void addFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentManager fm = getParentFragmentManager();
        int i = fm.getBackStackEntryCount() - 1;
        String item = i >= 0 ? fm.getBackStackEntryAt(i).getName() : getString(R.string.subjects);
        ((CoreActivity) requireActivity()).addFragment(fragment, item);
    }

    /**
     * Called when the ad request for this screen has fired; screens move the ad into their slot.
     */
    protected void onAdRequestFired() {
    }
}
