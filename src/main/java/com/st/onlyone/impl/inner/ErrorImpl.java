/*
 * Holds one shared ErrorImpl, built on the first getInstance call under a class lock; volatile
 * lets other threads see it complete.
 */
package com.st.onlyone.impl.inner;

import com.st.onlyone.interf.IError;

public class ErrorImpl implements IError {
    private static volatile ErrorImpl instance;

    private ErrorImpl() {}

    public static IError getInstance() {
        if (instance == null) {
            synchronized (ErrorImpl.class) {
                if (instance == null) {
                    instance = new ErrorImpl();
                }
            }
        }
        return instance;
    }
}
