/*
 * Hospital search reply. Unlike most replies here, its status is a string, and both fields are
 * private and read only through getters.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 搜索医院的结果
 */
public class SearchHospital {

    private String status;
    private List<Hospital> data;

    public String getStatus() {
        return status;
    }

    public List<Hospital> getData() {
        return data;
    }
}
