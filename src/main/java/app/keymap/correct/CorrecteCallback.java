package app.keymap.correct;

/**
 *  手柄校正界面的动作：0 关闭提示，1 蓝牙设置，2 按键校正
 */
public interface CorrecteCallback {
    void onCorrecteAction(int type);
}
