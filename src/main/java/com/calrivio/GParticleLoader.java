/*
 * Loads GParticleOption assets for the asset manager, either from a .plist file or from JSON. For
 * a .plist, the root dict's children are read as alternating key and value elements, and each key
 * sets the GParticleOption field of the same name through reflection. Only float, int and String
 * fields are set; unknown keys and fields of other types are skipped. After a .plist load, the
 * gravity y and angle are negated and yCoordFlipped is set to -1; JSON files are read as-is.
 */
package com.calrivio;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

import java.lang.reflect.Field;

class GParticleLoader extends SynchronousAssetLoader<GParticleOption, GParticleLoader.LoaderParameters> {

	public GParticleLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	public GParticleOption load (AssetManager assetManager, String fileName, FileHandle file, LoaderParameters parameter) {
		GParticleOption data = null;
		if(fileName.endsWith(".plist")) {
			XmlReader reader = new XmlReader();
			XmlReader.Element root = reader.parse(file);
			XmlReader.Element dict = root.getChildByName("dict");

			data = new GParticleOption();
			Field[] fields = data.getClass().getDeclaredFields();
			ObjectMap<String, Field> fieldMap = new ObjectMap<>(fields.length + 8);
			for(Field field : fields) {
				fieldMap.put(field.getName(), field);
			}
			// Steps by two because each key element is followed by its value element.
			for(int i = 0, cnt = dict.getChildCount(); i < cnt; i += 2) {
				XmlReader.Element key = dict.getChild(i);
				XmlReader.Element val = dict.getChild(i + 1);

				String keyName = key.getText();
				String valStr =val.getText();
				Field field = fieldMap.get(keyName);
				if(field == null)
					continue;

				try {
					if(field.getType() == float.class)
						field.set(data, Float.parseFloat(valStr));
					else if(field.getType() == int.class)
						field.set(data, Integer.parseInt(valStr));
					else if(field.getType() == String.class)
						field.set(data, valStr);
				}catch (Exception e) {
					// Parse failures are rethrown as FuiException tagged with the field name.
					throw new FuiException(e).add(field.getName());
				}
			}

			if(data != null) {
				// For example, an angle of 90 becomes -90.
				data.gravityy *= -1;
				data.angle *= -1;
				data.yCoordFlipped = -1;
			}
		}else {
			Json json = new Json();
			data = json.fromJson(GParticleOption.class, file);
		}

		return data;
	}

	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, LoaderParameters parameter) {
		// Particle options declare no dependent assets.
		return null;
	}

	static public class LoaderParameters extends AssetLoaderParameters<GParticleOption> {
	}

}
