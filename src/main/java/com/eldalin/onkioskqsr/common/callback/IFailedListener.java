/*
 * Argument-free callback invoked to report that an operation failed.
 */
package com.eldalin.onkioskqsr.common.callback;

public interface IFailedListener {
    void failed();
}
