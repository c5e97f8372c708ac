// Stand-in for RxHttp's rxhttp.wrapper.param.RxHttpNoBodyParam (GET); no registry serves RxHttp.
package rxhttp.wrapper.param;

public class RxHttpNoBodyParam extends RxHttp {
    RxHttpNoBodyParam(String url) {
        super("GET", url);
    }
}
