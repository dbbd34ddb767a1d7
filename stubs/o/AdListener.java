// Stand-in for an outside ad network library (not rebuilt): the ad callbacks, empty by default.
package o;

public class AdListener {
    /** @param ad the AdData of the loaded placement */
    public void onLoaded(Object ad) {
    }

    /** @param ad the AdData of the placement; code and msg say why; err is an extra error or null */
    public void onFailed(Object ad, int code, String msg, Object err) {
    }
}
