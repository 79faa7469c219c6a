package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the Android desugar runtime, which d8 adds to an APK build: it prints the stack
 * trace as the runtime does on a device.
 */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
