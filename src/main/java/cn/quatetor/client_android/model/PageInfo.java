/*
 * Parses the paging flag as an integer; a missing or non-numeric value gives 0, which means there
 * is no next page.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 分页信息：more 为 1 时还有下一页
 */
public class PageInfo extends BaseModel<PageInfo> {
    public int more;

    @Override
    public PageInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        more = jsonObject.optInt("more");
        return this;
    }
}
