// Stand-in for the app's backend server: splash banner, agreement texts and uploads.
package backend;

import org.json.JSONObject;

public class BaseModule extends Module {

    @Override
    protected void register(BackendServer s) {
        s.open("base/banner/getSplashBanner", r -> ok(obj("banner_info", store.seed.getJSONObject("splash_banner"))));
        s.open("about/info/getDataInfo", r -> {
            JSONObject info = store.seed.getJSONObject("data_info").optJSONObject(r.need("page_type"));
            if (info == null) throw fail(1001, "资料不存在");
            return ok(info);
        });
        s.route("base/tools/editImage", r -> {
            String url = upload(r);
            return ok(obj("image_info", obj("source", url, "thumb", url)));
        });
        s.route("base/tools/editFile", r -> ok(obj("file_url", upload(r))));
    }

    private String upload(Request r) {
        if (r.file == null || r.file.length == 0) throw fail(1001, "请选择要上传的文件");
        return store.saveFile(r.file, r.fileName);
    }
}
