package dr.clean.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.clean.speed.booster.R;

/**
 * Asks the user to turn on the app's accessibility service for the boost. Either button closes the
 * dialog, then tells the listener: continue without it, or open the accessibility settings.
 */
public class AccessibilityDialog extends DialogFragment implements View.OnClickListener {

    public interface Listener {
        void onContinue();

        void onOpenSettings();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accessibility, container, false);
        view.findViewById(R.id.accessibility_continue).setOnClickListener(this);
        view.findViewById(R.id.accessibility_settings).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A dialog recreated by the system has no listener.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.accessibility_settings) {
            listener.onOpenSettings();
        } else {
            listener.onContinue();
        }
    }
}
