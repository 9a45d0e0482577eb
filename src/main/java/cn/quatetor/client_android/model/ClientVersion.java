/*
 * Parses update settings, turning three integer flags into booleans and keeping the download type
 * and address as strings.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 客户端版本配置。下载方式 download_type："1" 网页，"2" 安装包
 */
public class ClientVersion extends BaseModel<ClientVersion> {
    public boolean need_update;
    public boolean has_update;
    public boolean is_tips;
    public String tips_description;
    public String download_type;
    public String download_url;

    @Override
    public ClientVersion parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Only 1 gives true; 0, 2 or a missing key give false, and org.json converts a numeric
        // string such as "1" as well.
        need_update = jsonObject.optInt("need_update") == 1;
        has_update = jsonObject.optInt("has_update") == 1;
        is_tips = jsonObject.optInt("is_tips") == 1;
        tips_description = jsonObject.optString("tips_description");
        download_type = jsonObject.optString("download_type");
        download_url = jsonObject.optString("download_url");
        return this;
    }
}
