/*
 * String codes sent with an upload to say what kind of file it is.
 */
package cn.quatetor.client_android.model;

/**
 * 上传图片的类型编号
 */
public class ImageType {
    public static final String IMAGE_TYPE_MEMBER_ICON_ID = "1";
    public static final String IMAGE_TYPE_MEMBER_IMAGE_ID = "2";
    public static final String IMAGE_TYPE_SMALL_VIDEO_ID = "3";
}
