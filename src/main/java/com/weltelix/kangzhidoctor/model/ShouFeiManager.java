/*
 * Holds a status and GuanliManagerData, which pairs a BankCard's card string with TotlPpri.
 * TotlPpri keeps four typed settings, type_1 to type_4, beside four string lists, type1 to type4,
 * that no code here links to them. Each setting has a type, a price, a priceStr and an is_on flag.
 * Every class is a Serializable inner class, so serializing one also writes its enclosing
 * ShouFeiManager.
 */
package com.weltelix.kangzhidoctor.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收费管理数据
 */
public class ShouFeiManager implements Serializable {

    public int status;
    public GuanliManagerData data;

    public class BankCard implements Serializable {
        public String card;
    }

    public class TotlPpri implements Serializable {
        public OneType type_1;
        public TwoType type_2;
        public ThreeType type_3;
        public FourType type_4;
        public ArrayList<String> type1;
        public ArrayList<String> type2;
        public ArrayList<String> type3;
        public ArrayList<String> type4;
    }

    public class GuanliManagerData implements Serializable {
        public BankCard cardinfo;
        public TotlPpri pri;
    }

    /**
     * The only setting that also has a number field.
     */
    public class OneType implements Serializable {
        public int number;
        public int type;
        public String price;
        public String priceStr;
        public int is_on; //1开启 2关闭
    }

    public class TwoType implements Serializable {
        public int type;
        public String price;
        public String priceStr;
        public int is_on; //1开启 2关闭
    }

    public class ThreeType implements Serializable {
        public int type;
        public String price;
        public String priceStr;
        public int is_on; //1开启 2关闭
    }

    public class FourType implements Serializable {
        public int type;
        public String price;
        public String priceStr;
        public int is_on; //1开启 2关闭
    }
}
