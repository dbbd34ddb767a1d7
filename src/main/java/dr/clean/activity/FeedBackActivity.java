/*
 * Collects feedback text, an e-mail and an issue kind, serialises them with Gson and posts the
 * JSON from a background thread. send validates the input, builds the request and disables the
 * button. onSent parses the reply and either thanks the user and finishes, or re-enables the
 * button for another try. The button's enabled state is the only guard against duplicate
 * submissions.
 */
package dr.clean.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dr.clean.speed.booster.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Locale;

import dr.clean.base.BaseActivity;
import dr.clean.bean.FeedBackBean;
import dr.clean.bean.FeedBackResultBean;
import o.BackgroundExecutor;
import o.NetworkClient;

/**
 * Feedback form: text, e-mail and kind of issue. Empty text is refused; otherwise the feedback is
 * posted as JSON and the screen thanks and closes on ret 200, or says that sending failed.
 */
public class FeedBackActivity extends BaseActivity {

    private static final String URL = "http://update-server.example/apps/feedback";

    private EditText contentEdit;
    private EditText emailEdit;
    private Spinner issueSpinner;
    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ContextCompat.getColor(this, R.color.d1));
        setContentView(R.layout.activity_feedback);

        contentEdit = (EditText) findViewById(R.id.feedback_content);
        emailEdit = (EditText) findViewById(R.id.feedback_email);
        issueSpinner = (Spinner) findViewById(R.id.feedback_issue);
        sendButton = findViewById(R.id.feedback_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // The text is trimmed, so text of only spaces counts as empty and is refused.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        FeedBackBean bean = new FeedBackBean();
        bean.device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        bean.content = content;
        bean.pack_name = getPackageName();
        try {
            // If the package lookup fails, pack_ver keeps the field's default.
            bean.pack_ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        bean.model = Build.MODEL;
        bean.os = "android";
        bean.os_ver = Build.VERSION.RELEASE;
        // This is only the language code, e.g. en, with no country.
        bean.language = Locale.getDefault().getLanguage();
        // The e-mail is trimmed but not checked; an empty value is sent as it is.
        bean.email = emailEdit.getText().toString().trim();
        bean.issue = issueSpinner.getSelectedItem().toString();
        final String json = new Gson().toJson(bean);

        // One send at a time; the button comes back only if sending fails.
        sendButton.setEnabled(false);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The HTTP code is not used; onSent judges the reply by its body alone.
                NetworkClient.getInstance().post(URL, json, new NetworkClient.Callback() {
                    @Override
                    public void onResult(int code, String body) {
                        onSent(body);
                    }
                });
            }
        });
    }

    private void onSent(String body) {
        FeedBackResultBean result = null;
        try {
            // A body that is not valid JSON leaves result null, and Gson also returns null for a
            // null or empty body.
            result = new Gson().fromJson(body, FeedBackResultBean.class);
        } catch (JsonSyntaxException ignored) {
        }
        // Success needs a parsed reply whose ret is 200; anything else, including an unparseable
        // body, counts as failure.
        if (result != null && result.ret == 200) {
            Toast.makeText(this, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            // Re-enabled only here, so the user can retry after a failure.
            sendButton.setEnabled(true);
        }
    }
}
