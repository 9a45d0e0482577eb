// Stand-in for the app's backend server: its data, in memory, seeded from stubs/seed.json
// (system property "backend.seed"); "{host}" in the seed becomes this server's http://127.0.0.1:PORT.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class Store {

    /** A member account. info holds the public profile; memberInfo(m) adds the computed keys. */
    public static class Member {
        public String id, mobile, password, roleId, wxOpenId, wbUid, vipExpireDate, pushToken = "";
        public boolean dialogUpdateAnchor;
        public JSONObject info;
        /** The member's seed entry, for other modules' own fields. */
        public JSONObject record = new JSONObject();
        public final Set<String> readMessageIds = new HashSet<>();
    }

    /** A verify code sent by the SMS gateway stand-in. */
    public static class Code {
        public final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private static class Session {
        final String memberId;
        final long expires;

        Session(String memberId, long expires) {
            this.memberId = memberId;
            this.expires = expires;
        }
    }

    /** http://127.0.0.1:PORT */
    public final String host;
    /** The seed's lists and settings, by key (gift_list, region_list, config_list, ...). */
    public final JSONObject seed;
    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Every region by region_id: {region_id, region_name, parent_id, has_child, longitude, latitude}. */
    public final Map<String, JSONObject> regions = new LinkedHashMap<>();
    /** The anchors each member collected (follows), by member id, oldest first; seeded from "collect_member_ids". */
    public final Map<String, Set<String>> collects = new HashMap<>();
    /**
     * Coins spent on anchors, oldest first: {member_id, anchor_member_id, type ("gift", or "call": one per call,
     * its whole cost), coin_count (int), gift_id, gift_name, create_time (ms)}; seeded from "consume_list"
     * (hours_ago instead of create_time). The rankings and the often-called list are computed from it.
     */
    public final List<JSONObject> consumes = new ArrayList<>();
    /** The anchors whose page or call each member opened, by member id, least recent first (see visit). */
    public final Map<String, Set<String>> visits = new HashMap<>();
    /** Reports of anchors: {member_id, complaint_type_id, complaint_type_name, content, target_member_id, create_time (ms)}. */
    public final List<JSONObject> complaints = new ArrayList<>();
    /** Feedback: {member_id, feedback_type_id, feedback_type_name, content, create_time (ms)}. */
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /**
     * Recharge and VIP orders by order id (PayModule): {kind ("recharge" or "vip"), order_id, order_no, member_id,
     * product_name, order_amount, coin_amount or vip_days, payment_code_info, status ("1001" unpaid, "2001" paid),
     * create_time, and once paid pay_time (ms) and a recharge's paid_coin_amount}.
     */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** The one-on-one calls by NIM chat id (LiveModule). */
    public final Map<String, LiveModule.Live> lives = new LinkedHashMap<>();
    /** The live verify code by mobile. */
    public final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(String host) {
        this.host = host;
        try {
            Path path = Paths.get(System.getProperty("backend.seed", "stubs/seed.json"));
            if (!Files.exists(path)) {
                path = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                        .resolve("../../stubs/seed.json").normalize();
            }
            seed = new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8).replace("{host}", host));
            JSONArray list = seed.getJSONArray("members");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Member m = new Member();
                m.id = o.getString("member_id");
                m.mobile = o.getString("mobile");
                m.password = o.getString("password");
                m.roleId = o.getString("member_role_id");
                m.wxOpenId = o.optString("wx_open_id");
                m.wbUid = o.optString("wb_uid");
                m.vipExpireDate = o.optString("vip_expire_date");
                m.dialogUpdateAnchor = o.optString("dialog_update_anchor").equals("1");
                m.info = o.getJSONObject("member_info");
                m.record = o;
                members.put(m.id, m);
                JSONArray collected = o.optJSONArray("collect_member_ids");
                for (int j = 0; collected != null && j < collected.length(); j++) collected(m.id).add(collected.getString(j));
            }
            addRegions(seed.getJSONArray("region_list"), "");
            JSONArray spent = seed.optJSONArray("consume_list");
            for (int i = 0; spent != null && i < spent.length(); i++) {
                JSONObject c = new JSONObject(spent.getJSONObject(i).toString());
                consumes.add(c.put("create_time", System.currentTimeMillis() - c.getLong("hours_ago") * 3600000));
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend seed: " + e, e);
        }
    }

    private void addRegions(JSONArray list, String parentId) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            JSONArray children = o.optJSONArray("children");
            regions.put(o.getString("region_id"), Module.obj("region_id", o.getString("region_id"),
                    "region_name", o.getString("region_name"), "parent_id", parentId,
                    "has_child", children == null ? "0" : "1",
                    "longitude", o.getString("longitude"), "latitude", o.getString("latitude")));
            if (children != null) addRegions(children, o.getString("region_id"));
        }
    }

    /** The anchor ids the member collected (a live set). */
    public Set<String> collected(String memberId) {
        return collects.computeIfAbsent(memberId, k -> new LinkedHashSet<>());
    }

    /** Notes that the member opened the anchor's page or call: it becomes the member's most recent. */
    public void visit(String memberId, String anchorId) {
        Set<String> seen = visits.computeIfAbsent(memberId, k -> new LinkedHashSet<>());
        seen.remove(anchorId);
        seen.add(anchorId);
    }

    public Member find(Predicate<Member> test) {
        for (Member m : members.values()) {
            if (test.test(m)) return m;
        }
        return null;
    }

    public Member addMember(String mobile, String password) {
        long max = 10000;
        for (String id : members.keySet()) max = Math.max(max, Long.parseLong(id));
        Member m = new Member();
        m.id = String.valueOf(max + 1);
        m.mobile = mobile;
        m.password = password;
        m.roleId = "1";
        m.wxOpenId = m.wbUid = m.vipExpireDate = "";
        m.info = Module.obj("member_name", "", "sex", "", "online_status", "1", "is_online", "1");
        members.put(m.id, m);
        return m;
    }

    public boolean isVip(Member m) {
        return !m.vipExpireDate.isEmpty() && !LocalDate.parse(m.vipExpireDate).isBefore(LocalDate.now());
    }

    /** The member's profile as the app reads it (member_info). */
    public JSONObject memberInfo(Member m) {
        try {
            JSONObject o = new JSONObject(m.info.toString());
            o.put("member_id", m.id).put("mobile", m.mobile).put("is_vip", isVip(m) ? "1" : "0")
                    .put("is_anchor_member", m.roleId.equals("2") ? "1" : "0")
                    .put("is_bind_wechat", m.wxOpenId.isEmpty() ? "0" : "1")
                    .put("is_bind_weibo", m.wbUid.isEmpty() ? "0" : "1");
            String birthday = o.optString("birthday");
            o.put("age", birthday.isEmpty() ? "" : String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears()));
            JSONArray images = o.optJSONArray("member_image_list");
            o.putOpt("member_image_info", images != null && images.length() > 0 ? images.get(0) : o.optJSONObject("icon_image"));
            JSONObject region = o.optJSONObject("region_info");
            List<JSONObject> path = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (JSONObject r = region == null ? null : regions.get(region.optString("region_id")); r != null;
                 r = regions.get(r.getString("parent_id"))) {
                path.add(0, r);
                names.add(0, r.getString("region_name"));
            }
            if (!path.isEmpty()) {
                JSONObject city = path.get(path.size() - 1);
                o.put("region_info", Module.obj("region_id", city.get("region_id"), "region_name", city.get("region_name")));
            }
            return o.put("region_complete_list", new JSONArray(path)).put("region_complete_name", String.join(" ", names));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a session; the token lives backend.token.ttl.ms (default 7 days). */
    public String newToken(Member m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long ttl = Long.parseLong(System.getProperty("backend.token.ttl.ms", String.valueOf(7L * 24 * 3600 * 1000)));
        sessions.put(token, new Session(m.id, System.currentTimeMillis() + ttl));
        return token;
    }

    /** The member of a live member_id + token pair, or null. */
    public Member auth(String memberId, String token) {
        Session s = sessions.get(token);
        if (s != null && s.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            s = null;
        }
        return s == null || !s.memberId.equals(memberId) ? null : members.get(memberId);
    }

    /**
     * Billing is not rebuilt, so no payment reaches this server: only tests call this. Marks the order paid; a
     * recharge adds its coins to the member's (doubled on the member's first paid recharge), a VIP order extends
     * the member's VIP (from its expiry while it lasts, else from today) by the product's days.
     */
    public void markPaid(String orderId) {
        try {
            JSONObject o = orders.get(orderId);
            Member m = members.get(o.getString("member_id"));
            o.put("status", "2001").put("pay_time", System.currentTimeMillis());
            if (o.getString("kind").equals("recharge")) {
                int coins = o.getInt("coin_amount") * (m.record.optBoolean("recharged") ? 1 : 2);
                o.put("paid_coin_amount", coins);
                m.record.put("coin_amount", m.record.optInt("coin_amount") + coins).put("recharged", true);
                LiveModule.coinsChanged(m.id);
            } else {
                LocalDate from = isVip(m) ? LocalDate.parse(m.vipExpireDate) : LocalDate.now();
                m.vipExpireDate = from.plusDays(o.getInt("vip_days")).toString();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void endToken(String token) {
        sessions.remove(token);
    }

    /** The SMS gateway: a new 6-digit code for the mobile, written to the log, live for 5 minutes. */
    public void sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new Code(code, System.currentTimeMillis() + 5 * 60 * 1000));
        System.out.println("[sms] " + mobile + " " + code);
    }

    /**
     * Uses up the mobile's live code if given matches it, either as typed or as the app's
     * MD5(code + "YOUR_APP_SECRET") hex (EditMobileActivity). A wrong code leaves it live.
     */
    public boolean useCode(String mobile, String given) {
        Code c = codes.get(mobile);
        if (c == null || c.expires < System.currentTimeMillis()) return false;
        if (!c.code.equals(given) && !md5(c.code + "YOUR_APP_SECRET").equalsIgnoreCase(given)) return false;
        codes.remove(mobile);
        return true;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps an upload and returns its URL on this server. */
    public String saveFile(byte[] data, String fileName) {
        String name = "u" + (files.size() + 1) + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "");
        files.put(name, data);
        return host + "/files/" + name;
    }

    /** An upload by name; names under seed/ (the seed's pictures) get a generated placeholder image. */
    byte[] file(String name) {
        if (files.containsKey(name) || !name.startsWith("seed/")) return files.get(name);
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.9f);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 320; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
