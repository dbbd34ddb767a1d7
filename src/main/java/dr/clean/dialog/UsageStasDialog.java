package dr.clean.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dr.clean.speed.booster.R;

import o.AppContextHolder;
import o.CleanRecord;
import o.UsageMonitor;

/**
 * Asks for usage access. Its button opens the system's usage-access settings and starts
 * UsageMonitor, which reports when the user turns access on.
 */
public class UsageStasDialog extends DialogFragment {

    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    /** True while this app lacks usage access and the dialog was not shown in the last 24 hours. */
    public static boolean shouldShow() {
        return !UsageMonitor.isGranted(AppContextHolder.getContext())
                && System.currentTimeMillis() - CleanRecord.getInstance().getLastUsageDialogTime() > INTERVAL;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_usage, container, false);
        view.findViewById(R.id.usage_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                UsageMonitor.getInstance(getActivity()).start();
                dismiss();
            }
        });
        return view;
    }
}
