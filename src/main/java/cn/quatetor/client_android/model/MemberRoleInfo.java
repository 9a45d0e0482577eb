/*
 * Parses the member's role id as a string; a missing key gives an empty string, which matches
 * neither role code.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 用户角色：member_role_id "1" 观众，"2" 主播
 */
public class MemberRoleInfo extends BaseModel<MemberRoleInfo> {
    public String member_role_id;

    @Override
    public MemberRoleInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        member_role_id = jsonObject.optString("member_role_id");
        return this;
    }
}
