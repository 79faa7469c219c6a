/*
 * Holds one color int, read straight from the buffer over the default.
 */
package com.calrivio;

class TValueColor {
  int color = 0xff_ff_ff;

  TValueColor(ByteBuffer st) {
    color = st.readInt();
  }
}
