/*
 * Payment order states, each paired with an integer code returned by getValue; the codes are not
 * sequential and include negatives, so ordinal() never matches them and lookups must use getValue.
 */
package com.netease.membership.bean;

/**
 * 支付状态
 */
public enum OrderStatus {
    STATUS_WAIT_PAY(0),
    STATUS_PAY_CONFIRM(3),
    STATUS_CLOSE(-5),
    STATUS_PAYING(4),
    STATUS_PAY_FINISH(5),
    STATUS_PAYED_CANCEL(-10),
    STATUS_SEND_PRODUCT(7),
    STATUS_SENDED_PRODUCT(10),
    STATUS_ORDER_IN_CALLBACK(-15),
    STATUS_ORDER_CALLBACK_FAIL(-25),
    STATUS_ORDER_CALLBACK_FINISH(-20),

    STATUS_ORDER_FINISHED(15);
    private final int value;
    OrderStatus(int value) {
        this.value = value;
    }
    public final int getValue(){
        return  value;
    }
}
