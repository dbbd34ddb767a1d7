package junkclean;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import dr.clean.base.BaseActivity;

/**
 * Makes sure the storage permission is held, asking for it when not, and then calls
 * onStoragePermissionGranted. Refusal closes the screen.
 */
public abstract class StoreagePermisionActivity extends BaseActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public abstract void onStoragePermissionGranted();

    // After the subclass's onCreate, so its views exist when the work starts
    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : PERMISSIONS) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(PERMISSIONS, 1);
                    return;
                }
            }
        }
        onStoragePermissionGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onStoragePermissionGranted();
        } else {
            finish();
        }
    }
}
