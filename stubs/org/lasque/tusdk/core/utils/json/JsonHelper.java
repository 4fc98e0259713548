// Stand-in for the filter SDK (a GPU renderer: not rebuilt): its JSON helper.
package org.lasque.tusdk.core.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    public static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }
}
