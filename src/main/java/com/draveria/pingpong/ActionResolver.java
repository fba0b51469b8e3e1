package com.draveria.pingpong;

/**
 * The ad service that the platform's launcher hands to Pingpong. The screens hide or show the
 * banner and ask for an interstitial through it.
 */
public interface ActionResolver {
    void showAds(boolean show);

    void showOrLoadInterstital();
}
