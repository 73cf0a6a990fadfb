package com.weltelix.kangzhidoctor.application.Entity;

/** A row of the not-handled appointments tab: the same fields as a handled one. */
public class YuYueNotDisposeEntity extends YuYueDisposeEntity {
}
