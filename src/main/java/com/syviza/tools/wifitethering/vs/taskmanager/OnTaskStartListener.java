/*
 * Abstract callback with two hooks: one for when Wi-Fi tethering fails to start and one for when
 * it has started.
 */
package com.syviza.tools.wifitethering.vs.taskmanager;

public abstract class OnTaskStartListener {
    public abstract void onTetheringFailed();
    public abstract void onTetheringStarted();
}
