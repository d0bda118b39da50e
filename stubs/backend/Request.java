// Stand-in for the app's backend server: one parsed HTTP request.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    public String method = "GET", path = "/";
    public final Map<String, String> query = new LinkedHashMap<>(), form = new LinkedHashMap<>(), headers = new LinkedHashMap<>();
    public final Map<String, File> files = new LinkedHashMap<>();

    /** Query or form parameter, first non-null. */
    public String p(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** Parameter or default when absent/empty. */
    public String p(String name, String def) {
        String v = p(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String name, int def) {
        try { return Integer.parseInt(p(name).trim()); } catch (Exception e) { return def; }
    }

    public String header(String name) { return headers.get(name.toLowerCase()); }

    public static String json(Object o) { return GSON.toJson(o); }

    /** map("k1", v1, "k2", v2, ...) -> ordered map; non-null scalars become strings. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) m.put(kv[k].toString(), Store.str(kv[k + 1]));
        return m;
    }
}
