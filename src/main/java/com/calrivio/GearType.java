/*
 * Eight gear kinds as constants; their order fixes each ordinal.
 */
package com.calrivio;

enum GearType {
    XY, Size, Look, Color, Animation, Text, Icon, Display
}
