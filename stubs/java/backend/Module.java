// Stand-in for the app's backend server: base of the modules that add its API paths (see BackendServer).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A group of API paths. Subclasses add them in register() with server.route(...) or server.open(...). */
public abstract class Module {

    /** Set before register(). */
    protected Store store;

    protected abstract void register(BackendServer server);

    public interface Handler {
        JSONObject handle(Request r) throws Exception;
    }

    /** Thrown anywhere in a handler: the reply becomes {succeed:0, error_code, error_desc} with its data. */
    public static class Fail extends RuntimeException {
        public final int code;
        public final JSONObject data = new JSONObject();

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One request: its form fields, the uploaded "file" if any, and the logged-in member (null on open paths). */
    public static class Request {
        private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

        public final Map<String, String> form = new HashMap<>();
        public byte[] file;
        public String fileName;
        public Store.Member member;

        Request(byte[] body, String contentType) throws Exception {
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
                for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                    int head = part.indexOf("\r\n\r\n");
                    Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
                    if (!name.find()) continue;
                    byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    Matcher fn = FILENAME.matcher(part.substring(0, head));
                    if (fn.find()) {
                        file = content;
                        fileName = new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    } else {
                        form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        /** The field, or "" when absent. */
        public String str(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        /** The field; fails 1001 when it is blank. */
        public String need(String key) {
            String v = str(key);
            if (v.trim().isEmpty()) throw fail(1001, "缺少参数：" + key);
            return v;
        }

        /** A field holding a JSON object's text ({} when absent). */
        public JSONObject json(String key) {
            try {
                return str(key).isEmpty() ? new JSONObject() : new JSONObject(str(key));
            } catch (JSONException e) {
                throw fail(1001, "参数格式错误：" + key);
            }
        }

        /** A field holding a JSON array's text ([] when absent). */
        public JSONArray array(String key) {
            try {
                return str(key).isEmpty() ? new JSONArray() : new JSONArray(str(key));
            } catch (JSONException e) {
                throw fail(1001, "参数格式错误：" + key);
            }
        }
    }

    protected static JSONObject ok(JSONObject data) {
        return ok(data, false);
    }

    /** A success reply; more sets page_info.more for paged lists. */
    protected static JSONObject ok(JSONObject data, boolean more) {
        return reply(1, 0, "", data, more);
    }

    /** The request's page (from 1, required) of the items, 10 a page, as {key: [...]} with page_info.more. */
    protected static JSONObject page(Request r, String key, List<JSONObject> items) {
        String p = r.need("page");
        if (!p.matches("[1-9]\\d{0,5}")) throw fail(1001, "页码错误");
        int page = Integer.parseInt(p), from = Math.min(items.size(), (page - 1) * 10);
        return ok(obj(key, new JSONArray(items.subList(from, Math.min(items.size(), page * 10)))),
                items.size() > page * 10);
    }

    protected static Fail fail(int code, String desc) {
        return new Fail(code, desc);
    }

    static JSONObject reply(int succeed, int code, String desc, JSONObject data, boolean more) {
        return obj("status", obj("succeed", succeed, "error_code", code, "error_desc", desc),
                "data", data, "page_info", obj("more", more ? 1 : 0));
    }

    /** A JSON object from key, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
