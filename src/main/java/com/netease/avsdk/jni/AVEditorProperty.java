/*
 * Holds one typed property as a type code plus a raw byte payload in native byte order, converting
 * between Java values and those bytes. The typed setters encode a value and set the matching type
 * code, and getPropertyValue reads m_nPropType and calls the matching getter, so code and payload
 * must stay in step. Six types are encoded and decoded here (int, long, float, string, point,
 * colour); the other codes can be stored but decode to null.
 */
package com.netease.avsdk.jni;

import com.netease.avsdk.type.NeAVDataType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AVEditorProperty {

    public static final int PropType_Unknown = -1;
    public static final int PropType_Null   = 0;
    public static final int PropType_Bool   = 1;
    public static final int PropType_Int    = 2;
    public static final int PropType_Float  = 3;
    public static final int PropType_Enum   = 4;
    public static final int PropType_String = 5;
    public static final int PropType_Color  = 6;
    public static final int PropType_Frame  = 7;
    public static final int PropType_Point  = 8;
    public static final int PropType_Buffer = 9;
    public static final int PropType_Long   = 10;
    public static final int PropType_StringImg   = 11;
    public static final int PropType_Time   = 12;
    public static final int PropType_StringBuf   = 13;


    public int m_nPropType;
    public String m_strName;
    /**
     * Raw payload; null until a setter runs, so a getter called on a fresh property throws
     * NullPointerException.
     */
    public byte[] m_pBuffer;

    public AVEditorProperty(){

    }


    /**
     * value must be the boxed type matching type (Integer for PropType_Int, Long for PropType_Long
     * and so on), otherwise the cast throws ClassCastException; a null value throws
     * NullPointerException for every handled type.
     */
    public AVEditorProperty(int type, Object value){
        m_nPropType = type;
        switch (m_nPropType){
            case PropType_Int:
                setIntValue((Integer) value);
                break;
            case PropType_Long:
                setLongValue((Long) value);
                break;
            case PropType_Float:
                setFloatValue((Float) value);
                break;
            case PropType_String:
                setStringValue((String) value);
                break;
            case PropType_Point:
                setPointValue((NeAVDataType.NeAVPoint) value);
                break;
            case PropType_Color:
                setColorValue((NeAVDataType.NeAVColor) value);
                break;
            // Other type codes keep m_nPropType but leave m_pBuffer null, so getPropertyValue
            // later returns null for them.
            default:
        }
    }


    public void setIntValue(int value){
        m_nPropType = PropType_Int;
        // Four bytes in native order; e.g. value 1 becomes 01 00 00 00 on a little-endian device.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putInt(value);
        m_pBuffer = byteBuffer.array();
    }

    public void setFloatValue(float value){
        m_nPropType = PropType_Float;
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putFloat(value);
        m_pBuffer = byteBuffer.array();
    }

    public void setStringValue(String str){
        m_nPropType = PropType_String;
        // Encodes with the platform default charset; getString decodes with the same default, so
        // the round trip holds on one device.
        m_pBuffer = str.getBytes();
    }

    public void setColorValue(NeAVDataType.NeAVColor value){
        float r = value.red;
        float g = value.green;
        float b = value.blue;
        float a = value.alpha;
        m_nPropType = PropType_Color;
        // 16 bytes: red, green, blue and alpha as floats at offsets 0, 4, 8 and 12, the offsets
        // getColor reads back.
        ByteBuffer byteBuffer = ByteBuffer.allocate(4*4);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putFloat(r);
        byteBuffer.putFloat(g);
        byteBuffer.putFloat(b);
        byteBuffer.putFloat(a);
        m_pBuffer = byteBuffer.array();
    }

    public void setLongValue(long value){
        m_nPropType = PropType_Long;
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putLong(value);
        m_pBuffer = byteBuffer.array();
    }

    public void setPointValue(NeAVDataType.NeAVPoint value){
        float x = value.X;
        float y = value.Y;
        m_nPropType = PropType_Point;
        // 8 bytes: X at offset 0 and Y at offset 4, matching getPoint.
        ByteBuffer byteBuffer = ByteBuffer.allocate(2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.putFloat(x);
        byteBuffer.putFloat(y);
        m_pBuffer = byteBuffer.array();
    }

    public Object getPropertyValue(){
        Object retValue = null;
        switch (m_nPropType){
            case PropType_Int:
                retValue = getInt();
                break;
            case PropType_Long:
                retValue = getLong();
                break;
            case PropType_Float:
                retValue = getFloat();
                break;
            case PropType_String:
                retValue = getString();
                break;
            case PropType_Point:
                retValue = getPoint();
                break;
            case PropType_Color:
                retValue = getColor();
                break;
            case PropType_Null:
            case PropType_Bool:
            case PropType_Enum:
            case PropType_StringImg:
            case PropType_Frame:
            case PropType_Unknown:
            case PropType_Buffer:
            case PropType_Time:
            case PropType_StringBuf:
            // These codes have no decoder here, so their payload stays as bytes and the method
            // returns null.
            default:

                break;
        }
        return retValue;

    }

    public int getInt(){
        // Reads from offset 0; a payload shorter than 4 bytes throws BufferUnderflowException,
        // while a long payload read this way returns only its first four bytes.
        ByteBuffer byteBuffer = ByteBuffer.wrap(m_pBuffer);
        byteBuffer.order(ByteOrder.nativeOrder());
        return byteBuffer.getInt();
    }

    public long getLong(){
        ByteBuffer byteBuffer = ByteBuffer.wrap(m_pBuffer);
        byteBuffer.order(ByteOrder.nativeOrder());
        // Needs 8 bytes; a 4-byte int or float payload throws BufferUnderflowException here.
        return byteBuffer.getLong();
    }

    public float getFloat(){
        ByteBuffer byteBuffer = ByteBuffer.wrap(m_pBuffer);
        byteBuffer.order(ByteOrder.nativeOrder());
        return byteBuffer.getFloat();
    }

    public String getString(){
        String value =  new String(m_pBuffer);
        return value;
    }

    public NeAVDataType.NeAVPoint getPoint(){

        ByteBuffer byteBuffer = ByteBuffer.wrap(m_pBuffer);
        byteBuffer.order(ByteOrder.nativeOrder());
        // Absolute reads at offsets 0 and 4 ignore the buffer position and decode the layout
        // setPointValue writes.
        return new NeAVDataType.NeAVPoint(byteBuffer.getFloat(0), byteBuffer.getFloat(4));
    }

    public NeAVDataType.NeAVColor getColor(){
        ByteBuffer byteBuffer = ByteBuffer.wrap(m_pBuffer);
        byteBuffer.order(ByteOrder.nativeOrder());
        return new NeAVDataType.NeAVColor(byteBuffer.getFloat(0),byteBuffer.getFloat(4),byteBuffer.getFloat(8),byteBuffer.getFloat(12));
    }

    @Override
    public String toString() {
        // Leaves the payload out, so two properties with the same type and name print alike.
        return "AVEditorProperty{" +
                "m_nPropType=" + m_nPropType +
                ", m_strName='" + m_strName + '\'' +
                '}';
    }
}
