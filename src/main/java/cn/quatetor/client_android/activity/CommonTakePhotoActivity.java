package cn.quatetor.client_android.activity;

import android.content.Intent;
import android.net.Uri;

import cn.quatetor.client_android.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.androidannotations.annotations.EActivity;
import org.devio.takephoto.model.TImage;

/**
 * 选择图片：asks the system picker for an image and answers RESULT_OK with the Serializable extra
 * "TAKE_PHOTO_IMAGE" (TImage of a local file), or RESULT_CANCELED. It shows nothing itself.
 */
@EActivity
public class CommonTakePhotoActivity extends BaseActivity {

    @Override
    protected void initData() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = localPath(data.getData());
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("TAKE_PHOTO_IMAGE", new TImage(path)));
        }
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * A file:// Uri is used as it is; other Uris are copied into the cache dir.
     */
    private String localPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "take_photo_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getPath();
        } catch (IOException e) {
            LogUtils.e(TAG, "localPath: " + e.getMessage());
            return null;
        }
    }
}
