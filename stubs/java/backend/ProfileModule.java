// Stand-in for the app's backend server: the mine tab's dashboard, the member's system and interest tags
// (with its own custom tags), regions, follows and fans, and the anchor application.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class ProfileModule extends Module {

    /** Ids of new custom tags. */
    private int nextTagId = 1000;

    @Override
    protected void register(BackendServer s) {
        s.route("member/member/getMemberIndexDashboard", this::dashboard);
        for (String kind : new String[]{"system", "interest"}) {
            String path = "member/member_" + kind + "_tag/", Kind = kind.equals("system") ? "System" : "Interest";
            s.route(path + "get" + Kind + "TagList", r -> tagList(r, kind));
            s.route(path + "addCustom" + Kind + "Tag", r -> addTag(r, kind));
            s.route(path + "editCustom" + Kind + "Tag", r -> deleteTag(r, kind));
            s.route(path + "submitMember" + Kind + "TagList", r -> submitTags(r, kind));
        }
        s.route("base/region/getRegionList", this::regionList);
        s.route("base/coordinate/getRegionCoordinate", this::nearestRegion);
        s.route("member/member_relation/getFollowMemberList", r -> {
            List<Store.Member> follows = new ArrayList<>();
            for (String id : store.collected(r.member.id)) follows.add(0, store.members.get(id));
            return members(r, follows);
        });
        s.route("member/member_relation/getFollowedMemberList", r -> {
            List<Store.Member> fans = new ArrayList<>();
            for (Store.Member m : store.members.values()) {
                if (store.collected(m.id).contains(r.member.id)) fans.add(m);
            }
            return members(r, fans);
        });
        s.route("member/application_anchor/applyAnchor", this::applyAnchor);
        s.route("member/application_anchor/getApplicationAnchorDetail", r -> {
            JSONObject application = r.member.record.optJSONObject("application_anchor");
            return ok(application == null ? new JSONObject() : obj("application_anchor_info", application));
        });
    }

    /**
     * The member's profile and role; an audience member's first-recharge tip (until a recharge is paid:
     * the record's "recharged"); an anchor's online switch, price and the coins earned today.
     */
    private JSONObject dashboard(Request r) throws Exception {
        Store.Member m = r.member;
        boolean anchor = m.roleId.equals("2");
        boolean tip = !anchor && !m.record.optBoolean("recharged");
        JSONObject data = obj("member_info", store.memberInfo(m), "member_role_info", MemberModule.roleInfo(m),
                "member_tips", obj("is_first_recharge_tips", tip ? "1" : "0", "first_recharge_tips_title", tip ? "首充送双倍秀币" : ""));
        if (anchor) {
            long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            int income = 0;
            for (JSONObject c : store.consumes) {
                if (c.optString("anchor_member_id").equals(m.id) && c.optLong("create_time") >= today) income += c.optInt("coin_count");
            }
            data.put("anchor_member_dashboard", obj("is_online", m.info.optString("is_online"),
                    "biunique_amount", m.info.optString("biunique_amount"), "income_today", String.valueOf(income)));
        }
        return ok(data);
    }

    /* ---------------- tags: kind is "system" or "interest" ---------------- */

    /** The seed's tags of the kind (tag_type 1) or the member's custom ones (2), each with is_selected. */
    private JSONObject tagList(Request r, String kind) throws Exception {
        String type = r.need("tag_type");
        if (!type.matches("[12]")) throw fail(1001, "标签类型错误");
        JSONArray source = type.equals("1") ? store.seed.getJSONArray(kind + "_tag_list") : custom(r.member, kind);
        JSONArray out = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject tag = new JSONObject(source.getJSONObject(i).toString());
            out.put(tag.put("is_selected", indexOf(chosen(r.member, kind), kind, tag.getString(kind + "_tag_id")) >= 0 ? "1" : "0"));
        }
        return ok(obj(kind + "_tag_list", out));
    }

    private JSONObject addTag(Request r, String kind) throws Exception {
        String name = r.need(kind + "_tag_name").trim();
        if (name.length() > 10) throw fail(1001, "标签长度不能超过10个字符");
        for (JSONArray list : new JSONArray[]{store.seed.getJSONArray(kind + "_tag_list"), custom(r.member, kind)}) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString(kind + "_tag_name").equals(name)) throw fail(2201, "该标签已存在");
            }
        }
        JSONObject tag = obj(kind + "_tag_id", String.valueOf(++nextTagId), kind + "_tag_name", name);
        if (kind.equals("system")) {
            // a custom tag is shown on the anchor page like a seed tag: with an icon and colours
            String icon = store.host + "/files/seed/tag_custom.jpg";
            tag.put("tag_icon_image", obj("source", icon, "thumb", icon)).put("font_color", "#666666").put("backimage_color", "#EEEEEE");
        }
        custom(r.member, kind).put(tag);
        return ok(new JSONObject());
    }

    /** Deletes the member's custom tag, also from its chosen tags. */
    private JSONObject deleteTag(Request r, String kind) throws Exception {
        String id = r.need(kind + "_tag_id");
        int at = indexOf(custom(r.member, kind), kind, id);
        if (at < 0) throw fail(2202, "标签不存在");
        custom(r.member, kind).remove(at);
        int chosen = indexOf(chosen(r.member, kind), kind, id);
        if (chosen >= 0) chosen(r.member, kind).remove(chosen);
        return ok(new JSONObject());
    }

    /** The member's tags become the given ones ({id, name}), each a seed tag or one of its custom tags. */
    private JSONObject submitTags(Request r, String kind) throws Exception {
        JSONArray in = r.array(kind + "_tag_list"), tags = new JSONArray();
        JSONArray seedTags = store.seed.getJSONArray(kind + "_tag_list"), custom = custom(r.member, kind);
        for (int i = 0; i < in.length(); i++) {
            String id = in.getJSONObject(i).optString(kind + "_tag_id");
            int at = indexOf(seedTags, kind, id);
            JSONObject tag = at >= 0 ? seedTags.getJSONObject(at) : indexOf(custom, kind, id) >= 0 ? custom.getJSONObject(indexOf(custom, kind, id)) : null;
            if (tag == null) throw fail(2202, "标签不存在");
            if (indexOf(tags, kind, id) < 0) tags.put(tag);
        }
        r.member.info.put(kind + "_tag_list", tags);
        return ok(new JSONObject());
    }

    private static JSONArray custom(Store.Member m, String kind) throws Exception {
        return list(m.record, "custom_" + kind + "_tag_list");
    }

    private static JSONArray chosen(Store.Member m, String kind) throws Exception {
        return list(m.info, kind + "_tag_list");
    }

    private static JSONArray list(JSONObject o, String key) throws Exception {
        if (o.optJSONArray(key) == null) o.put(key, new JSONArray());
        return o.optJSONArray(key);
    }

    private static int indexOf(JSONArray tags, String kind, String id) throws Exception {
        for (int i = 0; i < tags.length(); i++) {
            if (tags.getJSONObject(i).optString(kind + "_tag_id").equals(id)) return i;
        }
        return -1;
    }

    /* ---------------- regions ---------------- */

    private static JSONObject region(JSONObject o) throws Exception {
        return obj("region_id", o.get("region_id"), "region_name", o.get("region_name"), "has_child", o.get("has_child"));
    }

    /** The provinces (region_id ""), or the cities of a province. */
    private JSONObject regionList(Request r) throws Exception {
        String parent = r.str("region_id");
        if (!parent.isEmpty() && !store.regions.containsKey(parent)) throw fail(1001, "地区不存在");
        JSONArray out = new JSONArray();
        for (JSONObject o : store.regions.values()) {
            if (o.getString("parent_id").equals(parent)) out.put(region(o));
        }
        return ok(obj("region_list", out));
    }

    /** The city nearest to the coordinate. */
    private JSONObject nearestRegion(Request r) throws Exception {
        double lng, lat;
        try {
            lng = Double.parseDouble(r.need("longitude"));
            lat = Double.parseDouble(r.need("latitude"));
        } catch (NumberFormatException e) {
            throw fail(1001, "坐标格式错误");
        }
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject o : store.regions.values()) {
            double dx = (o.getDouble("longitude") - lng) * Math.cos(Math.toRadians(lat)), dy = o.getDouble("latitude") - lat;
            if (o.getString("has_child").equals("0") && dx * dx + dy * dy < bestDistance) {
                best = o;
                bestDistance = dx * dx + dy * dy;
            }
        }
        return ok(obj("region_info", region(best)));
    }

    /* ---------------- follows and fans ---------------- */

    /** The page of the members whose name contains filter_name. */
    private JSONObject members(Request r, List<Store.Member> list) {
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Member m : list) {
            if (m.info.optString("member_name").contains(r.str("filter_name"))) rows.add(store.memberInfo(m));
        }
        return MessageModule.page(r, rows, "member_list");
    }

    /* ---------------- anchor application: status 10 pending, 20 passed, 30 rejected (with a comment) ---------------- */

    private JSONObject applyAnchor(Request r) throws Exception {
        Store.Member m = r.member;
        if (m.roleId.equals("2")) throw fail(2301, "您已经是主播了");
        JSONObject last = m.record.optJSONObject("application_anchor");
        if (last != null && last.getJSONObject("application_anchor_status_info").getString("application_anchor_status_id").equals("10")) {
            throw fail(2302, "您的申请正在审核中，请勿重复提交");
        }
        if (chosen(m, "system").length() == 0 || chosen(m, "interest").length() == 0 || list(m.info, "member_image_list").length() == 0
                || m.info.optString("height").isEmpty() || m.info.optString("weight").isEmpty() || m.info.optString("member_description").isEmpty()) {
            throw fail(2303, "请先完善主播资料");
        }
        m.record.put("application_anchor", obj("application_anchor_status_info",
                obj("application_anchor_status_id", "10", "application_anchor_status_name", "审核中"),
                "application_anchor_comment", "", "create_time", String.valueOf(System.currentTimeMillis())));
        return ok(new JSONObject());
    }
}
