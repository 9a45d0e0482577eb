// Stand-in for the app's backend server: gifts, giving a gift for coins, and the member's coin balance
// (the member record's coin_amount).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftModule extends Module {

    @Override
    protected void register(BackendServer s) {
        s.route("gift/gift/getGiftList", r -> ok(obj("gift_list", store.seed.getJSONArray("gift_list"))));
        s.route("gift/gift/getGiftDetail", r -> ok(obj("gift_info", gift(r.need("gift_id")))));
        s.route("consume/consume_gift/giveGift", this::giveGift);
        s.route("member/member_amount/getMemberAmountDashboard", r -> ok(obj("member_amount_dashboard",
                obj("total_coin_count", String.valueOf(r.member.record.optInt("coin_amount"))))));
    }

    private JSONObject gift(String giftId) throws Exception {
        JSONArray list = store.seed.getJSONArray("gift_list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("gift_id").equals(giftId)) return list.getJSONObject(i);
        }
        throw fail(1001, "礼物不存在");
    }

    /** Takes the gift's price from the giver's coins and credits it to the anchor's coins as its income (store.consumes). */
    private JSONObject giveGift(Request r) throws Exception {
        JSONObject info = r.json("give_gift_info");
        JSONObject gift = gift(info.optJSONObject("gift_info") == null ? "" : info.getJSONObject("gift_info").optString("gift_id"));
        JSONObject anchorInfo = info.optJSONObject("anchor_member_info");
        Store.Member anchor = store.members.get(anchorInfo == null ? "" : anchorInfo.optString("member_id"));
        if (anchor == null || !anchor.roleId.equals("2")) throw fail(1001, "主播不存在");
        int price = Integer.parseInt(gift.getString("coin_price"));
        int coins = r.member.record.optInt("coin_amount");
        if (coins < price) throw fail(3001, "您的秀币数量不足，请前往充值");
        r.member.record.put("coin_amount", coins - price);
        anchor.record.put("coin_amount", anchor.record.optInt("coin_amount") + price);
        store.consumes.add(obj("member_id", r.member.id, "anchor_member_id", anchor.id, "type", "gift", "coin_count", price,
                "gift_id", gift.getString("gift_id"), "gift_name", gift.getString("gift_name"), "create_time", System.currentTimeMillis()));
        LiveModule.giftGiven(r.member.id, anchor.id, gift.getString("gift_id"));
        return ok(new JSONObject());
    }
}
