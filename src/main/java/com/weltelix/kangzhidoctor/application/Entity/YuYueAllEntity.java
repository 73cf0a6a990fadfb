package com.weltelix.kangzhidoctor.application.Entity;

/** A row of the all-appointments tab: the fields of a handled one and the patient's uid. */
public class YuYueAllEntity extends YuYueDisposeEntity {

    /**
     * Adds uid to the inherited fields. It stays null until setUid is called.
     */
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }
}
