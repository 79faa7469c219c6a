package com.st.basesdk.ab;

/** A bean that makes the fresh bean its AB data is read into. */
public interface DataLoadProvider extends IDataBean {
    IDataBean getData();
}
