/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.weltelix.kangzhidoctor.application.Entity;

public class MyPatientEntity {
}
