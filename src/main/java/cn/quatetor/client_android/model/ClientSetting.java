/*
 * Parses client settings: three contact strings, a share flag kept as raw text, and a list of
 * share settings built one element at a time.
 */
package cn.quatetor.client_android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户端设置：联系方式与分享开关
 */
public class ClientSetting extends BaseModel<ClientSetting> {
    public String contact_number;
    public String contact_website;
    public String contact_email;
    public String is_share;
    public List<ShareSettingInfo> share_setting_list;

    @Override
    public ClientSetting parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        contact_number = jsonObject.optString("contact_number");
        contact_website = jsonObject.optString("contact_website");
        contact_email = jsonObject.optString("contact_email");
        is_share = jsonObject.optString("is_share");
        // The list is always created, so it is empty rather than null when share_setting_list is
        // missing or not an array.
        share_setting_list = new ArrayList<>();
        JSONArray shareSettingListArray = jsonObject.optJSONArray("share_setting_list");
        if (shareSettingListArray != null) {
            for (int i = 0; i < shareSettingListArray.length(); i++) {
                // An element that is not a JSON object adds a null entry, because optJSONObject
                // gives null and parse returns null for it.
                share_setting_list.add(new ShareSettingInfo().parse(shareSettingListArray.optJSONObject(i)));
            }
        }
        return this;
    }
}
