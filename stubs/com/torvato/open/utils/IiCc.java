/*
 * Stand-in for the game SDK's string helper (the game SDK is not served anywhere).
 * It decodes nothing: ee hands its argument back unchanged.
 */
package com.torvato.open.utils;

public class IiCc {
    public static String ee(String s) {
        return s;
    }
}
