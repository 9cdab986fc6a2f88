/*
 * Fetches the announcement list from the server as soon as an instance is built and turns each
 * entry into AnnouncementData. The request is asynchronous, so getAnnouncemenConfig returns an
 * empty list until the response has been parsed.
 */
package rentebex.handler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.data.AnnouncementData;
import rentebex.listeners.PostListener;
import rentebex.utils.ZLog;

public class AnnouncementHandler {
    private JSONArray _array;

    private ArrayList<AnnouncementData> list = new ArrayList<AnnouncementData>();

    public AnnouncementHandler() {
        ApiHandler.post("kengsdk/api/getAnnouncementList", new HashMap<String, Object>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                ZLog.log("公告内容：" + data.toString());
                try {
                    int code = data.getInt("code");
                    // Only code 0 fills the list. Any other code, a network error or a JSON error
                    // leaves it as it was, and a JSON error partway through keeps the entries
                    // parsed before it.
                    if (code == 0) {
                        _array = data.getJSONArray("data");
                        for (int i = 0; i <_array.length(); i++) {
                            JSONObject obj = _array.getJSONObject(i);
                            list.add( new AnnouncementData(obj));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                ZLog.error("公告内容获取失败："+err);
            }
        });
    }
    /**
     * Returns the live list that the callback appends to, not a copy.
     */
    public  ArrayList<AnnouncementData> getAnnouncemenConfig(){
        return list;
    }
}
