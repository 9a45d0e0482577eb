// Stand-in for the app's backend server: accounts, sessions, verify codes, WeChat/Weibo binding and
// the member's own profile.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Iterator;
import java.util.Locale;

public class MemberModule extends Module {

    @Override
    protected void register(BackendServer s) {
        s.open("member/member/login", r -> session(account(r)));
        s.open("member/member/register", this::register);
        s.open("member/member/resetPassword", this::resetPassword);
        s.open("base/tools/getVerifyCode", r -> {
            store.sendCode(mobile(r));
            return ok(new JSONObject());
        });
        s.open("member/member/validateMemberInfo", r -> {
            if (byMobile(mobile(r)) != null) throw fail(2017, "该手机号已注册");
            return ok(new JSONObject());
        });
        s.open("thirdpart_login/weibo_login/loginWithWeibo", r -> socialLogin(true, r.need("wb_uid")));
        // No WeChat server here to trade the code for an open id: the code stands for the open id.
        s.open("thirdpart_login/wechat_login/loginWithWechat", r -> socialLogin(false, r.need("code")));
        s.open("thirdpart_login/weibo_login/bindMember", r -> bind(r, true, r.need("wb_uid")));
        s.open("thirdpart_login/wechat_login/bindMember", r -> bind(r, false, r.need("wx_open_id")));
        s.route("member/member/loginWithToken", r -> session(r.member));
        s.route("member/member/logout", r -> {
            store.endToken(r.str("token"));
            if (r.member.pushToken.equals(r.str("mobile_token"))) r.member.pushToken = "";
            return ok(new JSONObject());
        });
        s.route("member/member/getMemberDetail", this::getMemberDetail);
        s.route("member/member/editMemberInfo", this::editMemberInfo);
        s.route("member/member_intercept/validateMemberIntercept", this::validateMemberIntercept);
        s.route("message/member_message/getMemberMessageDashboard", this::getMemberMessageDashboard);
        s.route("base/push/editPushDevice", r -> {
            r.member.pushToken = r.need("mobile_token");
            return ok(new JSONObject());
        });
    }

    private JSONObject session(Store.Member m) {
        return ok(obj("member_id", m.id, "token", store.newToken(m)));
    }

    private Store.Member byMobile(String mobile) {
        return store.find(m -> m.mobile.equals(mobile));
    }

    private Store.Member boundTo(boolean weibo, String id) {
        return id.isEmpty() ? null : store.find(m -> id.equals(weibo ? m.wbUid : m.wxOpenId));
    }

    private static String mobile(Request r) {
        String mobile = r.need("mobile");
        if (!mobile.matches("1\\d{10}")) throw fail(1001, "请输入正确的手机号");
        return mobile;
    }

    private static String password(Request r) {
        String password = r.need("password");
        if (password.length() < 6 || password.length() > 20) throw fail(1001, "密码长度应为6-20位");
        return password;
    }

    private void code(Request r, String mobile) {
        if (!store.useCode(mobile, r.need("verify_code"))) throw fail(2003, "验证码错误或已过期");
    }

    /** The account of the request's mobile + password. */
    private Store.Member account(Request r) {
        Store.Member m = byMobile(r.need("mobile"));
        if (m == null) throw fail(2004, "该手机号未注册");
        if (!m.password.equals(r.need("password"))) throw fail(2005, "密码错误");
        return m;
    }

    private JSONObject register(Request r) {
        String mobile = mobile(r);
        if (byMobile(mobile) != null) throw fail(2017, "该手机号已注册");
        String password = password(r);
        String wx = r.str("wx_open_id"), wb = r.str("wb_uid");
        if (boundTo(false, wx) != null) throw fail(2021, "该微信账号已绑定其他账号");
        if (boundTo(true, wb) != null) throw fail(2021, "该微博账号已绑定其他账号");
        code(r, mobile);
        Store.Member m = store.addMember(mobile, password);
        m.wxOpenId = wx;
        m.wbUid = wb;
        return session(m);
    }

    private JSONObject resetPassword(Request r) {
        Store.Member m = byMobile(mobile(r));
        if (m == null) throw fail(2004, "该手机号未注册");
        String password = password(r);
        code(r, m.mobile);
        m.password = password;
        return ok(new JSONObject());
    }

    /** WeChat's code stands for its open id here; an unbound WeChat account's refusal gives the open id back to bind. */
    private JSONObject socialLogin(boolean weibo, String id) throws JSONException {
        Store.Member m = boundTo(weibo, id);
        if (m == null) {
            Fail f = fail(2020, weibo ? "该微博账号未绑定" : "该微信账号未绑定");
            if (!weibo) f.data.put("wx_open_id", id);
            throw f;
        }
        return session(m);
    }

    /** Binds the WeChat/Weibo id to the phone account; an id binds to one account only. */
    private JSONObject bind(Request r, boolean weibo, String id) {
        Store.Member m = account(r);
        Store.Member owner = boundTo(weibo, id);
        if (owner != null && owner != m) throw fail(2021, weibo ? "该微博账号已绑定其他账号" : "该微信账号已绑定其他账号");
        if (weibo) m.wbUid = id;
        else m.wxOpenId = id;
        return session(m);
    }

    private JSONObject getMemberDetail(Request r) {
        Store.Member m = r.member;
        boolean vip = store.isVip(m);
        return ok(obj("member_info", store.memberInfo(m),
                "member_role_info", roleInfo(m),
                "member_im_info", obj("accid", m.id, "token", "nim_" + m.id),
                "member_vip_info", obj("is_vip", vip ? "1" : "0", "vip_expire_date", m.vipExpireDate)));
    }

    static JSONObject roleInfo(Store.Member m) {
        return obj("member_role_id", m.roleId, "member_role_name", m.roleId.equals("2") ? "主播" : "观众");
    }

    /** Stores each field sent, after the checks: a new mobile needs its verify code, a region must exist, 1-6 photos. */
    private JSONObject editMemberInfo(Request r) throws Exception {
        Store.Member m = r.member;
        JSONObject in = r.json("member_info");
        if (in.has("mobile")) {
            String mobile = in.getString("mobile");
            if (!mobile.matches("1\\d{10}")) throw fail(1001, "请输入正确的手机号");
            Store.Member owner = byMobile(mobile);
            if (owner != null && owner != m) throw fail(2017, "该手机号已注册");
            if (!store.useCode(mobile, in.optString("verify_code"))) throw fail(2003, "验证码错误或已过期");
            m.mobile = mobile;
        }
        if (in.has("birthday")) {
            try {
                LocalDate.parse(in.getString("birthday"));
            } catch (Exception e) {
                throw fail(1001, "生日格式错误");
            }
        }
        if (in.has("member_name") && (in.getString("member_name").trim().isEmpty() || in.getString("member_name").length() > 15)) {
            throw fail(1001, "昵称长度应为1-15个字符");
        }
        for (String key : new String[]{"height", "weight"}) {
            try {
                if (in.has(key)) in.put(key, String.format(Locale.ROOT, "%.2f", Double.parseDouble(in.getString(key))));
            } catch (NumberFormatException e) {
                throw fail(1001, key.equals("height") ? "身高格式错误" : "体重格式错误");
            }
        }
        if (in.optString("member_description").length() > 200) throw fail(1001, "个人描述不能超过200字");
        JSONArray photos = in.optJSONArray("upload_member_image_list");
        if (photos != null && (photos.length() == 0 || photos.length() > 6)) throw fail(1001, "照片应为1-6张");
        JSONObject region = in.optJSONObject("region_info");
        if (region != null && !store.regions.containsKey(region.optString("region_id"))) throw fail(1001, "地区不存在");
        for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
            String key = keys.next();
            switch (key) {
                case "mobile":
                case "verify_code":
                    break;
                case "upload_icon_image":
                    m.info.put("icon_image", obj("source", in.getString(key), "thumb", in.getString(key)));
                    break;
                case "upload_member_image_list":
                    JSONArray list = in.getJSONArray(key), images = new JSONArray();
                    for (int i = 0; i < list.length(); i++) {
                        String url = list.getJSONObject(i).getString("image_url");
                        images.put(obj("source", url, "thumb", url, "sort_order", String.valueOf(i + 1)));
                    }
                    m.info.put("member_image_list", images);
                    break;
                case "region_info":
                    String id = region.getString("region_id");
                    m.info.put(key, obj("region_id", id, "region_name", store.regions.get(id).getString("region_name")));
                    break;
                case "is_online":
                    m.info.put("online_status", in.getString(key)).put(key, in.getString(key));
                    break;
                default:
                    m.info.put(key, in.get(key));
            }
        }
        return ok(new JSONObject());
    }

    private JSONObject validateMemberIntercept(Request r) {
        JSONObject info = r.member.info;
        boolean basic = info.optString("member_name").isEmpty() || info.optString("sex").isEmpty()
                || info.optJSONObject("icon_image") == null;
        boolean upgrade = r.member.dialogUpdateAnchor && r.member.roleId.equals("1");
        return ok(obj("page_basic_data", basic ? "1" : "0", "dialog_update_anchor", upgrade ? "1" : "0"));
    }

    private JSONObject getMemberMessageDashboard(Request r) throws Exception {
        boolean unread = false;
        for (JSONObject n : MessageModule.notices(store, r.member)) {
            unread |= !r.member.readMessageIds.contains(n.getString("member_message_id"));
        }
        return ok(obj("member_message_dashboard_info", obj("is_has_member_message_tips", unread ? "1" : "0")));
    }
}
