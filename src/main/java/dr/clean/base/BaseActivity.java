package dr.clean.base;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseActivity extends Activity {
    /**
     * Returns the window's root content container.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Below KitKat nothing changes. KitKat only makes the status bar translucent and ignores
     * color. Lollipop and later lay content out under the bar and tint it with color. Any
     * exception is swallowed.
     */
    public void applyStatusBarColor(int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().setStatusBarColor(color);
                }
            }
        } catch (Exception e) {
        }
    }
}
