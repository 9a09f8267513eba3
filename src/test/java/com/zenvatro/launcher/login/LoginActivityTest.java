/*
 * Checks that LoginActivity, once set up, starts HomeActivity as the root of a new task and
 * finishes itself.
 */
package com.zenvatro.launcher.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenvatro.launcher.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity hands straight over to the desktop. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void opensTheDesktopAndClosesItself() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Together these flags clear the task and start the desktop in it alone, so back cannot
        // return to the login screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(login.isFinishing());
    }
}
