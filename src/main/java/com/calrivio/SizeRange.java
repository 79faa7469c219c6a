/*
 * Integer lower and upper bounds for width and for height.
 */
package com.calrivio;

class SizeRange {
    int minWidth, maxWidth, minHeight, maxHeight;
}
