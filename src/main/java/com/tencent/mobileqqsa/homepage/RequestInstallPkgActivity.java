/*
 * Dialog-styled activity that asks for permission to install unknown apps, for the plugin package
 * or the host package depending on the KEY_PLUGIN extra. The button opens the system's
 * unknown-sources page for the chosen package. Each resume on Android O and later checks the
 * matching permission and, if it is granted, shows a toast and finishes 200 ms later; below O it
 * finishes at once. Back presses and outside touches do not close it.
 */
package com.tencent.mobileqqsa.homepage;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import app.engine.common.packages.PackageNames;

import com.chaozhuo.supreme.server.bit64.AddonContentProvider;
import com.tencent.mobileqqsa.BaseActivity;
import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.XApp;

/**
 *  apk 安装权限界面
 */
public class RequestInstallPkgActivity extends BaseActivity {
    public TextView enableButton;
    public boolean fromPlugin = false;

    /**
     * Static, so it stays true for the rest of the process after any tap, across instances.
     */
    public static boolean launched;

    public static void start(Activity activity, boolean fromPlugin) {
        activity.startActivity(new Intent(activity, RequestInstallPkgActivity.class).putExtra("KEY_PLUGIN", fromPlugin));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromPlugin = getIntent().getBooleanExtra("KEY_PLUGIN", false);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_request_install_pkg);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_new_bg);
        enableButton = findViewById(R.id.button_enable_overlay);
        enableButton.setOnClickListener(v -> {
            launched = true;
            String pkg = fromPlugin ? PackageNames.pluginPackage : PackageNames.hostPackage;
            // The "package:" URI makes the settings page open for that one app.
            startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + pkg)));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Unlike DrawOverlayActivity, this check also runs on the first resume, so a screen
            // opened with the permission already granted closes without any tap. Plugin mode asks
            // AddonContentProvider; host mode asks this app's package manager.
            boolean granted = fromPlugin ? AddonContentProvider.canRequestPackageInstalls() : getPackageManager().canRequestPackageInstalls();
            if (granted){
                Toast.makeText(XApp.getAppContext(), R.string.install_pkg_granted, Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> finish(), 200);
            }
        } else {
            // Below O there is no per-app install permission to request, so the screen closes
            // right away.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
