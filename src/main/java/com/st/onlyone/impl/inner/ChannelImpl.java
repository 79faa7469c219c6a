/*
 * Provides one shared ChannelImpl, created lazily through double-checked locking; the volatile
 * field lets other threads see the instance fully built.
 */
package com.st.onlyone.impl.inner;

import com.st.onlyone.interf.IChannel;

public class ChannelImpl implements IChannel {
    private static volatile ChannelImpl instance;

    private ChannelImpl() {}

    public static IChannel getInstance() {
        if (instance == null) {
            synchronized (ChannelImpl.class) {
                if (instance == null) {
                    instance = new ChannelImpl();
                }
            }
        }
        return instance;
    }
}
