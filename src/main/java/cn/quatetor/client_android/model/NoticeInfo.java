/*
 * Parses a notice title and an optional action button. The button comes from the nested TipsInfo,
 * which holds its text and a LinkInfo in turn.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 通知消息
 */
public class NoticeInfo extends BaseModel<NoticeInfo> {
    public String member_message_title;
    public TipsInfo tips_info;

    @Override
    public NoticeInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        member_message_title = jsonObject.optString("member_message_title");
        // Null when tips_info is missing, so reaching the link takes two null checks.
        tips_info = new TipsInfo().parse(jsonObject.optJSONObject("tips_info"));
        return this;
    }

    /** 通知的操作按钮：按钮文字和跳转链接 */
    public static class TipsInfo extends BaseModel<TipsInfo> {
        public String tips_name;
        public LinkInfo link_info;

        @Override
        public TipsInfo parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            tips_name = jsonObject.optString("tips_name");
            // Null when link_info is missing.
            link_info = new LinkInfo().parse(jsonObject.optJSONObject("link_info"));
            return this;
        }
    }
}
