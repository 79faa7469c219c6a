package com.st.ablibrary.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Calendar;

/**
 * Runs a task on the main thread at given hours of the day ("9", "20"), every day; an empty entry
 * runs it once at once. Scheduling again under the same key prefix replaces the earlier schedule.
 */
public class TaskScheduler {
    private static TaskScheduler s_instance;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    public static synchronized TaskScheduler getInstance(Context context) {
        if (s_instance == null)
            s_instance = new TaskScheduler();
        return s_instance;
    }

    public void scheduleTasks(String[] tasks, String keyPrefix, Runnable task) {
        m_handler.removeCallbacksAndMessages(keyPrefix);
        for (String entry : tasks) {
            String hour = entry.trim();
            if (hour.isEmpty())
                m_handler.postAtTime(task, keyPrefix, SystemClock.uptimeMillis());
            else
                scheduleDaily(Integer.parseInt(hour), keyPrefix, task);
        }
    }

    private void scheduleDaily(int hour, String keyPrefix, Runnable task) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis())
            next.add(Calendar.DAY_OF_YEAR, 1);
        long delay = next.getTimeInMillis() - System.currentTimeMillis();
        m_handler.postAtTime(() -> {
            task.run();
            scheduleDaily(hour, keyPrefix, task);
        }, keyPrefix, SystemClock.uptimeMillis() + delay);
    }
}
