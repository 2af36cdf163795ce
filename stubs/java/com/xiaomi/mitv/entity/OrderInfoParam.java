// Stand-in for the Xiaomi TV client SDK's OrderInfoParam (not served): the order a merchant asks the TV's pay client to price.
package com.xiaomi.mitv.entity;

public class OrderInfoParam {
    public String deviceID;
    public String platform;
    public String sdk_version;
    public String language;
    public String country;
    public String codever;
    public int biz;
    public String bizChannel;
    public String mac;
    public long appId;
    public String customerOrderId;
    public long trxAmount;
    public String orderDesc;
    public String rid;
}
