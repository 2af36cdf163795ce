/*
 * Fetches and caches the reporting Strategy for one app key. loadStrategy reads the cached row,
 * asks the server for a fresh policy with up to two delayed retries, and parses the cached XML
 * when no fresh strategy comes back. Server replies are XML whose policyContent goes from hex to
 * AES decryption to Base64 to decompression, giving the inner strategy XML. parseStrategy turns
 * that XML into a Strategy, and it is stored in ReportDatabase on success. withStrategyUrl must be
 * called before loadStrategy for an external endpoint to take effect.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.ju.lib.datacommunication.network.http.HttpManager;
import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.core.HiResponse;
import com.ju.lib.utils.log.HintManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class StrategyHelper {

    private static final String TAG = "StrategyHelper";

    private Context context;
    private AES aes;
    private Zip zip;
    private String deviceId;
    private String appVersion;
    private String appKey;

    private String strategyUrlExternal = null;

    public StrategyHelper(Context context, String appKey, String deviceId, String appVersion) {
        HintManager.info(TAG, "getStrategy: " + deviceId + ", " + appKey);
        // aes decrypts policyContent and zip decompresses the decoded bytes, in
        // parseEncryptedStrategy.
        aes = new AES("YOUR_AES_KEY", "YOUR_AES_IV");
        zip = new Zip();
        this.context = context;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    private Element getElement(NodeList list, int i) {
        return (Element) list.item(i);
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, and the first match
     * in document order wins. Returns null when there is none.
     */
    private Element getChildElement(Element e, String name) {
        Node node = e.getElementsByTagName(name).item(0);
        if (node == null) {
            HintManager.info(TAG, "unless: " + name);
            return null;
        }
        return (Element) node;
    }

    /**
     * The loops in parseStrategy cast each returned child to Element, so this list must hold only
     * element nodes. A text node makes the cast throw, and parseStrategy then returns null.
     */
    private NodeList getChildNodes(Element e, String name) {
        Node node = e.getElementsByTagName(name).item(0);
        if (node == null) {
            HintManager.info(TAG, "unless: " + name);
            return null;
        }
        return node.getChildNodes();
    }

    /**
     * Returns the value of the first child node of the first matching descendant, or null when the
     * tag is absent.
     */
    private String getTextValue(Element e, String name) {
        Element element = getChildElement(e, name);
        if (element == null) {
            HintManager.info(TAG, "unless: " + name);
            return null;
        }
        return element.getFirstChild().getNodeValue();
    }

    /**
     * Any nonzero number is true. A missing or non-numeric value reads as 0, so false.
     */
    private boolean getBoolean(Element e, String name) {
        return getInt(e, name) != 0;
    }

    /**
     * A missing tag gives null, which makes parseInt throw, so any failure yields 0.
     */
    private int getInt(Element e, String name) {
        try {
            return Integer.parseInt(getTextValue(e, name));
        } catch (Exception e1) {
            return 0;
        }
    }

    private long getLong(Element e, String name) {
        try {
            return Long.parseLong(getTextValue(e, name));
        } catch (Exception e1) {
            return 0L;
        }
    }

    /**
     * Two hex characters per byte, high nibble first. "4a" gives 4 << 4 = 0x40, ORed with 10, so
     * 0x4A. An odd trailing character is ignored.
     */
    private byte[] hexToBytes(String test) {
        char[] hexChars = test.toCharArray();
        byte[] bytes = new byte[test.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int x = Character.digit(hexChars[i * 2], 16) << 4;
            x |= Character.digit(hexChars[i * 2 + 1], 16);
            bytes[i] = (byte) x;
        }
        return bytes;
    }

    /**
     * Returns null when resultCode is nonzero or any step throws. The cache row is written only
     * when the inner XML parses. It stores the plain XML, so loadStrategy can later parse it
     * directly.
     */
    private Strategy parseEncryptedStrategy(InputStream is) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();
            int resultCode = getInt(rootElement, "resultCode");
            HintManager.info(TAG, "resultCode = " + resultCode);
            if (resultCode != 0) {
                return null;
            }
            String policyContent = getTextValue(rootElement, "policyContent");
            HintManager.info(TAG, "policyContent = " + policyContent);
            byte[] bytes = hexToBytes(policyContent);
            bytes = aes.decrypt(bytes);
            // The decrypted bytes are Base64 text, which decodes into compressed bytes.
            String base64 = new String((bytes), "UTF-8");
            bytes = Base64.decode(base64, Base64.DEFAULT);
            bytes = zip.decompress(bytes);
            Strategy strategy = parseStrategy(new ByteArrayInputStream(bytes));
            if (strategy != null) {
                HintManager.info(TAG, "content: " + new String(bytes, "UTF-8"));
                ReportDatabase.getInstance(context).insertStrategy(
                        new StrategyBean(appKey, bytes, strategy.getPolicySeq()));
            }
            return strategy;
        } catch (Exception e) {
            HintManager.error(TAG, e, "");
            return null;
        }
    }

    /**
     * Returns null on a nonzero resultCode or on an exception outside the per-section try blocks.
     */
    private Strategy parseStrategy(InputStream is) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(is);
            Element rootElement = doc.getDocumentElement();
            Strategy strategy = new Strategy();
            int resultCode = getInt(rootElement, "resultCode");
            HintManager.info(TAG, "resultCode = " + resultCode);
            if (resultCode != 0) {
                return null;
            }
            strategy.setResultCode(resultCode);
            strategy.setNetType(getInt(rootElement, "netType"));
            // policySeq is read as an int and widened to long.
            strategy.setPolicySeq(getInt(rootElement, "policySeq"));
            strategy.setEncrypt(getBoolean(rootElement, "encrypt"));
            strategy.setCompress(getBoolean(rootElement, "compress"));

            // Each section has its own try, so only the section that throws becomes CLOSED. An
            // address element with no text, for example, makes getFirstChild() null.
            try {
                strategy.setBusiness(new Strategy.TypeStrategy(getBoolean(rootElement, "serStatus"),
                getTextValue(rootElement, "serAddress"),
                        getLong(rootElement, "serduration"),
                        getInt(rootElement, "serfileSize")));
            } catch (Exception e) {
                strategy.setBusiness(Strategy.CloseTypeStrategy.CLOSED);
            }

            try {
                strategy.setDebug(new Strategy.TypeStrategy(getBoolean(rootElement, "dotStatus"),
                getTextValue(rootElement, "dotAddress"),
                        getLong(rootElement, "dotduration"),
                        getInt(rootElement, "dotfileSize")));
            } catch (Exception e) {
                strategy.setDebug(Strategy.CloseTypeStrategy.CLOSED);
            }

            try {
                strategy.setException(new Strategy.TypeStrategy(getBoolean(rootElement, "excStatus"),
                getTextValue(rootElement, "excAddress"),
                        getLong(rootElement, "excduration"),
                        getInt(rootElement, "excfileSize")));
            } catch (Exception e) {
                strategy.setException(Strategy.CloseTypeStrategy.CLOSED);
            }
            // Only entries whose eventStatus is nonzero add their eventCode. A missing list gives
            // an empty set.
            NodeList dotExc = getChildNodes(rootElement, "dotExcTagList");
            Set<String> set = new HashSet<String>(dotExc != null ? dotExc.getLength() : 0);
            HintManager.info(TAG, "count = " + (dotExc != null ? dotExc.getLength() : "null"));
            for (int i = 0, count = dotExc != null ? dotExc.getLength() : 0; i < count; i++) {
                Element element = getElement(dotExc, i);
                if (getBoolean(element, "eventStatus")) {
                    set.add(getTextValue(element, "eventCode"));
                }
            }
            strategy.setTags(set);

            // Maps each child element's name to its text, or "" when it has no children. A missing
            // list gives an empty map.
            Element paramsTagList = getChildElement(rootElement, "paramsTagList");
            if (paramsTagList != null) {
                NodeList params = paramsTagList.getChildNodes();
                Map<String, String> map = new HashMap<String, String>(params.getLength());
                for (int i = 0, count = params.getLength(); i < count; i++) {
                    Element element = getElement(params, i);
                    if (element.getChildNodes().getLength() == 0) {
                        map.put(element.getNodeName(), "");
                        continue;
                    }
                    map.put(element.getNodeName(), element.getChildNodes().item(0).getNodeValue());
                }
                strategy.setExt(map);
            } else {
                strategy.setExt(Collections.<String, String>emptyMap());
            }

            HintManager.info(TAG, "BEAN: " + strategy);
            return strategy;
        } catch (Exception e) {
            HintManager.error(TAG, e, "parseContent error! ");
            return null;
        }
    }

    /**
     * Makes at most three attempts: one at once, one after 3 minutes, and one after a further 5.
     * It retries only when the request itself failed. A successful response whose content does not
     * parse returns null with no retry. The calling thread (ReportService's worker) is blocked the
     * whole time, and an interrupt restores the flag and stops retrying.
     */
    private Strategy requestStrategyWithRetry(StrategyBean last) {
        int[] delays = {3, 5};
        for ( int i = 0; i <= delays.length; i++) {
            Pair<Strategy, Boolean> pair = requestStrategy(last);
            if (pair.second) {
                return pair.first;
            }
            if (i < delays.length) {
                HintManager.info(TAG, "requestServer fail, will retry after ", delays[i], "min");
                try {
                    // Minutes to milliseconds: 3 * 60 * 1000 = 180000.
                    Thread.sleep(delays[i] * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                break;
            }
        }
        return null;
    }

    private Pair<Strategy, Boolean> requestStrategy(StrategyBean last) {
        InputStream is = null;
        // second becomes TRUE only when the HTTP call succeeded with a body, even if parsing then
        // yields null.
        Pair<Strategy, Boolean> pair = new Pair<Strategy, Boolean>(null, Boolean.FALSE);
        try {

            HintManager.info(TAG, "last = " + last);
            String strategyUrlTemp = "https://api-gps.example/log/get_dotexception_strategy";
            HintManager.info(TAG, "requestServer mStrategyUrlExternal = " + strategyUrlExternal);
            // Any non-null external URL, even an empty one, replaces the default endpoint.
            if (strategyUrlExternal != null) {
                strategyUrlTemp = strategyUrlExternal;
            }

            HintManager.info(TAG, "requestServer strategyUrlTemp = ", strategyUrlTemp);

            GetBuilder builder = HttpManager.getApi()
                    .get().setUrl(strategyUrlTemp)
                    .addQuery("version", "7.3")
                    .addQuery("policySeq", last == null ? "0" : String.valueOf(last.getPolicy()))
                    .addQuery("deviceId", deviceId)
                    .addQuery("appKey", appKey)
                    .addQuery("reportTag", "1")
                    .addQuery("receiveTag", "0")
                    .addQuery("appVersion", appVersion);
            HintManager.info(TAG, "request strategy: ", builder.toString());

            HiResponse response = builder.execute();
            if (response != null && response.isSuccessful() && response.getBody() != null) {
                is = response.getBody().getInputStream();
                pair = new Pair<Strategy, Boolean>(parseEncryptedStrategy(is), Boolean.TRUE);
            }
            return pair;
        } catch (Exception e) {
            HintManager.error(TAG, e, "requestServer strategy error! ");
            return new Pair<Strategy, Boolean>(null, Boolean.FALSE);
        } finally {
            // Runs on every path, including success, failure and a response without a body.
            Util.closeQuietly(is);
        }
    }

    /**
     * A fresh strategy wins. Otherwise the cached XML is parsed, which also covers a server reply
     * with a nonzero resultCode. Returns null when neither source yields a strategy.
     */
    public Strategy loadStrategy() {
        ReportDatabase db = ReportDatabase.getInstance(context);
        StrategyBean bean = db.loadStrategy(appKey);
        Strategy strategy = requestStrategyWithRetry(bean);
        if (strategy != null) {
            return strategy;
        }
        if (bean != null) {
            // parseStrategy catches its own errors, so this catch only sees failures in building
            // the stream, such as null content.
            try {
                strategy = parseStrategy(new ByteArrayInputStream(bean.getContent()));
                return strategy;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns this for chaining. Passing null keeps the default endpoint.
     */
    public StrategyHelper withStrategyUrl(String strategyUrlExternal) {
        this.strategyUrlExternal = strategyUrlExternal;
        return this;
    }

}
