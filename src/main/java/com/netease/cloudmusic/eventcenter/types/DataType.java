package com.netease.cloudmusic.eventcenter.types;

/**
 * Kinds of event value the event center distinguishes. UNKNOWN covers any other type.
 */
public enum DataType {
    STRING, //字符串
    INTEGER, //整形
    BOOLEAN, //boolean型
    LONG, //长整型
    FLOAT, //浮点型
    DOUBLE, //double型
    PARCELABLE, //Parcelable对象
    SERIALIZABLE, //可序列化
    BUNDLE, //Bundle
    UNKNOWN //未知的数据类型
}
