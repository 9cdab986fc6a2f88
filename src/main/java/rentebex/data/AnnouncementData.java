package rentebex.data;

import org.json.JSONObject;

/**
 * 公告数据: one entry of kengsdk/api/getAnnouncementList. A key holding JSON null reads as the
 * string "null", which NoticeAdapter treats as absent.
 */
public class AnnouncementData extends ObjectData {
    public AnnouncementData(JSONObject obj) {
        super(obj);
    }

    /**
     * 列表标签
     */
    public String getTag() {
        return getValue("tag");
    }

    public String getTitle() {
        return getValue("title");
    }

    /**
     * 文本内容
     */
    public String getContent() {
        return getValue("content");
    }

    /**
     * 网页地址
     */
    public String getUrl() {
        return getValue("url");
    }

    /**
     * 网页代码
     */
    public String getHtml() {
        return getValue("html");
    }

    /**
     * 横屏图片地址
     */
    public String getImageH() {
        return getValue("imageH");
    }

    /**
     * 竖屏图片地址
     */
    public String getImageV() {
        return getValue("imageV");
    }
}
