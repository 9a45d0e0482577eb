/*
 * Parses the remaining call time as a string; convert it before doing arithmetic, and expect an
 * empty string when the key is missing.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 一对一视频通话：surplus_duration 为剩余秒数
 */
public class LiveOneOnOneInfo extends BaseModel<LiveOneOnOneInfo> {
    public String surplus_duration;

    @Override
    public LiveOneOnOneInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        surplus_duration = jsonObject.optString("surplus_duration");
        return this;
    }
}
