/*
 * Parses the messaging account id and its token as strings; each becomes an empty string when its
 * key is missing.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 云信账号
 */
public class MemberIMInfo extends BaseModel<MemberIMInfo> {
    public String accid;
    public String token;

    @Override
    public MemberIMInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        accid = jsonObject.optString("accid");
        token = jsonObject.optString("token");
        return this;
    }
}
