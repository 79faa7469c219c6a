/*
 * Six track actions. TrackItemData decodes them by byte ordinal, so their order is fixed.
 */
package com.calrivio;

enum TrackActionType {
    XY, Scale, Alpha, Rotation, Visible, Shake
}
