/*
 * Typed reads over one comment JSON object through ObjectData's getValue and getInt. Some getter
 * names differ from the JSON keys: getCid reads "id", getComment reads "content" and getZanNum
 * reads "likes".
 */
package rentebex.data;

import org.json.JSONObject;

/**
 * 评论数据: one entry of level/api/commentList.
 */
public class CommentData extends ObjectData {
    public CommentData(JSONObject obj) {
        super(obj);
    }

    /**
     * 评论ID
     */
    public String getCid() {
        return getValue("id");
    }

    /**
     * 评论内容
     */
    public String getComment() {
        return getValue("content");
    }

    public String getUserName() {
        return getValue("userName");
    }

    public int getSex() {
        return getInt("sex");
    }

    /**
     * 点赞数量
     */
    public String getZanNum() {
        return getValue("likes");
    }
}
