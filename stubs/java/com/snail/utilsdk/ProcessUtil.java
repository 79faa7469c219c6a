package com.snail.utilsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/** Stand-in for the snail utility SDK's process check: the main process bears the package name. */
public class ProcessUtil {
    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null)
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses())
                if (info.pid == Process.myPid())
                    return context.getPackageName().equals(info.processName);
        return true;
    }
}
