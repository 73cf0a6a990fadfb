/*
 * Holds two public static mutable boolean flags shared process-wide.
 */
package com.weltelix.kangzhidoctor.application.util;

public class Util {
    public static boolean flag = true;

    public static boolean Inviteflag = false;

}
