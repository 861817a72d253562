package app.keymap.callback;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;

import java.util.ArrayList;
import java.util.List;

/**
 *  已连接的输入设备（键盘、鼠标、手柄）及其变化通知
 */
public class InputDeviceManager implements InputManager.InputDeviceListener {
    private static final InputDeviceManager sInstance = new InputDeviceManager();

    // Told on the main thread when a device is added, removed or changed.
    public final List<OnDeviceChangedListener> listeners = new ArrayList<>();

    public static InputDeviceManager getInstance() {
        return sInstance;
    }

    /**
     *  已连接的非虚拟键盘、鼠标、手柄和摇杆
     */
    public List<InputDevice> getDevices() {
        List<InputDevice> devices = new ArrayList<>();
        for (int id : InputDevice.getDeviceIds()) {
            InputDevice device = InputDevice.getDevice(id);
            if (device == null || device.isVirtual()) {
                continue;
            }
            // Built-in buttons (power, volume) report as non-alphabetic keyboards; they are no
            // keyboard a user connects.
            boolean keyboard = device.supportsSource(InputDevice.SOURCE_KEYBOARD)
                    && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC;
            if (keyboard || device.supportsSource(InputDevice.SOURCE_MOUSE)
                    || device.supportsSource(InputDevice.SOURCE_GAMEPAD)
                    || device.supportsSource(InputDevice.SOURCE_JOYSTICK)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public void addListener(OnDeviceChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // InputManager keeps one registration per listener, so registering again changes nothing.
        inputManager().registerInputDeviceListener(this, new Handler(Looper.getMainLooper()));
    }

    public void removeListener(OnDeviceChangedListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            inputManager().unregisterInputDeviceListener(this);
        }
    }

    private InputManager inputManager() {
        return (InputManager) ContextHolder.getContext().getSystemService(Context.INPUT_SERVICE);
    }

    private void notifyChanged() {
        // A copy, as a listener may remove itself while being told.
        for (OnDeviceChangedListener listener : new ArrayList<>(listeners)) {
            listener.onDeviceChanged();
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        notifyChanged();
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        notifyChanged();
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        notifyChanged();
    }

    public interface OnDeviceChangedListener {
        void onDeviceChanged();
    }
}
