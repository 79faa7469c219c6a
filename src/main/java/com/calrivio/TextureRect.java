/*
 * Describes one pixel rectangle inside a libGDX Texture and writes its normalized texture
 * coordinates into a vertex array. The constructor turns pixel bounds into u, v, u2 and v2, and
 * swaps width and height for rotated regions. setVerticesUV fills four corners. setUPercent and
 * setVPercent then move one edge so only a fraction of the region is shown.
 */
package com.calrivio;

import com.badlogic.gdx.graphics.Texture;

public class TextureRect {
  public int x = 0;
  public int y = 0;
  public int width = 0;
  public int height = 0;
  private float u = 0;
  private float v = 0;
  private float u2 = 0;
  private float v2 = 0;
  private boolean rotated = false;
  private float texWidth;
  private float texHeight;
  private int originWidth;
  private int originHeight;
  Texture texture;

  TextureRect() {}

  TextureRect(Texture texture, int x, int y, int originWidth, int originHeight, boolean rotated) {
    this.texture = texture;
    texWidth = texture.getWidth();
    texHeight = texture.getHeight();
    final double invTexWidth = 1.0 / texWidth;
    final double invTexHeight = 1.0 / texHeight;
    this.x = x;
    this.y = y;
    // Pixels are divided by the texture size, so x=64 in a 256-wide texture gives u=0.25; u2 and
    // v2 use the unrotated origin size.
    this.u = (float)(x * invTexWidth);
    this.v = (float)(y * invTexHeight);
    this.u2 = (float)((x + originWidth) * invTexWidth);
    this.v2 = (float)((y + originHeight) * invTexHeight);
    this.originWidth = originWidth;
    this.originHeight = originHeight;
    this.width = originWidth;
    this.height = originHeight;
    this.rotated = rotated;
    // For a rotated region the displayed width is the stored height and vice versa.
    if (rotated) {
      this.width = originHeight;
      this.height = originWidth;
    }
  }

  /**
   * Writes four vertices spaced five floats apart, with u at +3 and v at +4 of each; rotation
   * cycles which vertex gets which texture corner.
   */
  public void setVerticesUV(float[] vertices, int offset) {
    if (rotated) {
      vertices[offset + 3] = u;
      vertices[offset + 4] = v2;
      vertices[offset + 8] = u;
      vertices[offset + 9] = v;

      vertices[offset + 13] = u2;
      vertices[offset + 14] = v;
      vertices[offset + 18] = u2;
      vertices[offset + 19] = v2;
    } else {
      vertices[offset + 3] = u;
      vertices[offset + 4] = v;
      vertices[offset + 8] = u2;
      vertices[offset + 9] = v;

      vertices[offset + 13] = u2;
      vertices[offset + 14] = v2;
      vertices[offset + 18] = u;
      vertices[offset + 19] = v2;
    }
  }

  public void setUPercent(float[] vertices, int regionType, int offset, float percent) {
    float uv;
    // Type 0 pulls the far edge in from the start. For example, x=0, originWidth=100, texWidth=200
    // and percent 0.5 give u=0.25 on the second and third vertices. Other types move the near edge
    // instead, and a rotated region does this along v using the y range.
    if (regionType == 0) {
      if (rotated) {
        uv = (y + originHeight - originHeight * percent) / texHeight;
        vertices[offset + 9] = uv;
        vertices[offset + 14] = uv;
      } else {
        uv = (x + originWidth * percent) / texWidth;
        vertices[offset + 8] = uv;
        vertices[offset + 13] = uv;
      }
    } else {
      if (rotated) {
        uv = (y + originHeight * percent) / texHeight;
        vertices[offset + 4] = uv;
        vertices[offset + 19] = uv;
      } else {
        uv = (x + originWidth - originWidth * percent) / texWidth;
        vertices[offset + 3] = uv;
        vertices[offset + 18] = uv;
      }
    }
  }

  public void setVPercent(float[] vertices, int regionType, int offset, float percent) {
    float uv;
    // Works like setUPercent on the other axis; a rotated region uses the x range and writes into
    // the u slots.
    if (regionType == 0) {
      if (rotated) {
        uv = (x + originWidth * percent) / texWidth;
        vertices[offset + 13] = uv;
        vertices[offset + 18] = uv;
      } else {
        uv = (y + originHeight * percent) / texHeight;
        vertices[offset + 14] = uv;
        vertices[offset + 19] = uv;
      }
    } else {
      if (rotated) {
        uv = (x + originWidth - originWidth * percent) / texWidth;
        vertices[offset + 3] = uv;
        vertices[offset + 8] = uv;
      } else {
        uv = (y + originHeight - originHeight * percent) / texHeight;
        vertices[offset + 4] = uv;
        vertices[offset + 9] = uv;
      }
    }
  }
}
