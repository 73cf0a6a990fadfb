/*
 * Holds a status integer and a BillData payload of plain public fields with no logic. Most
 * categories are a price and total string pair, kept as text for callers to parse. BillData also
 * carries date, msg and tuikuan strings. Every nested class is an inner (non-static) class, so
 * creating one outside reflection needs an enclosing BillstDetails instance.
 */
package com.weltelix.kangzhidoctor.model;

public class BillstDetails {
    public BillData data;
    public int status;

    public class BillData {
        public All all;
        public String date;
        public Register register;
        public PrivateDoctor private_doctor;
        public RewardSystem system;
        public Tuwen tuwen;
        public Dianhua dianhua;
        public Kahao kahao;
        public Questionanswer questionanswer;
        public Other other;
        public String msg;
        public String tuikuan;
    }

    public class All {
        public String price;
        public String total;
    }

    public class Register {
        public String price;
        public String total;
    }

    public class PrivateDoctor {
        public String price;
        public String total;
    }

    public class RewardSystem {
        public String price;
        public String total;
    }

    public class Tuwen {
        public String price;
        public String total;
    }

    public class Dianhua {
        public String price;
        public String total;
    }

    /**
     * Unlike every other category, holds only the kaohao string and no price or total.
     */
    public class Kahao {
        public String kaohao;
    }

    public class Questionanswer {
        public String price;
        public String total;
    }

    public class Other {
        public String price;
        public String total;
    }
}
