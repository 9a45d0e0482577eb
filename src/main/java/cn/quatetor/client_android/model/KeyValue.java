/*
 * Parses one configuration entry: its name, an integer value and a nested data object.
 */
package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 客户端配置项：key 为配置名，value 为版本号，dataJson 为配置内容（JSON 键 data）
 */
public class KeyValue extends BaseModel<KeyValue> {
    public String key;
    public int value;
    public JSONObject dataJson;

    @Override
    public KeyValue parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        key = jsonObject.optString("key");
        // 0 when the key is missing or not numeric.
        value = jsonObject.optInt("value");
        // Null when data is missing or not an object.
        dataJson = jsonObject.optJSONObject("data");
        return this;
    }
}
