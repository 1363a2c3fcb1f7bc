/*
 * Shows a splash screen, saves the default Config values into GlobalFileStorage, and one second
 * later opens LoaderActivity and closes itself. onCreate runs these steps in order: colour the
 * slogan, store the server addresses and push port, then schedule the hand-off. The defaults are
 * written on every launch, so any stored addresses are overwritten with Config.getDefaultConfig()
 * values each time.
 */
package com.eldalin.onkioskqsr.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.Config;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description:默认信息设置界面
 */

public class DinnerActivity extends FullScreenActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinner);
        initSlogan();
        initDefualtConfig();
        startDelayFinishTask();
    }

    private void initSlogan() {
        TextView textView = (TextView) findViewById(R.id.splash_logo);
        SpannableString spannableString = new SpannableString(textView.getText());
        // The span runs from index 3 to 4 with an exclusive end, so only the fourth character is
        // coloured; in "ABCDE" only "D" turns #fdd96b. setSpan throws if the text is shorter than
        // four characters.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fdd96b")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void initDefualtConfig() {
        Config config = Config.getDefaultConfig();
        GlobalFileStorage.saveBaseServerAddress(this, config.getBaseUrl());
        GlobalFileStorage.saveErpServerAddress(this, config.getErpUrl());
        GlobalFileStorage.saveVersionUpdateServerAddress(this, config.getCheckVersionUrl());
        GlobalFileStorage.savePushServerAddress(this, config.getPushServerHost());
        // The port is stored as an int, so Integer.valueOf throws NumberFormatException here if
        // the configured port string is not a number.
        GlobalFileStorage.savePushServerPort(this, Integer.valueOf(config.getPushServerPort()));
        GlobalFileStorage.saveWeiXinServerUrl(this, config.getWeiXinServerUrl());
    }

    private void startDelayFinishTask() {
        // run() executes on the Timer's own thread 1000 ms after scheduling. finish() removes this
        // screen, so Back from LoaderActivity does not return to it.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                startActivity(new Intent(DinnerActivity.this, LoaderActivity.class));
                finish();
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 1000);
    }
}
