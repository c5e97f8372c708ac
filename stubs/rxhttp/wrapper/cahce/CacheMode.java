// Stand-in for RxHttp's rxhttp.wrapper.cahce.CacheMode; no registry serves RxHttp.
package rxhttp.wrapper.cahce;

public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
