/*
 * Hosts the gamepad calibration flow in one fragment container: the start fragment first, then the
 * key calibration fragment. Fragments drive the activity through onCorrecteAction with codes 0
 * (ask whether to close), 1 (open Bluetooth settings) and 2 (go to key calibration). Once the key
 * fragment exists, it sees every key, generic motion and touch event first, and the default
 * handling runs only if it returns false. The close button and the back key both lead to the close
 * prompt, so the screen is left only through that dialog's close button.
 */
package com.tencent.mobileqqsa.handlecorrecte;

import androidx.annotation.Nullable;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.keymap.correct.CorrecteCallback;
import app.keymap.correct.CorrecteKeyFragment;
import app.keymap.correct.CorrecteStartFragment;

import com.tencent.mobileqqsa.BaseActivity;
import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.czkeymap.DialogFactoryLib;

/**
 *  手柄校正界面
 */

public class CorrecteActivity extends BaseActivity implements CorrecteCallback {

    /**
     * Created on first use and reused, so switching back shows the same instance.
     */
    public Fragment firstFragment;

    /**
     * Stays null until action 2 first runs; the event overrides below test it to decide whether
     * the calibration page gets events.
     */
    public CorrecteKeyFragment touchHandler;

    /**
     * Non-null while a close prompt is open; showCloseDialog uses it to avoid opening a second
     * one.
     */
    public DialogFactoryLib.LaunchAppPromptDialog dialog = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correcte);
        // 透明状态栏
        setTransparentStatusBar();
        // Code 0 opens the close prompt, the same path as the back key.
        findViewById(R.id.close).setOnClickListener(v -> onCorrecteAction(0));
        showFirstFragment();
    }

    /**
     *  透明状态栏
     */
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout draw under the now transparent
            // status bar.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     *  打开手机蓝牙配置
     */
    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK opens the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no settings screen can be opened, the failure is only printed and the user stays
            // on this screen.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  显示是否关闭的 dialog
     */
    private void showCloseDialog() {
        // A back press or close tap while the prompt is open does nothing.
        if (dialog != null) {
            return;
        }
        dialog = DialogFactoryLib.createLaunchAppPromptDialog(this);
        dialog.setMessage(R.string.handle_correcte_close_prompt);
        dialog.setPositiveButton(R.string.handle_correcte_continue, v -> {
            dialog.dismiss();
            // Clearing the field lets the next back press or close tap build a fresh prompt.
            dialog = null;
        });
        dialog.setNegativeButton(R.string.handle_correcte_close, v -> {
            dialog.dismiss();
            dialog = null;
            finish();
        });
    }

    /**
     *  显示按键校正界面
     */
    private void showSecondFragment() {
        if (touchHandler == null) {
            touchHandler = new CorrecteKeyFragment();
        }
        switchFragment(touchHandler);
    }

    /**
     *  显示初始界面
     */
    private void showFirstFragment() {
        if (firstFragment == null) {
            firstFragment = new CorrecteStartFragment();
        }
        switchFragment(firstFragment);
    }

    /**
     *  切换fragment
     */
    private void switchFragment(Fragment fragment) {
        // replace drops whatever fragment the container held; both transactions are committed
        // asynchronously, in this order.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    /**
     *  配置按钮事件选择
     */
    @Override
    public void onCorrecteAction(int type) {
        switch (type) {
            case 0: {
                showCloseDialog();
            }
            break;
            case 1: {
                openBluetoothSettings();
            }
            break;
            case 2: {
                showSecondFragment();
            }
            break;
            default:
                break;
        }
    }

    /**
     *  键盘按键接收
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true result from the calibration page consumes the key and skips the default dispatch.
        return (touchHandler != null && touchHandler.onKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    /**
     *  点击回退键
     */
    @Override
    public void onBackPressed() {
        // Back never finishes directly; for example, back then "continue" keeps calibrating, and
        // back then "close" finishes.
        onCorrecteAction(0);
    }

    /**
     *  通用动作事件先交给校正界面处理
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return (touchHandler != null && touchHandler.onMotionEvent(event)) || super.onGenericMotionEvent(event);
    }

    /**
     *  触摸事件先交给校正界面处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (touchHandler != null && touchHandler.onMotionEvent(event)) || super.onTouchEvent(event);
    }
}
