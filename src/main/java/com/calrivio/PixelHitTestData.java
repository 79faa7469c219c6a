/*
 * Holds a byte pixel mask with its pixel width, scale and version.
 */
package com.calrivio;

class PixelHitTestData {
    int version;
    int pixelWidth;
    float scale;
    byte[] pixels;
}
