// Stand-in for the app's backend server: its in-memory data store, seeded from stubs/backend/seed*.json.
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private static final Map<String, List<Map<String, Object>>> TABLES = new LinkedHashMap<>();
    private static boolean loaded;

    private static void load() {
        if (loaded) return;
        loaded = true;
        File dir = new File("stubs/backend");
        File[] fs = dir.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
        try {
            if (fs != null && fs.length > 0) {
                Arrays.sort(fs);
                for (File f : fs) try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) { read(r); }
            } else {
                for (String n : new String[]{"seed.json", "seed-v15.json"}) {
                    InputStream in = Store.class.getResourceAsStream(n);
                    if (in != null) try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { read(r); }
                }
            }
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static void read(Reader r) {
        Map<String, List<Map<String, Object>>> m = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
                .create().fromJson(r, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
        for (Map.Entry<String, List<Map<String, Object>>> e : m.entrySet()) {
            List<Map<String, Object>> t = TABLES.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            for (Map<String, Object> row : e.getValue()) t.add(strs(row));
        }
    }

    private static final java.util.regex.Pattern TODAY = java.util.regex.Pattern.compile("@today([+-]\\d+)?(.*)");

    /** "@today+N[ rest]" in a seed: the date N days from today (yyyy-MM-dd) followed by the rest. */
    static String day(String s) {
        java.util.regex.Matcher m = TODAY.matcher(s);
        if (!m.matches()) return s;
        return java.time.LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1).replace("+", ""))) + m.group(2);
    }

    /** Every number as a string (without ".0"); maps and lists walked; booleans kept (ticket_all_used is read as one). */
    @SuppressWarnings("unchecked")
    static Object str(Object o) {
        if (o instanceof String) return ((String) o).startsWith("@today") ? day((String) o) : o;
        if (o == null) return null;
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        if (o instanceof Number) return o.toString();
        if (o instanceof Map) return strs((Map<String, Object>) o);
        if (o instanceof Collection) { List<Object> l = new ArrayList<>(); for (Object x : (Collection<?>) o) l.add(str(x)); return l; }
        return o;
    }

    static Map<String, Object> strs(Map<String, Object> row) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : row.entrySet()) m.put(e.getKey(), str(e.getValue()));
        return m;
    }

    public static synchronized List<Map<String, Object>> rows(String table) {
        load();
        return TABLES.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public static synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> r : rows(table)) if (eq(r.get(key), value)) return r;
        return null;
    }

    public static synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : rows(table)) if (eq(r.get(key), value)) l.add(r);
        return l;
    }

    public static synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        List<Map<String, Object>> t = rows(table);
        Map<String, Object> r = strs(row);
        if (r.get("id") == null || "".equals(r.get("id"))) r.put("id", nextId(table));
        t.add(r);
        return r;
    }

    public static synchronized String nextId(String table) {
        long max = 0;
        for (Map<String, Object> r : rows(table)) try { max = Math.max(max, Long.parseLong(String.valueOf(r.get("id")))); } catch (NumberFormatException ignored) { }
        return String.valueOf(max + 1);
    }

    public static synchronized int delete(String table, String key, Object value) {
        List<Map<String, Object>> t = rows(table);
        int n = t.size();
        t.removeIf(r -> eq(r.get(key), value));
        return n - t.size();
    }

    /** Page of a list: index counted from 1 (0 or less is page 1), size rows a page. */
    public static <T> List<T> page(List<T> list, int index, int size) {
        return slice(list, (Math.max(index, 1) - 1) * size, size);
    }

    /** Rows from offset `from`, at most `count` of them (count <= 0: all the rest). */
    public static <T> List<T> slice(List<T> list, int from, int count) {
        from = Math.max(from, 0);
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, count <= 0 ? list.size() : Math.min(list.size(), from + count)));
    }

    static boolean eq(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).equals(String.valueOf(str(b)));
    }
}
