package com.syviza.tools.wifitethering.vs.hotspot;

public class Utils {

    /**
     * Parses a number stored as a string preference, such as "activate.on.startup.delay". Returns
     * 0 for null or anything that is not a whole number.
     */
    public static int strToInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
