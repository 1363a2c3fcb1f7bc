/*
 * Returns object unchanged, or throws NullPointerException with a message that names the argument.
 */
package com.eldalin.onkioskqsr.util;

public class Checks {

    public static <T> T verifyNotNull(T object, String name) {
        if (object == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return object;
    }
}
