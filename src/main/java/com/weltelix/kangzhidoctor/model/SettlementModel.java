/*
 * Reply holding a status and one SettlementData per bound card. Only SettlementData is
 * Serializable, so a single card entry can be put into a Bundle or Intent extra, while the outer
 * reply cannot.
 */
package com.weltelix.kangzhidoctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * 结算账户(已绑定的银行卡)
 */
public class SettlementModel {

    public int status;

    public List<SettlementData> data;

    public static class SettlementData implements Serializable {
        public String yinheng;
        public String kahao;
        public String img;
        public String name;
        public String kaihuheng;
        public String shenfenzheng;
    }
}
