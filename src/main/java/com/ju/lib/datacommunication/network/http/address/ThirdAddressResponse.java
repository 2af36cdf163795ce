/*
 * Models a JSON address reply made of a result code, a timestamp and a payload of AddressInfo
 * entries, and converts it from and to JSON text. parse accepts only replies with code 0 and a
 * non-empty payload, and returns null otherwise. toJson writes code, timeStamp and payload back
 * out. subErrCode and desc are printed by toString, but parse never reads them and toJson never
 * writes them, so they do not survive a round trip.
 */
package com.ju.lib.datacommunication.network.http.address;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdAddressResponse {
    public int code;
    public int subErrCode;
    public String desc;
    public long timeStamp;
    /**
     * CopyOnWriteArrayList lets readers iterate while another thread adds entries, without a
     * ConcurrentModificationException.
     */
    public List<AddressInfo> payload = new CopyOnWriteArrayList<AddressInfo>();

    public static ThirdAddressResponse parse(final String jsonStr) throws Exception {
        if (jsonStr == null || "".equals(jsonStr)) {
            return null;
        }
        ThirdAddressResponse response = null;
        JSONObject responseJSON = new JSONObject(jsonStr);
        // optInt returns 0 when code is absent, so a reply without a code is treated as success.
        int resultCode = responseJSON.optInt("code");
        if (resultCode != 0) {
            return response;
        }
        response = new ThirdAddressResponse();
        response.code = resultCode;
        // getLong throws a JSONException when timeStamp is missing or not a number, and parse
        // passes that exception on to the caller.
        response.timeStamp = responseJSON.getLong("timeStamp");
        JSONArray appServiceArr = responseJSON.optJSONArray("payload");
        if (appServiceArr == null || appServiceArr.length() == 0) {
            // An empty or missing payload gives null even though code was 0.
            return null;
        }
        List<AddressInfo> appServiceList = new CopyOnWriteArrayList<AddressInfo>();
        for (int i = 0; i < appServiceArr.length(); i++) {
            AddressInfo appService = new AddressInfo();
            JSONObject appServiceJSON = appServiceArr.getJSONObject(i);
            // optString yields an empty string when addressType is missing.
            appService.addressType = appServiceJSON.optString("addressType");
            JSONArray appAddresListJSON = appServiceJSON.optJSONArray("addressList");
            List<String> addressList = new ArrayList<String>();
            if (appAddresListJSON != null) {
                for (int j = 0; j < appAddresListJSON.length(); j++) {
                    String address = appAddresListJSON.optString(j);
                    // Empty strings are skipped, so for example ["a", "", "b"] becomes [a, b]. A
                    // missing addressList leaves the entry with an empty list.
                    if (!TextUtils.isEmpty(address)) {
                        addressList.add(address);
                    }
                }
            }
            appService.addressList = addressList;
            appServiceList.add(appService);
        }
        response.payload = appServiceList;
        return response;
    }

    public static String toJson(ThirdAddressResponse response) throws Exception {
        if (response == null) {
            return null;
        }
        JSONObject responseJson = new JSONObject();
        // Only code, timeStamp and payload are written, which are the keys parse reads, so the
        // output parses again whenever the payload is not empty.
        responseJson.put("code", response.code);
        responseJson.put("timeStamp", response.timeStamp);
        JSONArray appServiceListJson = new JSONArray();
        List<AddressInfo> appServiceList = response.payload;
        if (appServiceList != null) {
            for (AddressInfo appservice : appServiceList) {
                JSONObject serviceJSON = new JSONObject();
                serviceJSON.put("addressType", appservice.addressType);
                JSONArray adressArr = new JSONArray();
                List<String> adressList = appservice.addressList;
                if (adressList != null) {
                    for (String address : adressList) {
                        adressArr.put(address);
                    }
                }
                // An entry whose list is null is written with an empty addressList array.
                serviceJSON.put("addressList", adressArr);
                appServiceListJson.put(serviceJSON);
            }
        }
        responseJson.put("payload", appServiceListJson);
        return responseJson.toString();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("code:").append(code).append(";");
        sb.append("subErrCode:").append(subErrCode).append(";");
        sb.append("desc:").append(desc).append(";");
        sb.append("timeStamp:").append(timeStamp).append(";");
        sb.append("payload:");
        for (AddressInfo appservice : payload) {
            sb.append("addressInfo:").append(appservice.toString()).append(";");
        }
        sb.append("}");
        return sb.toString();
    }
}
