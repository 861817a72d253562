/*
 * Lists the input devices connected to the phone, or a no-device message, and keeps the list
 * current. It registers itself with InputDeviceManager when created and removes itself when
 * destroyed. Every device change or pointer capture change rebuilds the content box from scratch.
 * The settings button records a stats event and then opens the system Bluetooth settings.
 */
package com.tencent.mobileqqsa.homepage;

import androidx.annotation.Nullable;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.keymap.callback.InputDeviceManager;
import app.keymap.stats.StatsReporter;

import com.tencent.mobileqqsa.BaseActivity;
import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.homepage.widget.DotDeviceListView;

import java.util.List;

/**
 *  手机连接 android 设备界面
 */
public class ConnectStatusActivity extends BaseActivity implements InputDeviceManager.OnDeviceChangedListener {
    // 打开手机蓝牙配置按钮
    public TextView settingsButton;
    // 内容框
    public FrameLayout contentLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     *  初始化界面
     */
    private void initView() {
        setContentView(R.layout.activity_connect_status);
        findViewById(R.id.image_back).setOnClickListener(v -> finish());
        findViewById(R.id.text_title).setOnClickListener(v -> finish());
        settingsButton = findViewById(R.id.text_bluetooth_setting);
        settingsButton.setOnClickListener(v -> openBluetoothSettings());
        contentLayout = findViewById(R.id.layout_content);
        // Listening starts before the first refresh, so a change that happens during setup still
        // triggers a rebuild.
        InputDeviceManager.getInstance().addListener(this);
        refreshDeviceList();
    }

    /**
     *  打开手机的蓝牙配置
     */
    private void openBluetoothSettings() {
        // The stats event is recorded before the screen opens, so it is counted even if opening
        // fails.
        StatsReporter.reportBluetoothSetting();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  刷新设备列表
     */
    private void refreshDeviceList() {
        // Clearing first keeps refreshes from stacking layouts, and the inflate below adds a
        // child, which requests layout again.
        contentLayout.removeAllViewsInLayout();
        List<InputDevice> devices = InputDeviceManager.getInstance().getDevices();
        // A null list and an empty list both show the no-device layout.
        if (devices == null || devices.size() == 0) {
            // 没有设备连接
            View.inflate(this,R.layout.item_connect_no_device,contentLayout);
        } else {
            // 有设备连接
            View.inflate(this,R.layout.item_connect_has_normal_device,contentLayout);
            // The lookup is limited to contentLayout, so it finds the list in the layout just
            // inflated.
            DotDeviceListView listView = contentLayout.findViewById(R.id.dot_list_view);
            listView.setDevices(devices);
        }
    }

    /**
     *  销毁时移除设备变化监听
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        InputDeviceManager.getInstance().removeListener(this);
    }

    /**
     *  指针捕获变化时刷新设备列表
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        refreshDeviceList();
    }

    /**
     *  连接变化
     */
    @Override
    public void onDeviceChanged() {
        refreshDeviceList();
    }
}
