/*
 * Starts the game on desktop: it builds an LWJGL3 window configuration with a title and a 540 by
 * 960 window, then runs GameApp with the desktop platform services.
 */
package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/** The desktop start: the game in a 540×960 window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Diamond Puzzle");
        config.setWindowedMode(540, 960);
        new Lwjgl3Application(new GameApp(new DesktopGameSdk()), config);
    }
}
