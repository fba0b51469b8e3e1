/*
 * Opens Pingpong in a 1280x720 desktop window on the LWJGL3 backend, matching its world size, and
 * hands the game the ad service its screens call for banners and interstitials.
 */
package com.draveria.pingpong.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.draveria.pingpong.Pingpong;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Pingpong");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new Pingpong(new AdServiceStandIn()), config);
    }
}
