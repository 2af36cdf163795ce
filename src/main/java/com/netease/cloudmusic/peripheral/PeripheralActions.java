/*
 * Parses and stores per-device key-action configs, kept in app preferences as one JSON array
 * string. Both parseAction and loadActions go through parseActionObject, which requires a "name"
 * field and keeps the raw object text as the action string. saveActions reads the stored list back
 * and rebuilds the whole array. It replaces entries whose name equals the device name, or appends
 * the new action, then writes the array back.
 */
package com.netease.cloudmusic.peripheral;

import android.text.TextUtils;
import android.util.SparseArray;

import com.netease.cloudmusic.module.peripheral.model.PeripheralAction;
import com.netease.cloudmusic.utils.AppPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeripheralActions {


    /**
     * Returns null for empty text, malformed JSON, or an object with no name.
     */
    public static PeripheralAction parseAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(action);
            return parseActionObject(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<PeripheralAction> loadActions() {
        ArrayList<PeripheralAction> actions = new ArrayList<>();
        String actionArray = AppPrefs.getAccessoryKeyActionArray();
        if (TextUtils.isEmpty(actionArray)) {
            return actions;
        }

        try {
            JSONArray array = new JSONArray(actionArray);
            JSONObject object;
            PeripheralAction action;
            // An element that is not an object throws and ends the loop. Entries parsed before it
            // are still returned, and later ones are dropped.
            for (int i = 0; i < array.length(); i++) {
                object = array.getJSONObject(i);
                action = parseActionObject(object);
                if (action != null) {
                    actions.add(action);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return actions;
    }

    public static void saveActions(String deviceName, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        try {
            JSONArray array = new JSONArray();
            ArrayList<PeripheralAction> actions = loadActions();
            if (actions.isEmpty()) {
                array.put(new JSONObject(action));
            } else {
                boolean found = false;
                for (PeripheralAction keyAction : actions) {
                    // Every stored entry with this name is replaced by the new text, so duplicates
                    // of a name stay duplicated.
                    if (deviceName.equals(keyAction.getName())) {
                        array.put(new JSONObject(action));
                        found = true;
                    } else {
                        // Stored entries are written back from their saved raw text, so fields
                        // that parseActionObject ignores are kept.
                        array.put(new JSONObject(keyAction.getActionString()));
                    }
                }
                if (!found) {
                    array.put(new JSONObject(action));
                }
            }
            // If any entry or the new action fails to parse, the exception skips this write and
            // the stored array is left unchanged.
            AppPrefs.setAccessoryKeyActionArray(array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static PeripheralAction parseActionObject(JSONObject actionObject) throws JSONException {
        PeripheralAction action = new PeripheralAction();
        // A missing or JSON-null "name" yields null, which loadActions skips.
        if (actionObject.isNull("name")) {
            return null;
        }

        action.setName(actionObject.getString("name"));
        action.setSupportUnStar(actionObject.optInt("support_unstar", 0));
        action.setActionString(actionObject.toString());

        // Without "map", setKeyActionMap is never called.
        if (!actionObject.isNull("map")) {
            JSONArray mapArray = actionObject.getJSONArray("map");
            SparseArray<Integer> keyActionMap = new SparseArray<>();
            JSONObject mapObject;
            for (int i = 0; i < mapArray.length(); i++) {
                mapObject = mapArray.getJSONObject(i);
                // Missing "key" or "action" values become 0, and a repeated key keeps its last
                // action. For example, [{"key":2,"action":1},{"key":2,"action":6}] maps 2 to 6.
                keyActionMap.put(mapObject.optInt("key"), mapObject.optInt("action"));
            }
            action.setKeyActionMap(keyActionMap);
        }

        return action;
    }
}
