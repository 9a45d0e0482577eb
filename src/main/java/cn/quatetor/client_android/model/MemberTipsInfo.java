/*
 * Parses the first-recharge prompt: a flag and a title.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 首充提示
 */
public class MemberTipsInfo extends BaseModel<MemberTipsInfo> {
    public String is_first_recharge_tips;
    public String first_recharge_tips_title;

    @Override
    public MemberTipsInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Both are kept as text and are empty strings when missing.
        is_first_recharge_tips = jsonObject.optString("is_first_recharge_tips");
        first_recharge_tips_title = jsonObject.optString("first_recharge_tips_title");
        return this;
    }
}
