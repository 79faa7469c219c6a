/*
 * Declares an empty interface with no methods, so it adds no behavior itself.
 */
package com.st.onlyone.interf;

public interface IStatistics {
}
