/*
 * Holds one package entry. UIPackage fills the descriptive fields while reading the index and sets
 * the texture, sound, music, font or component data when loadItemAsset runs, with isLoaded marking
 * that step.
 */
package com.calrivio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

public  class UIPackageItem
{
    public UIPackage owner;
    PackageItemType type;
    public String id;
    public String name;
    public String path;
    public String file;
    public int width;
    public int height;
    public int extension;
    public String className;
    public Sound sound;
    public Music music;

    public boolean scaleByTile;
    public Scale9GridRect scale9Grid;
    public PixelHitTestData pixelHitData;

    //lazy fields
    public boolean isLoaded;

    //asset
    Texture texture;
    TextureRect textureRect;
    /**
     * loadComponent sets this to null after parsing, while fonts and movie clips keep it.
     */
    public ByteBuffer rawData; //for de-serialization

    GBitmapFont font;

    ComponentData componentData;

    public UIPackageItem()
    {

    }

    @Override
    public String toString() {
        return "UIPackageItem: " + type + ", " + id + ", " + name + ", " + path + ", " + file + ", " + width + ", " + height;
    }
}
