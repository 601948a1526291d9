/*
 * Shows a fullscreen splash that either moves straight on to MainActivity or first asks for
 * privacy consent. When ads are reported available or the device is variant zero, initialisation
 * runs and MainActivity opens after a delay of 2. Otherwise a hidden privacy panel, whose text
 * links to the agreement and policy URLs, is shown after that same delay. Agreeing stores a flag
 * and continues with no delay, while disagreeing shows a toast and closes the splash. Tapping a
 * link opens WActivity with the URL under EXTRA_URL.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.StringDecoder;
import com.jaltalor.common.AppHelper;
import com.jaltalor.config.AppConfig;
import com.jaltalor.config.ConfigApplier;
import com.jaltalor.config.ConfigManager;
import com.jaltalor.ad.AdConstants;
import com.jaltalor.lifecycle.AppManager;
import com.jaltalor.lifecycle.DeviceInfo;
import com.jaltalor.lifecycle.TaskScheduler;

import app.game.R;

public class SActivity extends Activity {
    /**
     * Extra key under which LinkSpan passes the tapped URL to WActivity.
     */
    static final String EXTRA_URL = "url";
    protected View panelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The display cutout mode exists from API 28 on; short edges lets the splash draw into the
        // cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }

        if (ConfigApplier.AdAvailability.isAdAvailable() || DeviceInfo.isVariantZero) {
            scheduleNext(2);
        } else {
            setupPrivacyText();
        }
    }

    /**
     * The app and SDK are initialised before the timer starts, so both are ready when MainActivity
     * opens; the delay unit is whatever TaskScheduler uses.
     */
    private void scheduleNext(int delay) {
        App.getInstance().init();
        AppManager.initSdk();
        TaskScheduler.schedule(() -> openMainActivity(), delay);
    }

    private void openMainActivity() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        startActivity(intent);
        // Finishing drops the splash from the back stack, so going back from MainActivity does not
        // return here.
        finish();
    }

    private void setupPrivacyText() {
        panelView = findViewById(R.id.privacy_panel);
        TextView content = panelView.findViewById(R.id.privacy_text);
        Button btnDisagree = panelView.findViewById(R.id.btn_disagree);
        Button btnAgree = panelView.findViewById(R.id.btn_agree);

        AppConfig appData = ConfigManager.getAppData();
        String desc = getResources().getString(R.string.privacy_content);
        SpannableString ss = new SpannableString(desc);

        String agreement = getResources().getString(R.string.user_agreement);
        // Both phrases must appear inside the content string; indexOf gives -1 for a missing
        // phrase, and setSpan rejects a negative start.
        int agreementIndex = desc.indexOf(agreement);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link)), agreementIndex, agreementIndex + agreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span and click span cover the same range, so the coloured words are exactly
        // the tappable ones.
        ss.setSpan(new LinkSpan(appData.getProtocolUrl()), agreementIndex, agreementIndex + agreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String policy = getResources().getString(R.string.privacy_policy);
        int policyIndex = desc.indexOf(policy);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link)), policyIndex, policyIndex + policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new LinkSpan(appData.getPrivacyUrl()), policyIndex, policyIndex + policy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        content.setText(ss);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        btnAgree.setOnClickListener(v -> onAgreeClicked(v));
        btnDisagree.setOnClickListener(v -> onDisagreeClicked(v));

        // The panel stays hidden until this runs; focusing the agree button makes key navigation
        // start there.
        TaskScheduler.postToMainDelayed(() -> showPanel(btnAgree), 2);
    }

    private void onAgreeClicked(View view) {
        // Stores consent under the shared ad constant key before leaving, so other code reading
        // that key sees the agreement.
        AppHelper.saveBoolean(AdConstants.PRIVACY_AGREED_KEY, true);
        panelView.setVisibility(View.GONE);
        // Continues with no delay, unlike the automatic path in onCreate, which waits 2.
        scheduleNext(0);
    }

    private void onDisagreeClicked(View view) {
        Toast.makeText(this, R.string.disagree_tip, Toast.LENGTH_LONG).show();
        // Closing the splash without starting MainActivity leaves the app without running any of
        // the initialisation.
        finish();
    }

    private void showPanel(Button btnAgree) {
        panelView.setVisibility(View.VISIBLE);
        btnAgree.requestFocus();
    }

    private class LinkSpan extends ClickableSpan {
        String url;

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Opens the URL inside WActivity rather than an external browser, keeping the splash
            // beneath it.
            Intent intent = new Intent(SActivity.this, WActivity.class);
            intent.putExtra(EXTRA_URL, url);
            startActivity(intent);
        }

        /**
         * Left empty so the link keeps only the ForegroundColorSpan colour, dropping the default
         * link colour and underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
