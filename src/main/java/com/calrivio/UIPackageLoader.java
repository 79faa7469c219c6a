/*
 * Plugs .fui packages into the libGDX AssetManager. load builds the UIPackage from the resolved
 * file and stores the manager on it, and no dependencies are declared to load first.
 */
package com.calrivio;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/** Loads a .fui package through the AssetManager. */
class UIPackageLoader extends SynchronousAssetLoader<UIPackage, UIPackageLoader.LoaderParameters> {

	public UIPackageLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public UIPackage load(AssetManager assetManager, String fileName, FileHandle file, LoaderParameters parameter) {
		UIPackage pkg = new UIPackage(fileName, file);
		pkg.m_assetManager = assetManager;
		return pkg;
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, LoaderParameters parameter) {
		// Returning null tells the AssetManager there is nothing to load before this package.
		return null;
	}

	/**
	 * An empty parameters type: loading a package takes no options.
	 */
	static public class LoaderParameters extends AssetLoaderParameters<UIPackage> {
	}
}
