package dr.clean.activity;

import android.content.Intent;
import android.os.Bundle;

import dr.clean.base.BaseActivity;

/**
 * The app's entry after the launcher hop: opens the home screen and closes itself.
 */
public class AuthActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }
}
