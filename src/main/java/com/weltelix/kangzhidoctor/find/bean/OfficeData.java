/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.weltelix.kangzhidoctor.find.bean;

public class OfficeData {
}
