/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.pribenia.diamondpuzzle;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.pribenia.diamondpuzzle.permission.C2D_MESSAGE";
    }
}
