// Stand-in for the app's backend server: feedback types and the members' feedback (store.feedbacks), and the
// invite page that the seed's data_info "3" links to.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class SettingsModule extends Module {

    @Override
    protected void register(BackendServer s) {
        store.files.put("invite.html", "<html><body><h3>邀请好友</h3><p>邀请好友注册，一起和主播视频聊天。</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        s.route("base/feedback_type/getFeedbackTypeList", r -> ok(obj("feedback_type_list", store.seed.getJSONArray("feedback_type_list"))));
        s.route("feedback/feedback/submitFeedback", this::submitFeedback);
    }

    /** A known feedback type and 1-200 characters of text. */
    private JSONObject submitFeedback(Request r) throws Exception {
        String id = r.json("feedback_type_info").optString("feedback_type_id");
        JSONArray types = store.seed.getJSONArray("feedback_type_list");
        JSONObject type = null;
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("feedback_type_id").equals(id)) type = types.getJSONObject(i);
        }
        if (type == null) throw fail(1001, "请选择反馈的问题");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw fail(1001, "请输入具体原因");
        if (content.length() > 200) throw fail(1001, "反馈内容不能超过200字");
        store.feedbacks.add(obj("member_id", r.member.id, "feedback_type_id", id, "feedback_type_name", type.getString("feedback_type_name"),
                "content", content, "create_time", System.currentTimeMillis()));
        return ok(new JSONObject());
    }
}
