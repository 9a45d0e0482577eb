/*
 * Parses a complaint type's id and name from JSON.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 举报类型。isCheck 为界面选中状态
 */
public class ComplaintType extends BaseModel<ComplaintType> {
    public String complaint_type_id;
    public String complaint_type_name;
    /**
     * Not read by parse, so it starts false on a new instance and keeps its value if the object is
     * parsed again.
     */
    public boolean isCheck;

    @Override
    public ComplaintType parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        complaint_type_id = jsonObject.optString("complaint_type_id");
        complaint_type_name = jsonObject.optString("complaint_type_name");
        return this;
    }
}
