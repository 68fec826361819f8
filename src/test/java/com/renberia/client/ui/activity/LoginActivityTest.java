/*
 * Exercises LoginActivity against the shared backend: requestCode enters a number, presses the
 * code button and reads back from the backend the code it sent. The countdown test follows the
 * button's label through 60 seconds of looper time; the login test checks each missing or wrong
 * input, a success reply without a token and finally the right code, which stores the token and
 * starts MainActivity.
 */
package com.renberia.client.ui.activity;

import android.widget.Button;
import android.widget.EditText;

import com.renberia.client.AppTestSupport;
import com.renberia.client.R;
import com.renberia.client.common.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2 and 3: the verification code with its countdown, and the login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {
    private LoginActivity page;
    private EditText phone;
    private EditText code;
    private Button codeButton;

    @Before
    public void open() {
        // A new page for each test; AppTestSupport's @Before has already reset api.base and the
        // preferences.
        page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = page.findViewById(R.id.edt_phone_value);
        code = page.findViewById(R.id.edt_code_value);
        codeButton = page.findViewById(R.id.btn_code);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String requestCode(String number) throws Exception {
        phone.setText(number);
        codeButton.performClick();
        // The button turning disabled marks the start of the countdown.
        waitUntil(() -> !codeButton.isEnabled());
        assertNotNull(backend.lastCode(number));
        return backend.lastCode(number);
    }

    @Test
    public void codeCountsDownThenComesBack() throws Exception {
        codeButton.performClick();
        assertEquals(page.getString(R.string.text_phone_hint), toast());

        requestCode("13800000002");
        assertEquals(page.getString(R.string.text_code_time, 60), codeButton.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(page.getString(R.string.text_code_time, 30), codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        // 31 more seconds, 61 in all, take the countdown past its 60-second end, so the button is
        // enabled again with its original label.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(codeButton.isEnabled());
        assertEquals(page.getString(R.string.text_verification_code), codeButton.getText().toString());
    }

    @Test
    public void loginNeedsTheSentCode() throws Exception {
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(page.getString(R.string.text_phone_hint), toast());
        String sent = requestCode("13800000003");
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(page.getString(R.string.text_code_hint), toast());

        // Picks a code that surely differs from the one sent.
        code.setText(sent.equals("111111") ? "222222" : "111111");
        page.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "验证码错误".equals(toast()));
        assertNull(AppPreferences.getInstance().getToken());
        // peekNextStartedActivity leaves the started list as it is, unlike startNext.
        assertNull(shadowOf(page).peekNextStartedActivity());

        // a reply that says success but carries no token
        System.setProperty("api.base", noDataBackend());
        page.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> page.getString(R.string.requst_exception).equals(toast()));
        assertFalse(page.isFinishing());

        // Back to the shared backend, which checks the code it sent earlier.
        System.setProperty("api.base", backend.baseUrl());
        code.setText(sent);
        page.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> page.isFinishing());
        assertNotNull(AppPreferences.getInstance().getToken());
        startNext(page, MainActivity.class);
    }
}
