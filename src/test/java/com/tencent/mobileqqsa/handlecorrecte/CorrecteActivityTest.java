/*
 * Drives CorrecteActivity, the gamepad correction screen. After the start button, its second step
 * is a CorrecteKeyFragment in R.id.container. That step names each BUTTONS entry in turn through
 * NAMES and records the key code the pad sends for it, ending with a new entry in KeyMapManager's
 * game pad config. The second test covers the confirm dialog that close and back open before the
 * screen may finish.
 */
package com.tencent.mobileqqsa.handlecorrecte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.InputDevice.*;
import static android.view.KeyEvent.*;
import static app.keymap.correct.CorrecteKeyFragment.*;

import android.hardware.input.InputManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import app.keymap.callback.KeyMapManager;
import app.keymap.correct.CorrecteKeyFragment;

import com.tencent.mobileqqsa.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class CorrecteActivityTest {
    private final CorrecteActivity a = Robolectric.setupActivity(CorrecteActivity.class);

    private boolean key(int action, int code, int source) {
        // Device id 9 matches the pad registered with the input manager, whose name Pad is
        // expected on the saved entry. The zeros are the times, repeat count, meta state, scan
        // code and flags.
        return a.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, 9, 0, 0, source));
    }

    private void text(int id, View view) {
        assertEquals(a.getString(id), ((TextView) view).getText().toString());
    }

    @Test
    public void correctionSavesPad() {
        KeyMapManager.getInstance().mService = null;
        shadowOf(a.getSystemService(InputManager.class))
                .addInputDevice(new Builder().setId(9).setName("Pad").setSources(SOURCE_GAMEPAD).build());
        var stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        stick.setSource(SOURCE_JOYSTICK);
        // Before start, the screen leaves joystick motion unhandled; once step 2 is shown it
        // consumes it, while a keyboard key still goes unhandled.
        assertFalse(a.onGenericMotionEvent(stick));
        a.findViewById(R.id.button_bluetooth).performClick();
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        a.findViewById(R.id.button_start).performClick();
        // Idle runs the pending fragment transaction, so findFragmentById returns step 2.
        shadowOf(Looper.getMainLooper()).idle();
        var step2 = (CorrecteKeyFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(a.onGenericMotionEvent(stick));
        assertFalse(key(ACTION_DOWN, KEYCODE_A, SOURCE_KEYBOARD));

        var expected = new HashMap<Integer, Integer>();
        for (int i = 0; i < BUTTONS.length; i++) {
            assertTrue(step2.promptText.getText().toString().contains(NAMES[i]));
            // Press i sends KEYCODE_BUTTON_1 + i, so the third prompt gets KEYCODE_BUTTON_3. Every
            // button thus maps to a distinct code, and the saved map must equal expected exactly.
            int sent = KEYCODE_BUTTON_1 + i;
            expected.put(BUTTONS[i], sent);
            assertTrue(key(ACTION_DOWN, sent, SOURCE_GAMEPAD));
            assertTrue(key(ACTION_UP, sent, SOURCE_GAMEPAD));
        }
        var pads = KeyMapManager.getInstance().getGamePadConfig().gamePads;
        var pad = pads.get(pads.size() - 1);
        assertEquals("Pad", pad.name);
        assertEquals(expected, pad.keyMap);
    }

    @Test
    public void closeAndBackAskFirst() {
        // Opened by close, then by back; back while it is up opens no other.
        for (int i = 1; i <= 2; i++) {
            if (i == 1) a.findViewById(R.id.close).performClick();
            a.onBackPressed();
            // Shown dialogs accumulate across passes, so i is also the expected count.
            assertEquals(i, ShadowDialog.getShownDialogs().size());
            var dialog = ShadowDialog.getLatestDialog();
            text(R.string.handle_correcte_close_prompt, dialog.findViewById(R.id.text_message));
            var button = dialog.findViewById(i == 1 ? R.id.button_positive : R.id.button_negative);
            text(i == 1 ? R.string.handle_correcte_continue : R.string.handle_correcte_close, button);
            button.performClick();
            assertFalse(dialog.isShowing());
            assertEquals(i == 2, a.isFinishing());
        }
    }
}
