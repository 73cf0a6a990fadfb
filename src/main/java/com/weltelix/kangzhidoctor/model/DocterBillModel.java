/*
 * Holds a status and a list of BillData, each grouping ListInfo entries under a month with a price
 * string. ListInfo is static, needing no outer instance.
 */
package com.weltelix.kangzhidoctor.model;

import java.util.List;

public class DocterBillModel {
    public int status;
    public List<BillData> data;

    public class BillData {
        public String month;
        public List<ListInfo> list;
        public String price;
    }

    public static class ListInfo {
        public int type; //1收入 2支出
        public String date;
        public String price;
        public String month;
        public String doctor_name;
        public String orderstr;
        public int is_tui; //2退款 无该参数是无退款
    }
}
