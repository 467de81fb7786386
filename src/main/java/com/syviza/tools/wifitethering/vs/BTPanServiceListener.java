package com.syviza.tools.wifitethering.vs;

/**
 * Holds whether Bluetooth tethering is on; WiFiTetheringActivity.changeToggleState shows it on
 * its toggle. Nothing in the app sets it, so it stays false.
 */
public class BTPanServiceListener {
    public static boolean state = false;
}
