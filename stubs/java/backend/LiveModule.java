// Stand-in for the app's backend server: one-on-one paid video calls, recorded by their NIM chat id in
// store.lives. The audience member pays the anchor's price per minute (biunique_amount) from its coins
// (the member record's coin_amount) for the time talked, when the call ends; the cost goes to
// the anchor's coins as its income (store.consumes). The server's events (balance low, balance changed, forced
// hang-up, gift received) reach the members as NIM custom notifications {operate_type, gift_id}.
// The far side's app reports its side of a call through FarSide.peerApp.
package backend;

import com.netease.nimlib.sdk.FarSide;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveModule extends Module implements FarSide.PeerApp {

    /** A call. endType: "1" hung up, "2" cancelled before an answer, "3" rejected, "4" ended by an exception or by the server. */
    public static class Live {
        public String chatId, callerId, anchorId, audienceId, endType = "";
        /** Times in ms; 0 = not yet. */
        public long startTime, acceptTime, endTime;
        /** The coins the call cost. */
        public int coinCount;
        public final List<String> exceptions = new ArrayList<>();
        TimerTask remind, hangUp;
    }

    private static final Timer TIMER = new Timer("LiveModule", true);
    private static final String PATH = "thirdpart_live/one_on_one/";
    /** The module of the live store. */
    private static LiveModule current;

    @Override
    protected void register(BackendServer s) {
        s.route(PATH + "audienceStartLive", r -> start(r, false));
        s.route(PATH + "anchorStartLive", r -> start(r, true));
        s.route(PATH + "audienceAcceptLive", r -> accept(r, false));
        s.route(PATH + "anchorAcceptLive", r -> accept(r, true));
        s.route(PATH + "audienceEndLive", r -> end(r, false));
        s.route(PATH + "anchorEndLive", r -> end(r, true));
        s.route(PATH + "audienceSubmitExceptionInfo", r -> exception(r, false));
        s.route(PATH + "anchorSubmitExceptionInfo", r -> exception(r, true));
        s.route(PATH + "getLiveDetail", this::detail);
        s.route("thirdpart_im/member/getMemberDetail", r -> {
            Store.Member m = store.members.get(r.need("target_member_id"));
            if (m == null) throw fail(1001, "会员不存在");
            return ok(obj("member_info", store.memberInfo(m)));
        });
        current = this;
        FarSide.peerApp = this;
    }

    /* ---------------- the app's reports ---------------- */

    private synchronized JSONObject start(Request r, boolean byAnchor) {
        role(r, byAnchor);
        Store.Member target = store.members.get(r.need("target_member_id"));
        if (target == null || target.roleId.equals(r.member.roleId)) throw fail(1001, byAnchor ? "只能呼叫观众" : "只能呼叫主播");
        String chatId = r.need("chat_id");
        if (store.lives.containsKey(chatId)) throw fail(1001, "通话已存在");
        add(chatId, r.member, target);
        if (!byAnchor) store.visit(r.member.id, target.id);
        return ok(new JSONObject());
    }

    private synchronized JSONObject accept(Request r, boolean byAnchor) {
        Live l = live(r, byAnchor);
        if (r.member.id.equals(l.callerId)) throw fail(1001, "不能应答自己发起的通话");
        if (l.endTime != 0) throw fail(1001, "通话已结束");
        if (l.acceptTime != 0) throw fail(1001, "通话已接听");
        switch (r.need("answer_type")) {
            case "1":
                accept(l);
                if (!byAnchor) store.visit(r.member.id, l.anchorId);
                break;
            case "2":
                end(l, "3");
                break;
            default:
                throw fail(1001, "应答类型错误");
        }
        return ok(new JSONObject());
    }

    private synchronized JSONObject end(Request r, boolean byAnchor) {
        Live l = live(r, byAnchor);
        String status = r.need("live_status");
        if (!status.matches("[12]")) throw fail(1001, "结束类型错误");
        if (l.endTime != 0) throw fail(1001, "通话已结束");
        end(l, status);
        return ok(new JSONObject());
    }

    /** "1" no answer, "2" busy, "3" the peer left, "4" out of paid time: recorded, and the call ends. */
    private synchronized JSONObject exception(Request r, boolean byAnchor) {
        Live l = live(r, byAnchor);
        String type = r.need("exception_type");
        if (!type.matches("[1-4]")) throw fail(1001, "异常类型错误");
        l.exceptions.add(type);
        if (l.endTime == 0) end(l, "4");
        return ok(new JSONObject());
    }

    /** surplus_duration: the seconds the audience member's coins still pay for (0 once the call ended). */
    private synchronized JSONObject detail(Request r) {
        Live l = store.lives.get(r.need("chat_id"));
        if (l == null || !r.member.id.equals(l.anchorId) && !r.member.id.equals(l.audienceId)) throw fail(1001, "通话不存在");
        return ok(obj("live_one_on_one_info", obj("chat_id", l.chatId, "anchor_member_id", l.anchorId,
                "audience_member_id", l.audienceId, "surplus_duration", String.valueOf(surplus(l)))));
    }

    private static void role(Request r, boolean byAnchor) {
        if (!r.member.roleId.equals(byAnchor ? "2" : "1")) throw fail(1001, "身份不符");
    }

    /** The request's call, on the member's side. */
    private Live live(Request r, boolean byAnchor) {
        role(r, byAnchor);
        Live l = store.lives.get(r.need("chat_id"));
        if (l == null || !r.member.id.equals(byAnchor ? l.anchorId : l.audienceId)) throw fail(1001, "通话不存在");
        return l;
    }

    /* ---------------- the far side's app ---------------- */

    @Override
    public synchronized void called(long chatId, String from, String to) {
        Store.Member caller = store.members.get(from), callee = to == null ? null : store.members.get(to);
        if (caller != null && callee != null && !caller.roleId.equals(callee.roleId)) add(String.valueOf(chatId), caller, callee);
    }

    @Override
    public synchronized void answered(long chatId, boolean accepted) {
        Live l = store.lives.get(String.valueOf(chatId));
        if (l == null || l.acceptTime != 0 || l.endTime != 0) return;
        if (accepted) {
            accept(l);
        } else {
            end(l, "3");
        }
    }

    @Override
    public synchronized void hungUp(long chatId) {
        Live l = store.lives.get(String.valueOf(chatId));
        if (l != null && l.endTime == 0) end(l, l.acceptTime == 0 ? "2" : "1");
    }

    /* ---------------- other modules ---------------- */

    /** A gift given to an anchor: if the giver is talking with it, the anchor's call shows it, and the talk time follows the giver's new balance. */
    static void giftGiven(String giverId, String anchorId, String giftId) {
        LiveModule m = current;
        synchronized (m) {
            for (Live l : m.store.lives.values()) {
                if (l.acceptTime != 0 && l.endTime == 0 && giverId.equals(l.audienceId) && anchorId.equals(l.anchorId)) {
                    send(anchorId, "OPERATE_TYPE_RECEIVE_GIFT", giftId);
                }
            }
        }
        coinsChanged(giverId);
    }

    /** The member's coins changed (a gift, a paid recharge): its calls are timed again and its call screen told. */
    static void coinsChanged(String memberId) {
        LiveModule m = current;
        synchronized (m) {
            for (Live l : m.store.lives.values()) {
                if (l.acceptTime != 0 && l.endTime == 0 && memberId.equals(l.audienceId)) {
                    m.schedule(l);
                    send(memberId, "OPERATE_TYPE_BALANCE_CHANGE", null);
                }
            }
        }
    }

    /* ---------------- rules ---------------- */

    private void add(String chatId, Store.Member caller, Store.Member callee) {
        Live l = new Live();
        l.chatId = chatId;
        l.callerId = caller.id;
        l.anchorId = caller.roleId.equals("2") ? caller.id : callee.id;
        l.audienceId = caller.roleId.equals("2") ? callee.id : caller.id;
        l.startTime = System.currentTimeMillis();
        store.lives.put(chatId, l);
    }

    private void accept(Live l) {
        l.acceptTime = System.currentTimeMillis();
        schedule(l);
    }

    private int price(Live l) {
        return (int) Double.parseDouble(store.members.get(l.anchorId).info.optString("biunique_amount", "0"));
    }

    private static long talked(Live l, long now) {
        return l.acceptTime == 0 ? 0 : (now - l.acceptTime) / 1000;
    }

    private long surplus(Live l) {
        if (l.endTime != 0) return 0;
        int coins = store.members.get(l.audienceId).record.optInt("coin_amount");
        return Math.max(0, coins * 60L / price(l) - talked(l, System.currentTimeMillis()));
    }

    /** Charges the audience member for the seconds talked (at most its coins) and credits it to the anchor's coins as its income. */
    private void end(Live l, String type) {
        cancel(l);
        l.endTime = System.currentTimeMillis();
        l.endType = type;
        if (l.acceptTime == 0) return;
        Store.Member audience = store.members.get(l.audienceId);
        int coins = audience.record.optInt("coin_amount");
        l.coinCount = (int) Math.min(coins, Math.ceil(talked(l, l.endTime) * price(l) / 60.0));
        try {
            audience.record.put("coin_amount", coins - l.coinCount);
            Store.Member anchor = store.members.get(l.anchorId);
            anchor.record.put("coin_amount", anchor.record.optInt("coin_amount") + l.coinCount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store.consumes.add(obj("member_id", l.audienceId, "anchor_member_id", l.anchorId, "type", "call",
                "coin_count", l.coinCount, "create_time", l.endTime));
    }

    /** The audience member is reminded when less than a minute is left, and the server hangs up when nothing is. */
    private void schedule(Live l) {
        cancel(l);
        long left = surplus(l);
        l.remind = at(Math.max(0, left - 60), () -> send(l.audienceId, "OPERATE_TYPE_BALANCE_REMIND", null));
        l.hangUp = at(left, () -> {
            if (l.endTime != 0) return;
            end(l, "4");
            send(l.audienceId, "OPERATE_TYPE_HANG_UP", null);
            send(l.anchorId, "OPERATE_TYPE_HANG_UP", null);
        });
    }

    private static void cancel(Live l) {
        if (l.remind != null) l.remind.cancel();
        if (l.hangUp != null) l.hangUp.cancel();
    }

    private TimerTask at(long seconds, Runnable task) {
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                synchronized (LiveModule.this) {
                    if (current == LiveModule.this) task.run();
                }
            }
        };
        TIMER.schedule(t, seconds * 1000);
        return t;
    }

    private static void send(String account, String operateType, String giftId) {
        FarSide.customNotification(account, obj("operate_type", operateType, "gift_id", giftId == null ? "" : giftId).toString());
    }
}
