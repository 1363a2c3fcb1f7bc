/*
 * Argument-free callback invoked to report that an operation succeeded.
 */
package com.eldalin.onkioskqsr.common.callback;

public interface ISuccessListener {
    void success();
}
