// Stand-in for the app's backend server: an anchor's page (detail, followers), reporting an anchor and
// the share info of an anchor, a small video or the invite page.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AnchorDetailModule extends Module {

    @Override
    protected void register(BackendServer s) {
        s.route("anchor/anchor/getAnchorDetail", this::getAnchorDetail);
        s.route("anchor/anchor/getAnchorFollowedMemberList",
                r -> MessageModule.page(r, followers(anchor(r.str("anchor_member_id"))), "member_list"));
        s.route("base/complaint_type/getComplaintTypeList", r -> ok(obj("complaint_type_list", store.seed.getJSONArray("complaint_type_list"))));
        s.route("complaint/complaint/submitComplaint", this::submitComplaint);
        s.route("base/share/getShareInfo", this::getShareInfo);
    }

    private Store.Member anchor(String id) {
        Store.Member m = store.members.get(id);
        if (m == null || !m.roleId.equals("2")) throw fail(2101, "主播不存在");
        return m;
    }

    /** The members who collected the anchor. */
    private List<JSONObject> followers(Store.Member anchor) {
        List<JSONObject> out = new ArrayList<>();
        for (Store.Member m : store.members.values()) {
            if (store.collected(m.id).contains(anchor.id)) out.add(store.memberInfo(m));
        }
        return out;
    }

    private JSONObject getAnchorDetail(Request r) throws Exception {
        Store.Member anchor = anchor(r.str("anchor_member_id"));
        store.visit(r.member.id, anchor.id);
        return ok(obj("anchor_member_info", store.memberInfo(anchor)
                .put("is_collect", store.collected(r.member.id).contains(anchor.id) ? "1" : "0")
                .put("followed_member_count", String.valueOf(followers(anchor).size()))));
    }

    private JSONObject submitComplaint(Request r) throws Exception {
        String typeId = r.json("complaint_type_info").optString("complaint_type_id");
        JSONObject type = null;
        JSONArray types = store.seed.getJSONArray("complaint_type_list");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("complaint_type_id").equals(typeId)) type = types.getJSONObject(i);
        }
        if (type == null) throw fail(1001, "请选择投诉原因");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw fail(1001, "请输入具体原因");
        if (content.length() > 200) throw fail(1001, "具体原因不能超过200字");
        Store.Member target = store.members.get(r.json("target_member_info").optString("member_id"));
        if (target == null) throw fail(1001, "被投诉的账号不存在");
        store.complaints.add(obj("member_id", r.member.id, "complaint_type_id", typeId,
                "complaint_type_name", type.getString("complaint_type_name"), "content", content,
                "target_member_id", target.id, "create_time", System.currentTimeMillis()));
        return ok(new JSONObject());
    }

    /** share_type 1: the anchor of anchor_member_id; 2: the small video of small_video_id; 3: the member's invite page. */
    private JSONObject getShareInfo(Request r) throws Exception {
        JSONObject info;
        switch (r.need("share_type")) {
            case "1":
                JSONObject anchor = store.memberInfo(anchor(r.str("anchor_member_id")));
                info = obj("title", anchor.getString("member_name") + "邀你视频聊天", "content", anchor.optString("member_description"),
                        "share_url", store.host + "/share/anchor/" + anchor.getString("member_id"), "share_image", anchor.opt("member_image_info"));
                break;
            case "2":
                JSONObject video = null;
                JSONArray videos = store.seed.getJSONArray("small_video_list");
                for (int i = 0; i < videos.length(); i++) {
                    if (videos.getJSONObject(i).getString("small_video_id").equals(r.str("small_video_id"))) video = videos.getJSONObject(i);
                }
                if (video == null) throw fail(4004, "小视频不存在");
                Store.Member owner = store.members.get(video.getString("member_id"));
                info = obj("title", (owner == null ? "" : owner.info.optString("member_name")) + "的小视频", "content", "快来看看这个小视频",
                        "share_url", store.host + "/share/video/" + video.getString("small_video_id"), "share_image", video.get("small_video_image"));
                break;
            case "3":
                String image = store.host + "/files/seed/invite.jpg";
                info = obj("title", "邀请你一起视频聊天", "content", "注册即可和主播一对一视频聊天",
                        "share_url", store.host + "/share/invite/" + r.member.id, "share_image", obj("source", image, "thumb", image));
                break;
            default:
                throw fail(1001, "分享类型错误");
        }
        return ok(obj("share_info", info));
    }
}
