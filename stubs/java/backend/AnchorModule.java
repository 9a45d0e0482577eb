// Stand-in for the app's backend server: the home anchor lists and banners, collecting anchors, the
// collect tab's lists (collected, recent, often called) and the income and consume rankings.
package backend;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorModule extends Module {

    /** The window of each ranking filter_type in days: 0 all time, 1 a day, 2 a week, 3 a month. */
    private static final int[] DAYS = {0, 1, 7, 30};

    @Override
    protected void register(BackendServer s) {
        s.route("anchor/anchor/getAnchorList", this::getAnchorList);
        s.open("base/banner/getHomeBannerList", r -> ok(obj("banner_list", store.seed.getJSONArray("home_banner_list"))));
        s.route("anchor/anchor/operatorAnchor", this::operatorAnchor);
        s.route("member/member_collect/getCollectMemberList", r -> page(r, "member_list", latestFirst(r, store.collected(r.member.id))));
        s.route("member/member_collect/getRecentMemberList",
                r -> page(r, "member_list", latestFirst(r, store.visits.getOrDefault(r.member.id, Collections.emptySet()))));
        s.route("member/member_collect/getOftenMemberList", this::getOftenMemberList);
        s.route("list/anchor/getIncomeAnchorList", r -> rank(r, "anchor_member_id", "income_count", "anchor_member_list"));
        s.route("list/member/getConsumeMemberList", r -> rank(r, "member_id", "consume_count", "member_list"));
    }

    private static int star(Store.Member m) {
        return m.record.optInt("star_level");
    }

    /** The seed's register_date; members registered here are today's. */
    private static String registered(Store.Member m) {
        return m.record.optString("register_date", LocalDate.now().toString());
    }

    /** Online first, then busy, then offline. */
    private static int status(Store.Member m) {
        return "120".indexOf(m.info.optString("online_status"));
    }

    /** An anchor as a list shows it, with whether the viewer collected it. */
    private JSONObject item(Request r, Store.Member m) throws Exception {
        return store.memberInfo(m).put("is_collect", store.collected(r.member.id).contains(m.id) ? "1" : "0");
    }

    /**
     * 1 推荐: every anchor, online first, then the higher star level, then the newest; 2 新人: anchors
     * below three stars, newest first; 3, 4, 5: the anchors of that star level, ordered as 推荐.
     */
    private JSONObject getAnchorList(Request r) throws Exception {
        String sort = r.need("sort_type");
        if (!sort.matches("[1-5]")) throw fail(1001, "排序类型错误");
        int type = Integer.parseInt(sort);
        List<Store.Member> anchors = new ArrayList<>();
        for (Store.Member m : store.members.values()) {
            if (m.roleId.equals("2") && (type == 1 || (type == 2 ? star(m) < 3 : star(m) == type))) anchors.add(m);
        }
        Comparator<Store.Member> newest = Comparator.comparing(AnchorModule::registered).reversed();
        anchors.sort(type == 2 ? newest : Comparator.comparingInt(AnchorModule::status)
                .thenComparing(Comparator.comparingInt(AnchorModule::star).reversed()).thenComparing(newest));
        List<JSONObject> items = new ArrayList<>();
        for (Store.Member m : anchors) items.add(item(r, m));
        return page(r, "anchor_member_list", items);
    }

    /** "11" collects the anchor for the member, "12" un-collects it. */
    private JSONObject operatorAnchor(Request r) {
        Store.Member anchor = store.members.get(r.need("anchor_member_id"));
        if (anchor == null || !anchor.roleId.equals("2")) throw fail(2101, "主播不存在");
        if (anchor == r.member) throw fail(2102, "不能收藏自己");
        switch (r.need("operator_type")) {
            case "11":
                store.collected(r.member.id).add(anchor.id);
                break;
            case "12":
                store.collected(r.member.id).remove(anchor.id);
                break;
            default:
                throw fail(1001, "操作类型错误");
        }
        return ok(new JSONObject());
    }

    /** The members of the ids, last id first. */
    private List<JSONObject> latestFirst(Request r, Iterable<String> ids) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (String id : ids) {
            if (store.members.containsKey(id)) items.add(0, item(r, store.members.get(id)));
        }
        return items;
    }

    /** The anchors the member called, the most calls first, then the latest call. */
    private JSONObject getOftenMemberList(Request r) throws Exception {
        Map<String, Integer> calls = new HashMap<>();
        Map<String, Long> last = new HashMap<>();
        for (JSONObject c : store.consumes) {
            if (c.optString("type").equals("call") && c.optString("member_id").equals(r.member.id)) {
                calls.merge(c.optString("anchor_member_id"), 1, Integer::sum);
                last.merge(c.optString("anchor_member_id"), c.optLong("create_time"), Math::max);
            }
        }
        List<String> ids = new ArrayList<>(calls.keySet());
        ids.sort(Comparator.comparing((String id) -> -calls.get(id)).thenComparing(id -> -last.get(id)));
        List<JSONObject> items = new ArrayList<>();
        for (String id : ids) items.add(item(r, store.members.get(id)));
        return page(r, "member_list", items);
    }

    /** The coins spent (by member_id) or earned (by anchor_member_id) in the filter_type's window, the most first. */
    private JSONObject rank(Request r, String by, String countKey, String listKey) throws Exception {
        String filter = r.need("filter_type");
        if (!filter.matches("[0-3]")) throw fail(1001, "筛选类型错误");
        int days = DAYS[Integer.parseInt(filter)];
        long since = days == 0 ? 0 : System.currentTimeMillis() - days * 86400000L;
        Map<String, Integer> totals = new HashMap<>();
        for (JSONObject c : store.consumes) {
            if (c.optLong("create_time") >= since && c.optInt("coin_count") > 0) totals.merge(c.optString(by), c.optInt("coin_count"), Integer::sum);
        }
        List<String> ids = new ArrayList<>(totals.keySet());
        ids.sort(Comparator.comparing((String id) -> -totals.get(id)));
        List<JSONObject> items = new ArrayList<>();
        for (String id : ids) {
            items.add(store.memberInfo(store.members.get(id)).put(countKey, String.valueOf(totals.get(id))));
        }
        return page(r, listKey, items);
    }
}
