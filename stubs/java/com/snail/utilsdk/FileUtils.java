package com.snail.utilsdk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Stand-in for the snail utility SDK's file helpers. */
public class FileUtils {
    public static boolean mkDir(String path) {
        return new File(path).mkdirs();
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFileToString(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveStringToSDFile(String content, String path) {
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
