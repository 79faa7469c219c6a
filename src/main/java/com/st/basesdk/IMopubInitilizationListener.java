package com.st.basesdk;

/** Told when the MoPub ad network has started. */
public interface IMopubInitilizationListener {
}
