package com.pribenia.diamondpuzzle;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's GL under Robolectric: the GL 2.0 check answers yes, so the libGDX
 * activity starts. No GL surface comes up, so the game's create() does not run here.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
