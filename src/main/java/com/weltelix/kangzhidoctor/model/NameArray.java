/*
 * One department entry with a numeric id and a name; KeshiModel carries a list of them.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 科室
 */
public class NameArray {

    public int id;

    public String name;
}
