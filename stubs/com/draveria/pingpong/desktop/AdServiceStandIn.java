package com.draveria.pingpong.desktop;

import com.badlogic.gdx.Gdx;
import com.draveria.pingpong.ActionResolver;

/**
 * Stand-in for the ad network, which is not part of this game: it shows no ads. It keeps whether
 * the banner would be showing and logs each change, and logs each interstitial asked for.
 */
public class AdServiceStandIn implements ActionResolver {
    private boolean bannerShown;

    @Override
    public void showAds(boolean show) {
        if (show != bannerShown) {
            bannerShown = show;
            Gdx.app.log("Ads", show ? "banner shown" : "banner hidden");
        }
    }

    @Override
    public void showOrLoadInterstital() {
        Gdx.app.log("Ads", "interstitial asked for");
    }
}
