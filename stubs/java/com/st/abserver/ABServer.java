package com.st.abserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the AB configuration server: the JSON of a server id is the file "<id>.json" in the
 * folder that the system property "ab.server.dir" names (its test data in the subfolder "test");
 * without the setting or the file there is no data (null).
 */
public class ABServer {
    public static String fetch(int serverId, boolean test) {
        String dir = System.getProperty("ab.server.dir");
        if (dir == null)
            return null;
        Path file = Paths.get(dir, test ? "test" : "", serverId + ".json");
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
