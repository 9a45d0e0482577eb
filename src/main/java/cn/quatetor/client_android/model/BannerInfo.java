/*
 * Parses a banner into its image and link, each through its own parse method.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 广告位
 */
public class BannerInfo extends BaseModel<BannerInfo> {
    public Image image;
    public LinkInfo link_info;

    @Override
    public BannerInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Either field stays null when its JSON object is missing.
        image = new Image().parse(jsonObject.optJSONObject("image"));
        link_info = new LinkInfo().parse(jsonObject.optJSONObject("link_info"));
        return this;
    }
}
