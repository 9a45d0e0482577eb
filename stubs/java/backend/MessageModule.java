// Stand-in for the app's backend server: the IM contacts' profiles and the member's notices.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageModule extends Module {

    @Override
    protected void register(BackendServer s) {
        s.route("thirdpart_im/member/getMemberList", this::getMemberList);
        s.route("message/member_message/getMemberMessageList", this::getMemberMessageList);
    }

    /** The profiles of the asked member codes ([{member_id}]) in the order asked; unknown codes are left out. */
    private JSONObject getMemberList(Request r) throws Exception {
        JSONArray in = r.array("member_list"), out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            Store.Member m = store.members.get(in.getJSONObject(i).optString("member_id"));
            if (m != null) out.put(store.memberInfo(m));
        }
        return ok(obj("member_list", out));
    }

    /** The member's notices, newest first; listing them marks them all read (see the message dashboard). */
    private JSONObject getMemberMessageList(Request r) throws Exception {
        List<JSONObject> rows = notices(store, r.member);
        Collections.reverse(rows);
        for (JSONObject n : rows) r.member.readMessageIds.add(n.getString("member_message_id"));
        return page(r, rows, "member_message_list");
    }

    /** The seed notices for the member (those with no member_id are for everyone), oldest first. */
    static List<JSONObject> notices(Store store, Store.Member m) throws Exception {
        JSONArray list = store.seed.getJSONArray("member_message_list");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            if (n.optString("member_id", m.id).equals(m.id)) out.add(n);
        }
        return out;
    }

    /** The request's page (from 1) of the rows, 10 a page, as {key: [...]} with page_info.more. */
    static JSONObject page(Request r, List<JSONObject> rows, String key) {
        int page = Math.max(1, r.str("page").isEmpty() ? 1 : Integer.parseInt(r.str("page")));
        int from = Math.min(rows.size(), (page - 1) * 10), to = Math.min(rows.size(), page * 10);
        return ok(obj(key, new JSONArray(rows.subList(from, to))), to < rows.size());
    }
}
