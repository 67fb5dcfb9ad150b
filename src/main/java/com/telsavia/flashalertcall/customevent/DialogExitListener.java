/*
 * A single no-argument callback, onExit, for reacting to an exit event.
 */
package com.telsavia.flashalertcall.customevent;

public interface DialogExitListener {
    void onExit();
}
