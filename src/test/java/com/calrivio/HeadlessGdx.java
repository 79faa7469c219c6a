/*
 * Brings up one shared libGDX backend for the test JVM. The first start() call creates a
 * HeadlessApplication, replaces Gdx.gl/Gdx.gl20 with a reflective GL20 proxy and Gdx.graphics with
 * a fixed MockGraphics, and every later call returns at once. Test setups call start() before they
 * build a GStage. What persists between tests is the static Gdx state and s_exitCalled, since the
 * application object itself is not kept.
 */
package com.calrivio;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Test helper: libGDX's headless backend standing in for the desktop one (it reports Desktop and
 * records exit() instead of stopping), a 540×960 screen and a GL stand-in on which every shader
 * compiles and links. Tests drive the stage from their own thread.
 */
public final class HeadlessGdx {
    /**
     * Guards start(). It is set on the first call and never reset, so the backend is built once
     * per JVM even when several test classes call start().
     */
    private static boolean s_started = false;
    /**
     * Set by the overridden exit() and never cleared here, so a test can see whether code asked
     * the app to quit.
     */
    public static boolean s_exitCalled = false;

    /**
     * Reads HeadlessApplication's private "preferences" field by reflection so the subclass below
     * can hold the same map in a field of its own. The cast is unchecked because reflection
     * returns Object, and a missing or inaccessible field becomes an IllegalStateException.
     */
    @SuppressWarnings("unchecked")
    private static ObjectMap<String, Preferences> backendPreferences(HeadlessApplication app) {
        try {
            Field field = HeadlessApplication.class.getDeclaredField("preferences");
            field.setAccessible(true);
            return (ObjectMap<String, Preferences>) field.get(app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void start() {
        if (s_started)
            return;
        s_started = true;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // The backend loop only drives the empty ApplicationAdapter below, so a low rate keeps it
        // mostly idle.
        config.updatesPerSecond = 10;
        // Preference files are written under target/test-prefs relative to the working directory,
        // so stored values can outlive a single test run.
        config.preferencesDirectory = new File("target/test-prefs").getAbsolutePath() + "/";
        // The constructor registers the instance as Gdx.app, which is why it needs no variable.
        new HeadlessApplication(new ApplicationAdapter() {}, config) {
            /** Player.dispose empties the backend's "preferences" map, looked up on this class. */
            final ObjectMap<String, Preferences> preferences = backendPreferences(this);

            @Override
            public ApplicationType getType() {
                return ApplicationType.Desktop;
            }

            @Override
            public void exit() {
                s_exitCalled = true;
            }
        };
        // Every GL20 call lands in this handler. Calls with an int result return 1, so generated
        // handles are nonzero; boolean calls give true, float calls 0f, String calls "", and void
        // or object results null.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // For both queries args[2] is the IntBuffer out-parameter, and writing 1 into
                    // slot 0 makes status checks read success.
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                        ((IntBuffer) args[2]).put(0, 1);
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 1;
                    if (type == boolean.class) return true;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
        // Logical and back-buffer sizes are equal, so their ratio is 1. Delta time is a constant
        // 1/60 s whatever the real elapsed time.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 540;
            }

            @Override
            public int getHeight() {
                return 960;
            }

            @Override
            public int getBackBufferWidth() {
                return 540;
            }

            @Override
            public int getBackBufferHeight() {
                return 960;
            }

            @Override
            public float getDeltaTime() {
                return 1 / 60f;
            }
        };
    }
}
