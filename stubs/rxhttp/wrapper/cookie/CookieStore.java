// Stand-in for RxHttp's rxhttp.wrapper.cookie.CookieStore (file-backed cookie jar); no registry serves RxHttp.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File file;
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public CookieStore(File file) {
        // A relative path (no external cache dir) would land in the working directory: keep cookies in memory only.
        this.file = file != null && file.isAbsolute() ? file : null;
        if (this.file == null || !this.file.isFile()) return;
        try {
            for (String line : Files.readAllLines(this.file.toPath(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                String host = line.substring(0, tab);
                Cookie cookie = Cookie.parse(new HttpUrl.Builder().scheme("http").host(host).build(), line.substring(tab + 1));
                if (cookie != null) cookies.computeIfAbsent(host, h -> new ArrayList<>()).add(cookie);
            }
        } catch (IOException | IllegalArgumentException ignored) {
        }
        dropExpired();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        List<Cookie> stored = cookies.computeIfAbsent(url.host(), h -> new ArrayList<>());
        for (Cookie c : list) {
            stored.removeIf(o -> o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path()));
            stored.add(c);
        }
        dropExpired();
        save();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        if (dropExpired()) save();
        List<Cookie> result = new ArrayList<>();
        for (Cookie c : cookies.getOrDefault(url.host(), Collections.emptyList())) {
            if (c.matches(url)) result.add(c);
        }
        return result;
    }

    private boolean dropExpired() {
        long now = System.currentTimeMillis();
        boolean dropped = false;
        for (List<Cookie> list : cookies.values()) dropped |= list.removeIf(c -> c.expiresAt() <= now);
        return dropped;
    }

    private void save() {
        if (file == null) return;
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, List<Cookie>> e : cookies.entrySet()) {
            for (Cookie c : e.getValue()) out.append(e.getKey()).append('\t').append(c).append('\n');
        }
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
