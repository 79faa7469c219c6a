package com.st.basesdk.ab;

import org.json.JSONObject;

/** AB data read from and written to its JSON. */
public interface IDataBean {
    void parseJSON(JSONObject json);

    JSONObject toJSON();
}
