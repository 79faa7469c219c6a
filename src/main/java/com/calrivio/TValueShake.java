/*
 * Reads a shake's amplitude, then its duration, as two floats.
 */
package com.calrivio;

class TValueShake {
  float amplitude;
  float duration;

  TValueShake(ByteBuffer st) {
    amplitude = st.readFloat();
    duration = st.readFloat();
  }
}
