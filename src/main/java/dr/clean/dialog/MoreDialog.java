package dr.clean.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.clean.speed.booster.R;

/**
 * The home screen's more menu: check for update, settings and more. A choice closes the dialog,
 * then tells the listener.
 */
public class MoreDialog extends DialogFragment implements View.OnClickListener {

    public interface Listener {
        void onCheckUpdate();

        void onSettings();

        void onMore();
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more, container, false);
        view.findViewById(R.id.more_update).setOnClickListener(this);
        view.findViewById(R.id.more_settings).setOnClickListener(this);
        view.findViewById(R.id.more_more).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // A dialog recreated by the system has no listener.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.more_update) {
            listener.onCheckUpdate();
        } else if (v.getId() == R.id.more_settings) {
            listener.onSettings();
        } else {
            listener.onMore();
        }
    }
}
