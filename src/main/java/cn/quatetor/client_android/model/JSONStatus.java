/*
 * Unwraps a server reply: the status object sets the success flag, code and message. Missing data
 * and page info are replaced with empty objects, so callers can read them without null checks.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 接口返回：{"status":{"succeed","error_code","error_desc"},"data":{...},"page_info":{...}}。
 * data 与 pageInfo 从不为 null。
 */
public class JSONStatus extends BaseModel<JSONStatus> {
    public boolean isSuccess;
    public int code;
    public String message;
    public JSONObject data;
    public PageInfo pageInfo;

    @Override
    public JSONStatus parse(JSONObject reply) {
        if (reply == null) {
            return null;
        }
        JSONObject status = reply.optJSONObject("status");
        // Without a status object, isSuccess stays false, code 0 and message null, so the reply
        // counts as failed.
        if (status != null) {
            isSuccess = status.optInt("succeed") == 1;
            code = status.optInt("error_code");
            message = status.optString("error_desc");
        }
        data = reply.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
        }
        pageInfo = new PageInfo().parse(reply.optJSONObject("page_info"));
        // PageInfo.parse returns null for a missing page_info, so a fresh instance with more 0 is
        // used.
        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }
        return this;
    }
}
