// Stand-in for the app's backend server: recharge and VIP products, payment codes, orders and the member's coin
// transactions. Orders are created unpaid (status 1001) and stay so: billing is not rebuilt, so only
// Store.markPaid (called by tests alone) makes one paid (2001). The coin balance itself is GiftModule's path.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public class PayModule extends Module {


    @Override
    protected void register(BackendServer s) {
        s.route("base/payment_code/getPaymentCodeList", r -> ok(obj("payment_code_list", store.seed.getJSONArray("payment_code_list"))));
        s.route("base/recharge_product/getRechargeProductList", this::getRechargeProductList);
        s.route("order/recharge_order/submitRechargeOrder", this::submitRechargeOrder);
        s.route("order/recharge_order/getRechargeOrderDetail", r -> ok(obj("recharge_order_info", orderInfo(order(r, "recharge")))));
        s.route("base/vip_product/getVipProductList", r -> ok(obj("vip_product_list", store.seed.getJSONArray("vip_product_list"))));
        s.route("order/vip_order/submitVipOrder", this::submitVipOrder);
        s.route("order/vip_order/getVipOrderDetail", r -> ok(obj("vip_order_info", orderInfo(order(r, "vip")))));
        s.route("member/member_amount_transaction/getMemberAmountTransactionList", r -> {
            return page(r, "member_amount_transaction_list", transactions(r.member));
        });
        s.route("member/member_amount_transaction/getMemberAmountTransactionDetail", r -> {
            for (JSONObject t : transactions(r.member)) {
                if (t.getString("member_amount_transaction_id").equals(r.str("member_amount_transaction_id"))) {
                    return ok(obj("member_amount_transaction_info", t));
                }
            }
            throw fail(3105, "交易记录不存在");
        });
    }

    /** The products; each first-recharge tip only while the member has no paid recharge (an anchor sees none). */
    private JSONObject getRechargeProductList(Request r) throws Exception {
        boolean first = !r.member.roleId.equals("2") && !r.member.record.optBoolean("recharged");
        JSONArray seed = store.seed.getJSONArray("recharge_product_list"), list = new JSONArray();
        for (int i = 0; i < seed.length(); i++) {
            JSONObject p = new JSONObject(seed.getJSONObject(i).toString());
            list.put(first ? p : p.put("first_recharge_tips_title", ""));
        }
        return ok(obj("recharge_product_list", list, "is_first_recharge_tips", first ? "1" : "0",
                "is_can_custom", store.seed.getJSONObject("recharge_setting").getString("is_can_custom")));
    }

    /** A checked product, or a custom price in whole yuan within the setting's range when custom amounts are allowed. */
    private JSONObject submitRechargeOrder(Request r) throws Exception {
        JSONObject payment = payment(r), in = r.json("recharge_product_info");
        String name, price;
        int coins;
        if (!in.optString("recharge_product_id").isEmpty()) {
            JSONObject p = find("recharge_product_list", "recharge_product_id", in.optString("recharge_product_id"));
            if (p == null) throw fail(3102, "充值商品不存在");
            name = p.getString("recharge_product_name");
            price = p.getString("recharge_price");
            coins = p.getInt("coin_amount");
        } else {
            JSONObject setting = store.seed.getJSONObject("recharge_setting");
            if (!setting.getString("is_can_custom").equals("1")) throw fail(3103, "不支持自定义金额");
            price = in.optString("recharge_price");
            if (!price.matches("[1-9]\\d{0,8}") || Integer.parseInt(price) < setting.getInt("min_price")
                    || Integer.parseInt(price) > setting.getInt("max_price")) {
                throw fail(3103, "充值金额应为" + setting.getInt("min_price") + "-" + setting.getInt("max_price") + "元的整数");
            }
            coins = Integer.parseInt(price) * setting.getInt("coin_per_yuan");
            name = coins + "秀币";
        }
        JSONObject o = newOrder(r, "recharge", payment, name, price).put("coin_amount", coins);
        return ok(obj("recharge_order_info", orderInfo(o), "payment_order_info", paymentOrder(o)));
    }

    private JSONObject submitVipOrder(Request r) throws Exception {
        JSONObject payment = payment(r), in = r.json("vip_product_info");
        JSONObject p = find("vip_product_list", "vip_product_id", in.optString("vip_product_id"));
        if (p == null || !p.getString("vip_product_code").equals(in.optString("vip_product_code"))) throw fail(3104, "请选择会员套餐");
        JSONObject o = newOrder(r, "vip", payment, p.getString("vip_product_name"), p.getString("vip_product_price"))
                .put("vip_days", p.getInt("vip_days"));
        return ok(obj("vip_order_info", orderInfo(o), "payment_order_info", paymentOrder(o)));
    }

    private JSONObject find(String list, String key, String id) throws Exception {
        JSONArray a = store.seed.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getString(key).equals(id)) return a.getJSONObject(i);
        }
        return null;
    }

    /** The seed's payment code matching the request's payment_code_info. */
    private JSONObject payment(Request r) throws Exception {
        JSONObject in = r.json("payment_code_info");
        JSONObject p = find("payment_code_list", "payment_code_id", in.optString("payment_code_id"));
        if (p == null || !p.getString("payment_code").equals(in.optString("payment_code"))) throw fail(3101, "请选择支付方式");
        return p;
    }

    private JSONObject newOrder(Request r, String kind, JSONObject payment, String name, String price) throws Exception {
        String id = String.valueOf(store.orders.size() + 1);
        long now = System.currentTimeMillis();
        JSONObject o = obj("kind", kind, "order_id", id, "member_id", r.member.id, "product_name", name, "order_amount", price,
                "order_no", (kind.equals("vip") ? "V" : "R") + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%04d", Integer.parseInt(id)),
                "payment_code_info", payment, "status", "1001", "create_time", now);
        store.orders.put(id, o);
        return o;
    }

    /** The member's own order of the kind named by the request's <kind>_order_id. */
    private JSONObject order(Request r, String kind) throws Exception {
        JSONObject o = store.orders.get(r.str(kind + "_order_id"));
        if (o == null || !o.getString("kind").equals(kind) || !o.getString("member_id").equals(r.member.id)) throw fail(3105, "订单不存在");
        return o;
    }

    /** An order as the app reads it: <kind>_order_id, <kind>_order_status_info, payment_code_info. */
    private static JSONObject orderInfo(JSONObject o) throws Exception {
        String k = o.getString("kind"), status = o.getString("status");
        return obj(k + "_order_id", o.get("order_id"), "order_no", o.get("order_no"), "product_name", o.get("product_name"),
                "order_amount", o.get("order_amount"), "payment_code_info", o.get("payment_code_info"),
                k + "_order_status_info", obj(k + "_order_status_id", status, k + "_order_status_name", status.equals("2001") ? "已支付" : "未支付"));
    }

    /**
     * What the payment SDK is given: WeChat's request fields as JSON, signed as WeChat Pay asks (MD5 of the sorted
     * fields and the merchant key, here a stand-in's key), or Alipay's order string.
     */
    private static JSONObject paymentOrder(JSONObject o) throws Exception {
        String no = o.getString("order_no");
        if (!o.getJSONObject("payment_code_info").getString("payment_code").equals("app-weixinpay")) {
            // For any payment code other than app-weixinpay, this returns only out_trade_no,
            // total_amount and subject, unsigned and not URL-encoded. Alipay's app payment instead
            // needs an order string that also carries app_id, method and the other common
            // parameters, plus the merchant's signature.
            return obj("payment_order_param", "out_trade_no=" + no + "&total_amount=" + o.getString("order_amount") + "&subject=" + o.getString("product_name"));
        }
        // WeChat Pay's app payment needs a prepayid issued by WeChat's own order API and the
        // merchant's real appid and partnerid. Here the prepayid is just "wx" plus the order
        // number and the ids are fixed values. The signed fields are well formed, but they match
        // no payment that WeChat knows of.
        JSONObject wx = obj("appid", "YOUR_WX_APP_ID", "noncestr", no, "package", "Sign=WXPay", "partnerid", "1900000000",
                "prepayid", "wx" + no, "timestamp", String.valueOf(o.getLong("create_time") / 1000));
        TreeSet<String> fields = new TreeSet<>();
        wx.keys().forEachRemaining(fields::add);
        StringBuilder signed = new StringBuilder();
        for (String key : fields) {
            signed.append(key).append('=').append(wx.getString(key)).append('&');
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.append("key=stand-in-merchant-key").toString().getBytes(StandardCharsets.UTF_8));
        wx.put("paySign", String.format("%032X", new BigInteger(1, md5)));
        return obj("payment_order_param", wx.toString());
    }

    /**
     * The member's coin transactions, newest first: from store.consumes the gifts and calls it paid for (spending,
     * symbol 2) or that paid it as an anchor (income, 1), and its paid recharges (income).
     */
    private List<JSONObject> transactions(Store.Member m) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < store.consumes.size(); i++) {
            JSONObject c = store.consumes.get(i);
            boolean paid = c.optString("member_id").equals(m.id);
            if (c.optInt("coin_count") == 0 || !paid && !c.optString("anchor_member_id").equals(m.id)) continue;
            Store.Member other = store.members.get(c.optString(paid ? "anchor_member_id" : "member_id"));
            String who = other == null ? "" : other.info.optString("member_name");
            boolean gift = c.optString("type").equals("gift");
            String giftName = c.optString("gift_name", "礼物");
            String name = gift ? (paid ? "赠送" + who + giftName : "收到" + who + "的" + giftName)
                    : "与" + who + "视频通话";
            out.add(transaction("c" + i, name, gift ? "礼物" : "视频通话", c.getLong("create_time"), "T", paid, c.getInt("coin_count")));
        }
        for (JSONObject o : store.orders.values()) {
            if (o.getString("kind").equals("recharge") && o.getString("status").equals("2001") && o.getString("member_id").equals(m.id)) {
                out.add(transaction("r" + o.getString("order_id"), "充值" + o.getString("product_name"), "充值", o.getLong("pay_time"),
                        o.getString("order_no"), false, o.getInt("paid_coin_amount")));
            }
        }
        out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        return out;
    }

    /** orderNo "T" numbers a consume by its time and id. */
    private static JSONObject transaction(String id, String name, String type, long time, String orderNo, boolean spent, int coins) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        return obj("member_amount_transaction_id", id, "member_amount_transaction_name", name, "time", time,
                "member_amount_type_info", obj("member_amount_type_name", type), "transaction_date", date,
                "order_no", orderNo.equals("T") ? "T" + date.replaceAll("\\D", "") + id.substring(1) : orderNo,
                "transaction_symbol", spent ? "2" : "1", "amount", (spent ? "-" : "") + coins);
    }
}
