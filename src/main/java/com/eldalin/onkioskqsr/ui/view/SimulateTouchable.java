package com.eldalin.onkioskqsr.ui.view;

/**
 * A view that can be told about activity that did not come as a touch (e.g. typing in a dialog),
 * so its inactivity timer restarts as if it had been touched.
 */
public interface SimulateTouchable {
    void onSimulateTouch();
}
