/*
 * Parses one coin ledger entry. The ids, name, date, order number, direction symbol and amount are
 * read as strings, and the nested type is parsed by the static inner class.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 秀币明细。transaction_symbol "1" 收入，"2" 支出
 */
public class MemberAmountTransactionInfo extends BaseModel<MemberAmountTransactionInfo> {
    public String member_amount_transaction_id;
    public String member_amount_transaction_name;
    public String transaction_date;
    public String order_no;
    /**
     * Kept as text: compare it with the codes as strings, since an empty string means the key was
     * missing.
     */
    public String transaction_symbol;
    public String amount;
    public MemberAmountTypeInfo member_amount_type_info;

    @Override
    public MemberAmountTransactionInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        member_amount_transaction_id = jsonObject.optString("member_amount_transaction_id");
        member_amount_transaction_name = jsonObject.optString("member_amount_transaction_name");
        transaction_date = jsonObject.optString("transaction_date");
        order_no = jsonObject.optString("order_no");
        transaction_symbol = jsonObject.optString("transaction_symbol");
        // The amount is a string, so parse it before any sum or comparison.
        amount = jsonObject.optString("amount");
        // Null when member_amount_type_info is missing, so read the type name only after a null
        // check.
        member_amount_type_info = new MemberAmountTypeInfo().parse(jsonObject.optJSONObject("member_amount_type_info"));
        return this;
    }

    /** 明细类型 */
    public static class MemberAmountTypeInfo extends BaseModel<MemberAmountTypeInfo> {
        public String member_amount_type_name;

        @Override
        public MemberAmountTypeInfo parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            // Empty string when the key is missing.
            member_amount_type_name = jsonObject.optString("member_amount_type_name");
            return this;
        }
    }
}
