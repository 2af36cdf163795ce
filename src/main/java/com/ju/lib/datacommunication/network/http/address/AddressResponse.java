/*
 * Holds a service address list and converts it to and from text. parse reads JSON into an
 * AddressResponse whose appServiceList holds one AddressInfo per service, each with a type and a
 * list of address strings. toJson writes the same shape back, so its output can be fed to parse
 * again. parseXml builds the same object from XML with a pull parser. It keeps the element being
 * filled in local variables, creating them on start tags and attaching them to their parent on end
 * tags.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 地址数据解析类
 */
public class AddressResponse {
    /**
     * parse only accepts 0 here, while parseXml stores whatever value the document carries.
     */
    public int resultCode;
    /**
     * 返回结果时间戳
     */
    public long timeStampRet;
    /**
     * 当前域名数据版本
     */
    public String domainVersion;
    /**
     * 服务地址列表
     */
    public List<AddressInfo> appServiceList = new CopyOnWriteArrayList<AddressInfo>();

    @Override
    public String toString() {
        // Produces for example
        // {resultCode:0;timeStampRet:5;domainVersion:v;appServiceList:addressInfo:...;} with each
        // entry prefixed by addressInfo:.
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("resultCode:");
        buffer.append(resultCode);
        buffer.append(";");
        buffer.append("timeStampRet:");
        buffer.append(timeStampRet);
        buffer.append(";");
        buffer.append("domainVersion:");
        buffer.append(domainVersion);
        buffer.append(";");
        buffer.append("appServiceList:");
        for (AddressInfo addressInfo : appServiceList) {
            buffer.append("addressInfo:");
            buffer.append(addressInfo.toString());
            buffer.append(";");
        }
        buffer.append("}");
        return buffer.toString();
    }

    /**
     * Returns null for null or empty input, a nonzero resultCode, or a missing or empty
     * appServiceList; malformed JSON and a missing timeStampRet throw instead. Example:
     * {"resultCode":0,"timeStampRet":5,"appServiceList":[{"addressType":"a","addressList":[{"address":"x"},7]}]}
     * gives one AddressInfo of type a with addresses x and an empty string.
     */
    public static AddressResponse parse(String jsonObject) throws Exception{
        if (jsonObject == null || "".equals(jsonObject)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject(jsonObject);
        // optInt yields 0 when the key is absent, so a document without resultCode is treated as
        // success.
        int resultCode = jsonObj.optInt("resultCode");
        if (resultCode == 0) {
            AddressResponse response = new AddressResponse();
            response.resultCode = resultCode;
            response.domainVersion = jsonObj.optString("domainVersion");
            // getLong, unlike the opt calls, throws when timeStampRet is missing or not numeric.
            response.timeStampRet = jsonObj.getLong("timeStampRet");
            JSONArray array = jsonObj.optJSONArray("appServiceList");
            if (array == null || array.length() == 0) {
                return null;
            }
            List<AddressInfo> appServiceList = new CopyOnWriteArrayList<AddressInfo>();
            for (int i = 0; i < array.length();i++) {
                AddressInfo info = new AddressInfo();
                JSONObject infoObj = array.getJSONObject(i);
                info.addressType = infoObj.optString("addressType");
                JSONArray recordArray = infoObj.optJSONArray("addressList");
                List<String> addressList = new ArrayList<String>();
                if (recordArray != null) {
                    for (int j = 0; j < recordArray.length(); j++) {
                        // Entries that are not objects still add an empty string, so the list
                        // keeps one slot per array element.
                        JSONObject recordObject = recordArray.optJSONObject(j);
                        if (recordObject != null) {
                            addressList.add(recordObject.optString("address"));
                        } else {
                            addressList.add("");
                        }
                    }
                }
                info.addressList = addressList;
                appServiceList.add(info);
            }
            response.appServiceList = appServiceList;
            return response;
        }
        return null;
    }

    /**
     * Inverse of parse: each address string is wrapped as {"address":...} inside addressList, and
     * a null appServiceList or addressList is written as an empty array. parse returns null for an
     * empty appServiceList, so such a response does not round-trip.
     */
    public static String toJson(AddressResponse response) throws Exception{
        if (response == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        obj.put("resultCode", response.resultCode);
        obj.put("domainVersion", response.domainVersion);
        obj.put("timeStampRet", response.timeStampRet);
        JSONArray array = new JSONArray();
        if (response.appServiceList != null) {
            for (AddressInfo info : response.appServiceList) {
                JSONObject infoObj = new JSONObject();
                infoObj.put("addressType", info.addressType);
                JSONArray recordArray = new JSONArray();
                if (info.addressList != null) {
                    for (String record : info.addressList) {
                        JSONObject obiRecord = new JSONObject();
                        obiRecord.put("address", record);
                        recordArray.put(obiRecord);
                    }
                }
                infoObj.put("addressList", recordArray);
                array.put(infoObj);
            }
        }

        obj.put("appServiceList", array);
        return obj.toString();
    }

    /**
     * 解析xml格式数据
     */
    public static AddressResponse parseXml(String xmlStr){
            if (TextUtils.isEmpty(xmlStr)){
                return null;
            }
            // Unlike parse, this does not check resultCode and returns the object even when
            // nothing matched. appServiceList keeps its empty default unless an appServiceList
            // element closes.
            AddressResponse addressResponse = new AddressResponse();
            AddressInfo addressInfo = null;
            List<AddressInfo> addressInfoList = null;
            List<String> sList = null;

            ByteArrayInputStream inputStream = null;
            try {
                inputStream = new ByteArrayInputStream(xmlStr.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            XmlPullParser xmlPullParser = null;
            try {
                xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(inputStream, "UTF-8"); // 为Pull解释器设置要解析的XML数据
                int eventType = xmlPullParser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                        {
                            String tag = xmlPullParser.getName();
                            // Tags match by name alone, whatever their depth. The start tags
                            // response, resultCode and timeStampRet match without case, and the
                            // others match exactly.
                            if(!tag.equalsIgnoreCase("response")) {
                                if (tag.equalsIgnoreCase("resultCode")){
                                    String code = xmlPullParser.nextText();
                                    if(code != null && !code.equals("")) {
                                        // A non-numeric code throws NumberFormatException, which
                                        // the outer catch turns into a null result.
                                        addressResponse.resultCode = Integer.valueOf(code);
                                    }
                                } else if(tag.equalsIgnoreCase("timeStampRet")) {
                                    String sTimeStampRet = xmlPullParser.nextText();
                                    // Only plain digits are accepted, so a negative or signed
                                    // value leaves timeStampRet at 0.
                                    if (!TextUtils.isEmpty(sTimeStampRet) && TextUtils.isDigitsOnly(sTimeStampRet)) {
                                        addressResponse.timeStampRet = Long.valueOf(sTimeStampRet);
                                    }
                                } else if(tag.equals("domainVersion")) {
                                    String domainVersion = xmlPullParser.nextText();
                                    if(domainVersion != null && !domainVersion.equals("")) {
                                        addressResponse.domainVersion = domainVersion;
                                    }
                                }else if(tag.equals("appServiceList")) {
                                    // The appServiceList, addressInfo and addressList start tags
                                    // each open a fresh container, which the matching end tag
                                    // below attaches to its parent.
                                    addressInfoList = new ArrayList<AddressInfo>();
                                }else if(tag.equals("addressInfo")){
                                    addressInfo = new AddressInfo();
                                }else if(tag.equals("addressType")) {
                                    String addressType = xmlPullParser.nextText();
                                    if(addressType != null && !addressType.equals("")) {
                                        // Requires an enclosing addressInfo element. Without one
                                        // addressInfo is null, the NullPointerException is caught,
                                        // and the method returns null.
                                        addressInfo.addressType = addressType;
                                    }
                                }else if(tag.equals("addressList")) {
                                    sList = new ArrayList<String>();
                                }else if(tag.equals("address")){
                                    String address = xmlPullParser.nextText();
                                    if(address != null && !address.equals("")) {
                                        // Empty address text is dropped, unlike parse, which keeps
                                        // an empty string in its slot.
                                        sList.add(address);
                                    }
                                }
                            }
                            break;
                        }
                        case XmlPullParser.END_TAG:
                        {
                            String name = xmlPullParser.getName();
                            // Each closing tag moves its finished container into the parent and
                            // clears it. For example,
                            // <addressInfo><addressType>a</addressType><addressList><address>x</address></addressList></addressInfo>
                            // inside appServiceList yields one entry of type a with [x].
                            if(name.equals("addressList")) {
                                addressInfo.addressList = sList;
                                sList = null;
                            } else if (name.equalsIgnoreCase("addressInfo")) {
                                addressInfoList.add(addressInfo);
                                addressInfo = null;
                            } else if (name.equalsIgnoreCase("appServiceList")) {
                                // This replaces the CopyOnWriteArrayList default with a plain
                                // ArrayList.
                                addressResponse.appServiceList = addressInfoList;
                                addressInfoList = null;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    //循环
                    eventType = xmlPullParser.next();
                }
                return addressResponse;
            } catch (Exception e) {
                // Any parser or conversion error is printed and reported as a null result, and the
                // stream is still closed in finally.
                e.printStackTrace();
            } finally {
                if(inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
}
