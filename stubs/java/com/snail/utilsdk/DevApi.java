package com.snail.utilsdk;

/** Stand-in for the snail utility SDK's developer switches: a switch is on when the system property of its name is "true". */
public class DevApi {
    public static boolean isOpen(String key) {
        return Boolean.parseBoolean(System.getProperty(key));
    }
}
