/*
 * Holds an image that is either parsed from JSON or built by hand with an address and order for
 * submission.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 图片：source 原图，thumb 缩略图；image_url 与 sort_order 用于提交图片列表
 */
public class Image extends BaseModel<Image> {
    public String source;
    public String thumb;
    public String image_url;
    public String sort_order;

    public Image() {
    }

    public Image(String image_url, String sort_order) {
        this.image_url = image_url;
        this.sort_order = sort_order;
    }

    @Override
    public Image parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Missing keys become empty strings, so parsed images have no null fields, while source
        // and thumb stay null on the two-argument constructor.
        source = jsonObject.optString("source");
        thumb = jsonObject.optString("thumb");
        image_url = jsonObject.optString("image_url");
        sort_order = jsonObject.optString("sort_order");
        return this;
    }
}
