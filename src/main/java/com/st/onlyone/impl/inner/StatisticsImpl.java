/*
 * Holds one shared StatisticsImpl, built on the first getInstance call under a class lock; later
 * calls return that same object whatever context they pass.
 */
package com.st.onlyone.impl.inner;

import android.content.Context;

import com.st.onlyone.interf.IStatistics;

public class StatisticsImpl implements IStatistics {
    private static volatile StatisticsImpl instance;

    private StatisticsImpl() {}

    public static IStatistics getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsImpl.class) {
                if (instance == null) {
                    instance = new StatisticsImpl();
                }
            }
        }
        return instance;
    }
}
