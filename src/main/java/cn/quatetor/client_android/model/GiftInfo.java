/*
 * Parses a gift's id, name, price and animation address as strings, plus its image; parse leaves
 * isCheck alone.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 礼物。isCheck 为界面选中状态
 */
public class GiftInfo extends BaseModel<GiftInfo> {
    public String gift_id;
    public String gift_name;
    public String coin_price;
    public String gift_animation_url;
    public Image gift_image;
    public boolean isCheck;

    @Override
    public GiftInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        gift_id = jsonObject.optString("gift_id");
        gift_name = jsonObject.optString("gift_name");
        coin_price = jsonObject.optString("coin_price");
        gift_animation_url = jsonObject.optString("gift_animation_url");
        // Stays null when gift_image is missing, so check it before reading source or thumb.
        gift_image = new Image().parse(jsonObject.optJSONObject("gift_image"));
        return this;
    }
}
