// Stand-in for RxHttp's rxhttp.wrapper.param.RxHttpFormParam (form POST); no registry serves RxHttp.
package rxhttp.wrapper.param;

public class RxHttpFormParam extends RxHttp {
    RxHttpFormParam(String url) {
        super("POST", url);
    }

    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return this;
    }
}
