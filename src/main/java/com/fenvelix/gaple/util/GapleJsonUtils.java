/*
 * Builds the JSON text handed back to the game: a bare result flag, a Google Play purchase result,
 * or an array of chat messages. Every object goes through the private json helper, which reads
 * alternating keys and values.
 */
package com.fenvelix.gaple.util;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

//传给游戏的JSON
public class GapleJsonUtils {

    /**
     * Gives {"result":true} or {"result":false}, the body ChatTest expects after code 30000.
     */
    public static String Json(boolean result) {
        return json("result", result).toString();
    }

    public static String messagesJson(List<EMMessage> messages) {
        JSONArray array = new JSONArray();
        for (EMMessage message : messages) {
            // The body is cast to EMTextMessageBody, so any non-text message throws
            // ClassCastException.
            array.put(json("id", message.getMsgId(), "from", message.getFrom(), "to", message.getTo(),
                    "time", message.getMsgTime(), "text", ((EMTextMessageBody) message.getBody()).getMessage()));
        }
        return array.toString();
    }

    //更早的消息在前
    public static String messagesJson(List<EMMessage> older, List<EMMessage> messages) {
        // Copying first leaves both argument lists unchanged.
        List<EMMessage> all = new ArrayList<>(older);
        all.addAll(messages);
        return messagesJson(all);
    }

    public static String GooglePayJson(boolean result, String orderId, String purchaseToken, String sku, String packageName) {
        return json("result", result, "orderId", orderId, "purchaseToken", purchaseToken, "sku", sku,
                "packageName", packageName).toString();
    }

    //键, 值, 键, 值...
    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // An odd number of arguments reads past the end and throws
            // ArrayIndexOutOfBoundsException; a JSONException stops the loop and returns the pairs
            // put so far.
            for (int i = 0; i < keyValues.length; i += 2)
                json.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
