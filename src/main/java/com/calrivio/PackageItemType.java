package com.calrivio;

/** Item type byte of the package file; name() is the item's default class name. */
enum PackageItemType {
    Image, MovieClip, Font, Component, Atlas, Sound, Misc
}
