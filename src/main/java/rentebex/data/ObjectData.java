/*
 * Wraps a JSONObject and reads typed values from it. When a key is missing or cannot be converted,
 * the getter prints the stack trace and returns a default: null, false, 0 or 0f. Subclasses build
 * named field accessors on top of these getters.
 */
package rentebex.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectData {
    private JSONObject _obj;

    /**
     * The object is kept by reference; a null obj makes the getters throw NullPointerException,
     * which they do not catch.
     */
    public ObjectData(JSONObject obj) {
        _obj = obj;
    }

    public String getValue(String key) {
        try {
            return _obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Boolean getBoolean(String key) {
        try {
            return _obj.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getInt(String key) {
        try {
            return _obj.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public float getFloat(String key) {
        try {
            // Read as a double and narrowed to float, so precision beyond float range is lost.
            return (float) _obj.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String toString() {
        // Falls back to Object.toString() when no JSON object was given.
        if (_obj != null) return _obj.toString();
        else return super.toString();
    }
}
