/*
 * Plain holder for a rectangle's x, y, width and height plus a tileGridIndice value, with no
 * behavior.
 */
package com.calrivio;

class Scale9GridRect {
  public int x;
  public int y;
  public int width;
  public int height;
  public int tileGridIndice;
}
