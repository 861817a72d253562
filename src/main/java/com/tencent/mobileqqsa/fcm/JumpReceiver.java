/*
 * Handles the broadcast sent when a push notification is tapped: it clears notification 100, hands
 * the intent's extras to PushJumpHelper and asks it to launch. A single shared instance is created
 * lazily with double-checked locking. register and unregister must be called in pairs on the same
 * context.
 */
package com.tencent.mobileqqsa.fcm;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.keymap.push.PushJumpHelper;

/**
 *  接受消息数据处理的接收者
 */
public class JumpReceiver extends BroadcastReceiver {
    public static final String ACTION_JUMP = "com.tencent.mobileqqsa.fcm.ACTION_JUMP";
    /** Signature permission (see the manifest): only this app's own broadcasts reach the receiver. */
    public static final String PERMISSION_JUMP = "com.tencent.mobileqqsa.permission.JUMP";

    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance.
     */
    public static volatile JumpReceiver instance;

    public static JumpReceiver getInstance(){
        if (instance==null){
            synchronized (JumpReceiver.class){
                if (instance==null){
                    instance = new JumpReceiver();
                }
            }
        }
        return instance;
    }

    public void unregister(Context context){
        // unregisterReceiver throws IllegalArgumentException if this receiver is not currently
        // registered with that context.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_JUMP.equals(intent.getAction())) {
            // 取消通知栏通知
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 100 is the one FirebaseMsgService posts with.
            notificationManager.cancel(100);
            // fcm 收到的消息数据存起来
            PushJumpHelper.getInstance().saveExtras(intent.getExtras());
            // 启动跳转
            PushJumpHelper.getInstance().launch(context);
        }
    }

    public void register(Context context){
        IntentFilter intentFilter = new IntentFilter(ACTION_JUMP);
        context.registerReceiver(this, intentFilter, PERMISSION_JUMP, null);
    }
}
