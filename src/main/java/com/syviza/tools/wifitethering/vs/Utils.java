package com.syviza.tools.wifitethering.vs;

import java.util.Locale;

public class Utils {

    /**
     * Formats a byte count with 1024-based units and one decimal, e.g. 1536 gives "1.5 KB"; counts
     * below 1024 are shown as whole bytes, e.g. "0 B".
     */
    public static String humanReadableByteCount(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
