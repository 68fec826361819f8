/*
 * Starts MainActivity with a token the backend rejects, so its version check gets a 401; the test
 * waits for MainActivity to finish, then checks that the token was cleared and LoginActivity was
 * started in its place.
 */
package com.renberia.client.net.request;

import android.text.TextUtils;

import com.renberia.client.AppTestSupport;
import com.renberia.client.common.AppPreferences;
import com.renberia.client.ui.activity.LoginActivity;
import com.renberia.client.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Job 9: a 401 reply (here the home page's version check) opens the login page and logs out. */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseHandlerTest extends AppTestSupport {

    @Test
    public void expiredTokenOpensLoginAndLogsOut() throws Exception {
        // A value the backend never issued is refused.
        AppPreferences.getInstance().setToken("bogus");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.isFinishing());
        assertTrue(TextUtils.isEmpty(AppPreferences.getInstance().getToken()));
        startNext(main, LoginActivity.class);
    }
}
