// Stand-in for an outside ad network library (not rebuilt). It shows no real ad and makes no
// network call: with a network connection it inflates the request's layout into its container and
// reports loaded; without one it reports failed. Callbacks arrive on the main thread.
package o;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class AdLoader {
    /** Failure code reported when the device has no network connection. */
    public static final int ERROR_NO_NETWORK = 1;

    private static AdLoader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void loadAd(Context context, AdRequest request, AdListener listener) {
        request(context, request, listener);
    }

    public void preloadAd(Context context, AdRequest request, AdListener listener) {
        request(context, request, listener);
    }

    private void request(Context context, final AdRequest request, final AdListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdData data = new AdData(request.placement);
                if (!online) {
                    if (listener != null) {
                        listener.onFailed(data, ERROR_NO_NETWORK, "no network connection", null);
                    }
                    return;
                }
                ViewGroup container = request.container;
                if (container != null && request.viewBuilder != null && request.viewBuilder.getLayoutId() != 0) {
                    container.removeAllViews();
                    LayoutInflater.from(container.getContext()).inflate(request.viewBuilder.getLayoutId(), container, true);
                }
                if (listener != null) {
                    listener.onLoaded(data);
                }
            }
        });
    }

    /** One ad request: the placement name, and optionally where and how the ad is shown. */
    public static class AdRequest {
        final String placement;
        ViewGroup container;
        int width;
        int height;
        AdViewBuilder viewBuilder;

        AdRequest(String placement) {
            this.placement = placement;
        }

        public static class AdRequestBuilder {
            private final AdRequest request;

            public AdRequestBuilder(Context context, String placement) {
                request = new AdRequest(placement);
            }

            public AdRequestBuilder setContainer(ViewGroup container) {
                request.container = container;
                return this;
            }

            /** The wanted ad size (kept; the stand-in's layout decides the real size). */
            public AdRequestBuilder setSize(int width, int height) {
                request.width = width;
                request.height = height;
                return this;
            }

            public AdRequestBuilder setViewBuilder(AdViewBuilder viewBuilder) {
                request.viewBuilder = viewBuilder;
                return this;
            }

            public AdRequest build() {
                return request;
            }
        }
    }
}
