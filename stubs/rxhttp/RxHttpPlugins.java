// Stand-in for RxHttp's rxhttp.RxHttpPlugins (response cache settings); no registry serves RxHttp.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import okhttp3.HttpUrl;
import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private static File dir;
    private static long maxSize;
    private static CacheMode mode = CacheMode.ONLY_NETWORK;
    private static Set<String> excluded = new HashSet<>();

    public static synchronized RxHttpPlugins setCache(File dir, long maxSize, CacheMode mode) {
        RxHttpPlugins.dir = dir;
        RxHttpPlugins.maxSize = maxSize;
        RxHttpPlugins.mode = mode;
        return INSTANCE;
    }

    public RxHttpPlugins setExcludeCacheKeys(String... keys) {
        synchronized (RxHttpPlugins.class) {
            excluded = new HashSet<>(Arrays.asList(keys));
        }
        return this;
    }

    /** File name for this request's cached body, or null when caching is off or the directory is unusable. */
    public static synchronized String cacheKey(String method, HttpUrl url, List<String[]> params) {
        if (mode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE || dir == null || !dir.isAbsolute()
                || !(dir.isDirectory() || dir.mkdirs())) return null;
        HttpUrl.Builder u = url.newBuilder();
        for (String k : excluded) u.removeAllQueryParameters(k);
        StringBuilder key = new StringBuilder(method).append(' ').append(u.build());
        for (String[] p : params) {
            if (!excluded.contains(p[0])) key.append('\n').append(p[0]).append('=').append(p[1]);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static synchronized String readCache(String key) {
        if (key == null || dir == null) return null;
        try {
            return new String(Files.readAllBytes(new File(dir, key).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static synchronized void writeCache(String key, String body) {
        File d = dir;
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        if (key == null || d == null || data.length > maxSize) return;
        try {
            Files.write(new File(d, key).toPath(), data);
        } catch (IOException e) {
            return;
        }
        File[] files = d.listFiles(File::isFile);
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (File f : files) {
            if (total <= maxSize) break;
            if (!f.getName().equals(key)) {
                total -= f.length();
                f.delete();
            }
        }
    }
}
