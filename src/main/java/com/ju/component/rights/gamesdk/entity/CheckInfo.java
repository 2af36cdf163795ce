/*
 * Plain serializable bean whose public fields are set and read directly, with no checks: string
 * ids for service, product, customer, device and biz, int bizType and clientType, a long
 * operateTime, and an accessToken string. toString prints all nine fields, the first five under
 * short keys.
 */
package com.ju.component.rights.gamesdk.entity;

import java.io.Serializable;

/**
 * Describe: 鉴权上报信息
 */
public class CheckInfo implements Serializable {
    public String serviceId;

    public int bizType;
    public long operateTime;
    public int clientType;
    public String productId;
    public String customerId;
    public String deviceId; //设备编号
    public String bizId;
    public String accessToken; // 授权码


    @Override
    public String toString() {
        return "CheckInfo{" +
                "si='" + serviceId + '\'' +
                ", bt=" + bizType +
                ", ot=" + operateTime +
                ", ct=" + clientType +
                ", pi='" + productId + '\'' +
                ", customerId='" + customerId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", bizId='" + bizId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
