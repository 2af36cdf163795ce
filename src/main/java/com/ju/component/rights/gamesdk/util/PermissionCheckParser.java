/*
 * Parses an XML permission-check reply with a pull parser into a PermissionCheckResult.
 * parsePermissionResult walks the tags. It hands resultMsg and resultCode inside a response
 * element to parseResultField, and errorCode and errordesc found anywhere to the error helpers.
 * result and errorInfo are static fields that getResult and the error helpers create on first use.
 * The error info is attached only when the closing response tag is reached, which also ends the
 * loop.
 */
package com.ju.component.rights.gamesdk.util;

import android.text.TextUtils;
import android.util.Xml;

import com.hisense.hitv.hicloud.bean.common.ErrorInfo;
import com.ju.component.rights.gamesdk.entity.PermissionCheckResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PermissionCheckParser {
    private static PermissionCheckResult result;
    private static ErrorInfo errorInfo;

    /**
     * Returns null for empty input. A parse exception is printed and ends the loop, and whatever
     * result holds at that point is returned.
     */
    public static PermissionCheckResult parsePermissionResult(
            String xmlResponse) {
        if (TextUtils.isEmpty(xmlResponse))
            return null;
        InputStream inStream = null;
        try {
            inStream = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        boolean isResultNode = false;
        boolean isFinish = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inStream, "UTF-8");
            int eventType = parser.getEventType();
            // Stops at the end of the document or right after </response>, so content after that
            // element is never read.
            while (eventType != XmlPullParser.END_DOCUMENT && !isFinish) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // Tag names are compared case-insensitively throughout.
                        if (tagName.equalsIgnoreCase("response")) {
                            isResultNode = true;
                        } else if (tagName.equalsIgnoreCase("errorCode")) {
                            // nextText consumes the element's text together with its end tag.
                            parseErrorCode(parser.nextText());
                        } else if (tagName.equalsIgnoreCase("errordesc")) {
                            parseErrorDesc(parser.nextText());
                        } else if (isResultNode) {
                            parseResultField(tagName, parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if (tagName.equalsIgnoreCase("response")) {
                            attachErrorInfo();
                            isFinish = true;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Runs only on </response>. Because getResult creates the result if needed, an error-only
     * reply still returns a result carrying the error.
     */
    private static void attachErrorInfo() {
        if (null != errorInfo) {
            getResult().setErrorInfo(errorInfo);
        }
    }

    /**
     * Only resultMsg and resultCode are read, and trimmed empty text leaves the field unset. Other
     * tags are passed over without consuming their text.
     */
    private static void parseResultField(String field, XmlPullParser parser) {
        try {
            if (field.equalsIgnoreCase("resultMsg")) {
                String resultMsg = parser.nextText().trim();
                if (!TextUtils.isEmpty(resultMsg))
                    getResult().setResultMsg(resultMsg);
            } else if (field.equalsIgnoreCase("resultCode")) {
                String resultCode = parser.nextText().trim();
                if (!TextUtils.isEmpty(resultCode))
                    getResult().setResultCode(resultCode);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    private static PermissionCheckResult getResult() {
        if (result == null)
            result = new PermissionCheckResult();
        return result;
    }

    /**
     * Creates errorInfo on first use; a null or empty code is stored as an empty string.
     */
    private static void parseErrorCode(String errCode) {
        if (errorInfo == null)
            errorInfo = new ErrorInfo();
        if (TextUtils.isEmpty(errCode))
            errorInfo.setErrorCode("");
        else
            errorInfo.setErrorCode(errCode);
    }

    /**
     * Same rule as parseErrorCode, applied to the description.
     */
    private static void parseErrorDesc(String errDesc) {
        if (errorInfo == null)
            errorInfo = new ErrorInfo();

        if (TextUtils.isEmpty(errDesc))
            errorInfo.setErrorDesc("");
        else
            errorInfo.setErrorDesc(errDesc);
    }
}
