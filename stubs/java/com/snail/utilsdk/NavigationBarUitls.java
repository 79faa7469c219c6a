package com.snail.utilsdk;

import android.view.View;
import android.view.Window;

/** Stand-in for the snail utility SDK's navigation bar helper: hides it for a dialog's window. */
public class NavigationBarUitls {
    public static void hideDialogNavigationBar(Window window) {
        if (window != null)
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
