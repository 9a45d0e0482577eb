// Stand-in for the app's backend server: short videos (the public lists, the player's detail with its
// view count) and the member's own videos (list, submit, delete).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class VideoModule extends Module {

    private static final int PAGE_SIZE = 6;

    @Override
    protected void register(BackendServer s) {
        s.route("small_video/small_video/getSmallVideoList", this::getSmallVideoList);
        s.route("small_video/small_video/getSmallVideoDetail", this::getSmallVideoDetail);
        s.route("member/member_small_video/getMemberSmallVideoList",
                r -> page(r, list(v -> v.optString("member_id").equals(r.member.id), "create_time")));
        s.route("member/member_small_video/submitMemberSmallVideo", this::submit);
        s.route("member/member_small_video/operatorMemberSmallVideo", this::delete);
    }

    private JSONArray videos() {
        return store.seed.optJSONArray("small_video_list");
    }

    private JSONObject video(String id) {
        JSONArray all = videos();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("small_video_id").equals(id)) return all.optJSONObject(i);
        }
        throw fail(4004, "小视频不存在");
    }

    /** The videos that pass the test, the largest key first (view_count as a number). */
    private List<JSONObject> list(Predicate<JSONObject> test, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = videos();
        for (int i = 0; i < all.length(); i++) {
            if (test.test(all.optJSONObject(i))) out.add(all.optJSONObject(i));
        }
        Comparator<JSONObject> order = key.equals("view_count")
                ? Comparator.comparingLong(v -> Long.parseLong(v.optString(key)))
                : Comparator.comparing(v -> v.optString(key));
        out.sort(order.reversed().thenComparing(v -> -Long.parseLong(v.optString("small_video_id"))));
        return out;
    }

    /** 推荐 (type 1): most viewed first; 最新 (type 2): newest first. */
    private JSONObject getSmallVideoList(Request r) throws Exception {
        String type = r.need("small_video_type");
        if (!type.equals("1") && !type.equals("2")) throw fail(1001, "小视频类型错误");
        return page(r, list(v -> true, type.equals("1") ? "view_count" : "create_time"));
    }

    private JSONObject page(Request r, List<JSONObject> list) throws Exception {
        int page = Math.max(1, r.str("page").matches("\\d+") ? Integer.parseInt(r.str("page")) : 1);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            JSONObject v = new JSONObject(list.get(i).toString());
            out.put(v.put("is_tips_delete", Long.parseLong(v.optString("view_count")) > 0 ? "1" : "0"));
        }
        return ok(obj("small_video_list", out), list.size() > page * PAGE_SIZE);
    }

    /** Each detail is one view. */
    private JSONObject getSmallVideoDetail(Request r) throws Exception {
        JSONObject v = video(r.need("small_video_id"));
        v.put("view_count", String.valueOf(Long.parseLong(v.optString("view_count")) + 1));
        Store.Member owner = store.members.get(v.optString("member_id"));
        JSONObject info = store.memberInfo(owner);
        return ok(new JSONObject(v.toString())
                .put("is_collect", store.collected(r.member.id).contains(owner.id) ? "1" : "0")
                .put("is_allow_connect", info.optString("is_allow_connect", "0"))
                .put("is_allow_gift", info.optString("is_allow_gift", "0"))
                .put("is_allow_share", isShare() ? "1" : "0")
                .put("anchor_member_info", info));
    }

    private boolean isShare() {
        JSONArray config = store.seed.optJSONArray("config_list");
        for (int i = 0; i < config.length(); i++) {
            if (config.optJSONObject(i).optString("key").equals("client_setting")) {
                return config.optJSONObject(i).optJSONObject("data").optString("is_share").equals("1");
            }
        }
        return false;
    }

    private JSONObject submit(Request r) throws Exception {
        String image = r.need("small_video_image"), url = r.need("small_video_url");
        long max = 0;
        JSONArray all = videos();
        for (int i = 0; i < all.length(); i++) max = Math.max(max, Long.parseLong(all.optJSONObject(i).optString("small_video_id")));
        String id = String.valueOf(max + 1);
        all.put(obj("small_video_id", id, "member_id", r.member.id, "small_video_url", url,
                "small_video_image", obj("source", image, "thumb", image), "view_count", "0",
                "create_time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return ok(obj("small_video_id", id));
    }

    /** Deletes one of the member's own videos. */
    private JSONObject delete(Request r) throws Exception {
        JSONObject v = video(r.need("small_video_id"));
        if (!v.optString("member_id").equals(r.member.id)) throw fail(4003, "只能删除自己的小视频");
        JSONArray all = videos();
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i) == v) {
                all.remove(i);
                break;
            }
        }
        return ok(new JSONObject());
    }
}
