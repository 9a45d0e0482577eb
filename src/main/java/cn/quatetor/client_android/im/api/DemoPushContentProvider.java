package cn.quatetor.client_android.im.api;

/**
 * 自定义推送文案。目前使用默认文案，没有自定义内容。
 */
public class DemoPushContentProvider {
}
