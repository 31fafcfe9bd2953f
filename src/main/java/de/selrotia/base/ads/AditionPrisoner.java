package de.selrotia.base.ads;

import com.adition.sdk.AditionBanner;

/**
 * Registers the Adition ad network with AdPrison: a request puts an Adition banner into the
 * placement's container.
 */
public class AditionPrisoner implements AdPrison.Prisoner {

    public static void imprison() {
        AdPrison.imprison(new AditionPrisoner());
    }

    @Override
    public void requestAd(AdsContainer container) throws MissingAdDataException {
        if (container.placement == null) {
            throw new MissingAdDataException("no placement for this container");
        }
        container.addView(new AditionBanner(container.getContext()));
    }
}
