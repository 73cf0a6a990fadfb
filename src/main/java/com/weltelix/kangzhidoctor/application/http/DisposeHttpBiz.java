/*
 * Declares an empty public class with no fields or methods.
 */
package com.weltelix.kangzhidoctor.application.http;

public class DisposeHttpBiz {
}
