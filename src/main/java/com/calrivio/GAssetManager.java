/*
 * Extends the libGDX AssetManager with loaders for .fui UI packages and .json or .plist particle
 * files, plus typed load helpers. Like AssetManager.load, these helpers only queue an asset;
 * textures queued through loadTexture get linear min and mag filtering.
 */
package com.calrivio;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;

public class GAssetManager extends AssetManager {

    /**
     * One parameter object is shared by every loadTexture call.
     */
    private final TextureLoader.TextureParameter m_textureParameter;

    GAssetManager() {
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();

        param.minFilter = Texture.TextureFilter.Linear;
        param.magFilter = Texture.TextureFilter.Linear;
        m_textureParameter = param;

        // Loaders are registered by type and file suffix, and both particle suffixes map to the
        // same loader class.
        setLoader(UIPackage.class, ".fui", new UIPackageLoader(new InternalFileHandleResolver()));
        setLoader(GParticleOption.class, ".json", new GParticleLoader(new InternalFileHandleResolver()));
        setLoader(GParticleOption.class, ".plist", new GParticleLoader(new InternalFileHandleResolver()));
    }


    public void loadTexture(String fileName) {
        super.load(fileName, Texture.class, m_textureParameter);
    }
    public void loadMusic(String fileName) {
        super.load(fileName, Music.class);
    }
    public void loadSound(String fileName) {
        super.load(fileName, Sound.class);
    }
    public void loadFui(String fileName) {
        super.load(fileName, UIPackage.class);
    }
    public void loadParticle(String fileName) {
        super.load(fileName, GParticleOption.class);
    }


}
