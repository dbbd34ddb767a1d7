// Stand-in for an outside ad network library (not rebuilt): what the ad callbacks hand over.
package o;

public class AdData {
    private final String placement;

    public AdData(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    @Override
    public String toString() {
        return "AdData{" + placement + "}";
    }
}
