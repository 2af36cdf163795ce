/*
 * Serializable payment description held in public mutable fields with no validation. Price, count
 * and available-days values are stored as strings, so turning them into numbers is left to whoever
 * reads them; flowType, status and payType are the only int fields. toString reports every field
 * except payType and autoPayParam, so those two never show up in its text. There is no
 * constructor, so unset fields keep Java's zero and null defaults.
 */
package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;

/**
 * Describe: 支付信息
 */
public class PayParamsInfo implements Serializable {
    public String appName;
    public String tradeNum;
    public String goodsPrice;
    public String goodsName;
    public String goodsDesc;
    public String goodsCount;
    public String notifyUrl;

    public int flowType;
    public String planId;
    public String productNo;
    public String productAvailDays;
    public String body;
    public String relationFlag;

    public String subTradeNo;
    public int status;
    /** 3 is an auto-renewing purchase. */
    public int payType;
    public String autoPayParam;



    @Override
    public String toString() {
        return "PayParamsInfo{" +
                "appName='" + appName + '\'' +
                ", tradeNum='" + tradeNum + '\'' +
                ", goodsPrice='" + goodsPrice + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsDesc='" + goodsDesc + '\'' +
                ", goodsCount='" + goodsCount + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", flowType=" + flowType +
                ", planId='" + planId + '\'' +
                ", productNo='" + productNo + '\'' +
                ", productAvailDays='" + productAvailDays + '\'' +
                ", body='" + body + '\'' +
                ", relationFlag='" + relationFlag + '\'' +
                ", subTradeNo='" + subTradeNo + '\'' +
                ", status=" + status +
                '}';
    }
}
