/*
 * Screen that reads the privacy policy text from a raw resource into a TextView once in onCreate
 * and rebuilds the banner ad on each resume. The back arrow and the system back both go through
 * onBackPressed, which finishes the screen with no exit animation and sets the shared open-ad flag
 * again.
 */
package com.syviza.tools.wifitethering.vs;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.wifitethering.vs.appads.AdNetworkClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Shows the privacy policy bundled with the app as plain text, with a banner ad and a back
 * button.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    ImageView img_back;
    TextView txt_privacy_policy;
    Animation objAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        EUGeneralHelper.is_show_open_ad = true;
        // Played on the back arrow when it is tapped.
        this.objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        this.txt_privacy_policy = findViewById(R.id.txt_privacy_policy);
        // Read on the main thread before the screen shows.
        this.txt_privacy_policy.setText(ReadPrivacyPolicy());
        this.img_back = findViewById(R.id.img_back);
        this.img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(PrivacyPolicyActivity.this.objAnimation);
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Reads res/raw/privacy_policy.txt line by line; a read error leaves the text read so far.
     */
    private String ReadPrivacyPolicy() {
        StringBuilder policy_text = new StringBuilder();
        InputStream inputStream = getResources().openRawResource(R.raw.privacy_policy);
        // try-with-resources closes the reader, and with it the raw stream, even when readLine
        // throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so each line gets a newline back; the text
                // therefore ends with one extra newline.
                policy_text.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return policy_text.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, also after returning from another app, so the banner is rebuilt
        // each time, or hidden when ads cannot show.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen runs after the default back handling, and its zero transition replaces the
        // exit animation.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
