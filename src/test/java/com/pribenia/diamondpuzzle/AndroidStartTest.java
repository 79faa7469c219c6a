package com.pribenia.diamondpuzzle;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.st.basesdk.BaseApisManager;
import com.st.onlyone.impl.apis.CoreApisImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

/** The Android start: MainApp and AndroidLauncher hosted by Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidStartTest {
    @Test
    public void appAndLauncherStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();
        assertNotNull(Gdx.app);
        assertTrue(launcher.bottomAdView instanceof FrameLayout);
        assertTrue(BaseApisManager.getBaseApisManager().getCoreApis() instanceof CoreApisImpl);
        controller.destroy();
    }
}
