// Stand-in for an outside ad network library (not rebuilt): the ad callbacks, empty by default.
package o;

public class AdListener {
    /** @param ad the loaded placement */
    public void onLoaded(AdData ad) {
    }

    /** @param ad the placement; code and msg say why; err is an extra error or null */
    public void onFailed(AdData ad, int code, String msg, Object err) {
    }
}
