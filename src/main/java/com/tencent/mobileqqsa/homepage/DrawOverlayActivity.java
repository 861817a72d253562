/*
 * Dialog-styled activity that asks for one of two permissions, picked by a boolean extra: drawing
 * over other apps (false) or usage stats access (true). The button records that a request was made
 * and sends the user to the system page. When the user returns, onResume checks the permission,
 * shows a toast and closes on success. Back presses and outside touches do not close it, so it
 * stays open until the permission is granted.
 */
package com.tencent.mobileqqsa.homepage;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import app.keymap.callback.permission.PermissionHelper;

import com.tencent.mobileqqsa.BaseActivity;
import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.XApp;

/**
 *  显示置于其他应用上层权限界面
 */
public class DrawOverlayActivity extends BaseActivity {
    public static final String EXTRA_USAGE_STATS_KEY = "EXTRA_KEY_USAGESTATS";
    public TextView enableButton;
    /**
     * Stays false until the button is tapped, so the resume right after creation never closes the
     * screen, even if the permission is already granted.
     */
    public boolean overlayRequested;
    public boolean usageStatsMode;

    /**
     *  启动 DrawOverlayActivity，申请悬浮窗权限
     */
    public static void startOverlayPermission(Activity activity) {
        Intent intent = new Intent(activity, DrawOverlayActivity.class);
        intent.putExtra(EXTRA_USAGE_STATS_KEY, false);
        activity.startActivity(intent);
    }

    /**
     *  启动 DrawOverlayActivity，申请使用情况访问权限
     */
    public static void startUsageStatsPermission(Activity activity){
        Intent intent = new Intent(activity, DrawOverlayActivity.class);
        intent.putExtra(EXTRA_USAGE_STATS_KEY, true);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        // A missing extra means overlay mode.
        usageStatsMode = getIntent().getBooleanExtra(EXTRA_USAGE_STATS_KEY,false);
        setContentView(R.layout.activity_draw_overlay);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_new_bg);
        TextView titleView = findViewById(R.id.textview_title);
        titleView.setText(usageStatsMode ? R.string.usagestats_permission_request : R.string.overlay_permission_request);
        enableButton = findViewById(R.id.button_enable_overlay);
        enableButton.setOnClickListener(v -> {
            overlayRequested = true;
            if (usageStatsMode) {
                PermissionHelper.requestUsageStats(this);
            } else {
                PermissionHelper.requestOverlay(this);
            }
        });
    }

    /**
     * Only used to automatically close when success.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!overlayRequested) {
            return;
        }

        if (usageStatsMode) {
            if (PermissionHelper.hasUsageStats(this)) {
                // The application context keeps the toast valid after this activity finishes.
                Toast.makeText(XApp.getAppContext(), R.string.usagestats_granted, Toast.LENGTH_SHORT).show();
                // Posting the finish runs it after onResume returns rather than during it.
                new Handler().post(() -> finish());
            }
        } else {
            if (PermissionHelper.canDrawOverlays(this)) {
                Toast.makeText(XApp.getAppContext(), R.string.overlay_granted, Toast.LENGTH_SHORT).show();
                new Handler().post(() -> finish());
            } else {
                // If the overlay check fails on return, it is tried once more 500 ms later, and
                // the screen finishes if the grant shows up by then; otherwise it stays open.
                // Usage stats mode has no such second try.
                new Handler().postDelayed(() -> {
                    if (PermissionHelper.canDrawOverlays(DrawOverlayActivity.this)) {
                        Toast.makeText(XApp.getAppContext(), R.string.overlay_granted, Toast.LENGTH_SHORT).show();
                        new Handler().post(() -> finish());
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
