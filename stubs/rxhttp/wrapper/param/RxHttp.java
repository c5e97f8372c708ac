// Stand-in for RxHttp's rxhttp.wrapper.param.RxHttp (request entry point); no registry serves RxHttp.
package rxhttp.wrapper.param;

import android.util.Log;
import com.google.gson.Gson;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public abstract class RxHttp {
    private static final Gson GSON = new Gson();
    private static volatile OkHttpClient client = new OkHttpClient();
    private static volatile boolean debug, segmentPrint;
    final List<String[]> params = new ArrayList<>();
    private final String method, url;

    RxHttp(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        RxHttp.segmentPrint = segmentPrint;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.<T>create(emitter -> {
            try {
                HttpUrl httpUrl = resolve(url);
                String key = RxHttpPlugins.cacheKey(method, httpUrl, params);
                String body;
                boolean fromNetwork = true;
                try {
                    body = execute(httpUrl, emitter);
                } catch (IOException e) {
                    body = emitter.isDisposed() ? null : RxHttpPlugins.readCache(key);
                    if (body == null) throw e;
                    fromNetwork = false;
                    log("<-- cache " + httpUrl + " " + body);
                }
                T result = GSON.fromJson(body, type);
                if (result == null) throw new IOException("empty response body from " + httpUrl);
                if (fromNetwork) RxHttpPlugins.writeCache(key, body);
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Throwable e) {
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private String execute(HttpUrl httpUrl, ObservableEmitter<?> emitter) throws IOException {
        Request.Builder request = new Request.Builder().url(httpUrl);
        StringBuilder form = new StringBuilder();
        if ("POST".equals(method)) {
            FormBody.Builder body = new FormBody.Builder(StandardCharsets.UTF_8);
            for (String[] p : params) {
                body.add(p[0], p[1]);
                form.append(form.length() == 0 ? " " : "&").append(p[0]).append('=').append(p[1]);
            }
            request.post(body.build());
        }
        log("--> " + method + " " + httpUrl + form);
        Call call = client.newCall(request.build());
        emitter.setCancellable(call::cancel);
        String body;
        int code;
        try (Response response = call.execute()) {
            code = response.code();
            body = response.body().string();
        } catch (IOException e) {
            if (!emitter.isDisposed()) log("<-- " + e + " " + httpUrl);
            throw e;
        }
        log("<-- " + code + " " + httpUrl + " " + body);
        if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + httpUrl);
        return body;
    }

    private static HttpUrl resolve(String url) {
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) return HttpUrl.get(url);
        String base = System.getProperty("screenshot.api.base", "http://localhost:8080/");
        return HttpUrl.get((base.endsWith("/") ? base : base + "/") + (url.startsWith("/") ? url.substring(1) : url));
    }

    private static void log(String msg) {
        if (!debug) return;
        int step = segmentPrint ? 3000 : msg.length();
        for (int i = 0; i < msg.length(); i += step) Log.d("RxHttp", msg.substring(i, Math.min(msg.length(), i + step)));
    }
}
