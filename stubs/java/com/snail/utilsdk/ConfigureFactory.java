package com.snail.utilsdk;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for the snail utility SDK's app configuration: the JSON of the asset "configure.json", or null. */
public class ConfigureFactory {
    public static JSONObject load(Context context) {
        try (InputStream in = context.getAssets().open("configure.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
