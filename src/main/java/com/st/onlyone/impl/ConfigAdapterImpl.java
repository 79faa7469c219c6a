package com.st.onlyone.impl;

import android.content.Context;

import com.snail.statics.SnailStaticsAPI;

/** The app's settings for the statistics SDK: its context and the APIs it names (none by default). */
public class ConfigAdapterImpl implements SnailStaticsAPI.ConfigAdapter {
    final Context context;
    final String[] apis;

    public ConfigAdapterImpl(Context context, String[] apis) {
        this.context = context;
        this.apis = apis;
    }
}
