/*
 * Holds an int status and a nested object with identity and thumb strings.
 */
package com.weltelix.kangzhidoctor.find.huanxinchat.model;

public class DatorShengFenModel {

    public int status;

    public ShengFenData data;

    public class ShengFenData {
        public String identity;
        public String thumb;

    }

}
