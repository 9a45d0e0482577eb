/*
 * Parses a full member profile. Scalar fields are read as strings, three nested objects go through
 * their own parse, and four arrays become lists built one element at a time. Flags such as is_vip,
 * online_status and is_collect stay raw text, so callers compare strings. recentContact is outside
 * the JSON.
 */
package cn.quatetor.client_android.model;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息。recentContact 为消息列表中的云信最近会话，不来自 JSON
 */
public class MemberInfo extends BaseModel<MemberInfo> {
    public String member_id;
    public String member_name;
    public String mobile;
    public String sex;
    public String age;
    public String birthday;
    public String height;
    public String weight;
    public String member_description;
    public String region_complete_name;
    public String is_vip;
    public String is_anchor_member;
    public String online_status;
    public String is_collect;
    public String is_allow_connect;
    public String is_allow_message;
    public String is_allow_gift;
    public String biunique_amount;
    public String income_count;
    public String consume_count;
    public String followed_member_count;
    public String is_bind_wechat;
    public String is_bind_weibo;
    public Image icon_image;
    public Image member_image_info;
    public Region region_info;
    public List<Region> region_complete_list;
    public List<Image> member_image_list;
    public List<SystemTag> system_tag_list;
    public List<InterestTag> interest_tag_list;
    /**
     * Never touched by parse, so parsing into the same instance again keeps the contact already
     * attached.
     */
    public RecentContact recentContact;

    @Override
    public MemberInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // Every optString below gives an empty string for a missing key, so these fields are not
        // null after parse.
        member_id = jsonObject.optString("member_id");
        member_name = jsonObject.optString("member_name");
        mobile = jsonObject.optString("mobile");
        sex = jsonObject.optString("sex");
        age = jsonObject.optString("age");
        birthday = jsonObject.optString("birthday");
        height = jsonObject.optString("height");
        weight = jsonObject.optString("weight");
        member_description = jsonObject.optString("member_description");
        region_complete_name = jsonObject.optString("region_complete_name");
        is_vip = jsonObject.optString("is_vip");
        is_anchor_member = jsonObject.optString("is_anchor_member");
        online_status = jsonObject.optString("online_status");
        is_collect = jsonObject.optString("is_collect");
        is_allow_connect = jsonObject.optString("is_allow_connect");
        is_allow_message = jsonObject.optString("is_allow_message");
        is_allow_gift = jsonObject.optString("is_allow_gift");
        // Amounts and counts are kept as text; parse them before doing arithmetic.
        biunique_amount = jsonObject.optString("biunique_amount");
        income_count = jsonObject.optString("income_count");
        consume_count = jsonObject.optString("consume_count");
        followed_member_count = jsonObject.optString("followed_member_count");
        is_bind_wechat = jsonObject.optString("is_bind_wechat");
        is_bind_weibo = jsonObject.optString("is_bind_weibo");
        // Each nested object stays null when its key is missing or does not hold an object.
        icon_image = new Image().parse(jsonObject.optJSONObject("icon_image"));
        member_image_info = new Image().parse(jsonObject.optJSONObject("member_image_info"));
        region_info = new Region().parse(jsonObject.optJSONObject("region_info"));
        // Each list is created before its array is read, so it is empty rather than null when the
        // key is absent.
        region_complete_list = new ArrayList<>();
        JSONArray regionCompleteListArray = jsonObject.optJSONArray("region_complete_list");
        if (regionCompleteListArray != null) {
            for (int i = 0; i < regionCompleteListArray.length(); i++) {
                // An element that is not an object adds a null entry, since parse returns null for
                // null input under the BaseModel contract.
                region_complete_list.add(new Region().parse(regionCompleteListArray.optJSONObject(i)));
            }
        }
        member_image_list = new ArrayList<>();
        JSONArray memberImageListArray = jsonObject.optJSONArray("member_image_list");
        if (memberImageListArray != null) {
            for (int i = 0; i < memberImageListArray.length(); i++) {
                member_image_list.add(new Image().parse(memberImageListArray.optJSONObject(i)));
            }
        }
        system_tag_list = new ArrayList<>();
        JSONArray systemTagListArray = jsonObject.optJSONArray("system_tag_list");
        if (systemTagListArray != null) {
            for (int i = 0; i < systemTagListArray.length(); i++) {
                system_tag_list.add(new SystemTag().parse(systemTagListArray.optJSONObject(i)));
            }
        }
        interest_tag_list = new ArrayList<>();
        JSONArray interestTagListArray = jsonObject.optJSONArray("interest_tag_list");
        if (interestTagListArray != null) {
            for (int i = 0; i < interestTagListArray.length(); i++) {
                interest_tag_list.add(new InterestTag().parse(interestTagListArray.optJSONObject(i)));
            }
        }
        return this;
    }
}
