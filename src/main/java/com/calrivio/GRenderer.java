/*
 * Owns the SpriteBatch and a cache of shader programs keyed by id. getShaderById compiles a known
 * id from res/shaders on first request and caches it; dispose frees every cached shader and then
 * the batch.
 */
package com.calrivio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.ObjectMap;

public class GRenderer {
	public SpriteBatch spriteBatch = null;
	public ShaderProgram lastShader = null;
	public ObjectMap<String, ShaderProgram> shaders = new ObjectMap<String, ShaderProgram>();

	public GRenderer() {
		spriteBatch = new SpriteBatch();
	}

	public void dispose() {
		for(ObjectMap.Entry<String, ShaderProgram> entry : shaders) {
			entry.value.dispose();
		}
		shaders.clear();
		if(spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
	}

	public ShaderProgram getShaderById(String shaderId) {
		ShaderProgram shader = shaders.get(shaderId);
		if(shader != null)
			return shader;
		String vertexName = null;
		String fragmentName = null;
		// Only "gray" is known; any other id returns null and nothing is cached.
		switch (shaderId) {
			case "gray":  vertexName = "vertex.glsl"; fragmentName = "gray.glsl"; break;
		}
		if(vertexName != null && fragmentName != null) {
			String vertexShader = Gdx.files.internal("res/shaders/" + vertexName).readString();
			String fragmentShader = Gdx.files.internal("res/shaders/" + fragmentName).readString();
			shader = new ShaderProgram(vertexShader, fragmentShader);
			shaders.put(shaderId, shader);
		}
		return shader;
	}
}
