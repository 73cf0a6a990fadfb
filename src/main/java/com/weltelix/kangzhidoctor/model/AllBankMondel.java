/*
 * Reply holding a status and, for each bank, its name and headimg strings.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

/**
 * 所属银行列表
 */
public class AllBankMondel {

    public int status;

    public List<AllBankData> data;

    public static class AllBankData {
        public String name;
        public String headimg;
    }
}
