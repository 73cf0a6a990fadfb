/*
 * Reply holding a status and a data object with a single msg string.
 */
package com.weltelix.kangzhidoctor.model;

/**
 * 绑定/修改银行卡、设置价格的返回
 */
public class BannderBankCardMondel {

    public int status;

    public BankCardData data;

    public static class BankCardData {
        public String msg;
    }
}
