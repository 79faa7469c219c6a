/*
 * Application entry that installs MultiDex and attaches OnlyOneController in attachBaseContext. In
 * onCreate, only on the main process, it initialises the statistics API and OnlyOneController.
 */
package com.pribenia.diamondpuzzle;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.snail.statics.SnailStaticsAPI;
import com.snail.utilsdk.ProcessUtil;
import com.st.onlyone.OnlyOneController;

public class MainApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before anything else so that classes from secondary dex files can load.
        MultiDex.install(this);

        OnlyOneController.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (ProcessUtil.isMainProcess(this)) {
            // Initialised only if no shared instance exists yet, so repeated onCreate paths do not
            // initialise it twice.
            if (SnailStaticsAPI.sharedInstance() == null) {
                SnailStaticsAPI.init(getApplicationContext());
            }

            OnlyOneController.onCreate(this, this);
        }
    }
}
