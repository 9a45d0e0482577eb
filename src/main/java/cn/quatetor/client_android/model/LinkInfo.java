/*
 * Parses a link's route and value as strings; each becomes an empty string when its key is
 * missing.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 跳转链接：link_route 为目标页面，link_value 为页面参数（网址或编号）
 */
public class LinkInfo extends BaseModel<LinkInfo> {
    public String link_route;
    public String link_value;

    @Override
    public LinkInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        link_route = jsonObject.optString("link_route");
        link_value = jsonObject.optString("link_value");
        return this;
    }
}
