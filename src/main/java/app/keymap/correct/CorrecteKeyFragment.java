package app.keymap.correct;

import android.os.Bundle;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.keymap.callback.KeyMapManager;

import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.convert.gamepad.bean.GamePadInfo;

import java.util.HashMap;
import java.util.Map;

/**
 *  校正第二步：依次按下手柄按键，记录手柄发出的键值
 */
public class CorrecteKeyFragment extends Fragment {
    // The buttons asked for, in order, and their names in the prompt.
    public static final int[] BUTTONS = {KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_B,
            KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_L1,
            KeyEvent.KEYCODE_BUTTON_R1};
    public static final String[] NAMES = {"A", "B", "X", "Y", "L1", "R1"};

    // Index of the button asked for now; BUTTONS.length once all are recorded.
    public int step;
    // Asked button's standard key code -> the code the pad sent.
    public Map<Integer, Integer> keyMap = new HashMap<>();
    public TextView promptText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        promptText = new TextView(inflater.getContext());
        promptText.setGravity(Gravity.CENTER);
        promptText.setTextSize(20);
        showPrompt();
        return promptText;
    }

    private void showPrompt() {
        promptText.setText(step < BUTTONS.length
                ? getString(R.string.correcte_press_button, NAMES[step]) : getString(R.string.correcte_done));
    }

    /**
     *  手柄按键：按下时记录，抬起也一并消费
     */
    public boolean onKeyEvent(KeyEvent event) {
        if (!event.isFromSource(InputDevice.SOURCE_GAMEPAD) && !event.isFromSource(InputDevice.SOURCE_JOYSTICK)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && step < BUTTONS.length) {
            keyMap.put(BUTTONS[step], event.getKeyCode());
            step++;
            if (step == BUTTONS.length) {
                GamePadInfo info = new GamePadInfo();
                info.name = InputDevice.getDevice(event.getDeviceId()).getName();
                info.keyMap = keyMap;
                KeyMapManager.getInstance().saveGamePadInfo(info);
            }
            showPrompt();
        }
        return true;
    }

    /**
     *  摇杆事件由校正界面消费
     */
    public boolean onMotionEvent(MotionEvent event) {
        return event.isFromSource(InputDevice.SOURCE_JOYSTICK);
    }
}
