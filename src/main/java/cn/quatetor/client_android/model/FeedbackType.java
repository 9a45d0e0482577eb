/*
 * Parses a feedback type's id and name from JSON.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 反馈类型。isCheck 为界面选中状态
 */
public class FeedbackType extends BaseModel<FeedbackType> {
    public String feedback_type_id;
    public String feedback_type_name;
    /**
     * Not read by parse, so it starts false on a new instance and keeps its value if the object is
     * parsed again.
     */
    public boolean isCheck;

    @Override
    public FeedbackType parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        feedback_type_id = jsonObject.optString("feedback_type_id");
        feedback_type_name = jsonObject.optString("feedback_type_name");
        return this;
    }
}
