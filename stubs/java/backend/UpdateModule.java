// Stand-in for the app's backend server: the client config, whose client_version entry says, from the
// version_name the app sends, whether a newer version is out (has_update) and whether it is forced
// (need_update: the app is below min_version_name), and the installer and download page it points to.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class UpdateModule extends Module {

    @Override
    protected void register(BackendServer s) {
        store.files.put("app.apk", "PK stand-in installer".getBytes(StandardCharsets.UTF_8));
        store.files.put("download.html", ("<html><body><a href=\"" + store.host + "/files/app.apk\">下载安装包</a></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        s.open("base/client_config/getClientConfig", this::getClientConfig);
    }

    private JSONObject getClientConfig(Request r) throws Exception {
        String client = r.need("version_name");
        if (!client.matches("\\d+(\\.\\d+)*")) throw fail(1001, "版本号格式错误");
        JSONArray list = new JSONArray(store.seed.getJSONArray("config_list").toString());
        for (int i = 0; i < list.length(); i++) {
            JSONObject data = list.getJSONObject(i).getJSONObject("data");
            if (list.getJSONObject(i).getString("key").equals("client_version")) {
                data.put("has_update", newer(data.getString("version_name"), client) ? "1" : "0")
                        .put("need_update", newer(data.getString("min_version_name"), client) ? "1" : "0");
            }
        }
        return ok(obj("config_list", list));
    }

    /** Whether the dotted version a is above b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d > 0;
        }
        return false;
    }
}
