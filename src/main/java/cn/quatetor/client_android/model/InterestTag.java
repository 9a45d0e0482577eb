/*
 * Parses an interest tag's id, name and selection flag, all as strings.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 兴趣标签。is_selected "1" 为已选
 */
public class InterestTag extends BaseModel<InterestTag> {
    public String interest_tag_id;
    public String interest_tag_name;
    public String is_selected;

    @Override
    public InterestTag parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        interest_tag_id = jsonObject.optString("interest_tag_id");
        interest_tag_name = jsonObject.optString("interest_tag_name");
        // Kept as text: compare with "1", and note that a missing key gives an empty string.
        is_selected = jsonObject.optString("is_selected");
        return this;
    }
}
