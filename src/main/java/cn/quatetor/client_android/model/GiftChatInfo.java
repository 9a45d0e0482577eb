/*
 * Pairs a sender name with a gift, built by the constructor rather than parsed.
 */
package cn.quatetor.client_android.model;

/**
 * 通话中的礼物消息：送礼人和礼物
 */
public class GiftChatInfo {
    public String member_name;
    public GiftInfo giftInfo;

    public GiftChatInfo(String member_name, GiftInfo giftInfo) {
        this.member_name = member_name;
        this.giftInfo = giftInfo;
    }
}
