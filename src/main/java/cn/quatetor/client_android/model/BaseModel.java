package cn.quatetor.client_android.model;

import org.json.JSONObject;

/**
 * 数据模型基类。parse 按字段同名的 JSON 键填充公有字段并返回自身；传入 null 时返回 null。
 */
public abstract class BaseModel<T> {

    public abstract T parse(JSONObject jsonObject);
}
