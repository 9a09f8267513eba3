/*
 * Forwards straight to HomeActivity without showing anything. The new-task and clear-task flags
 * wipe the existing task, and this activity also finishes itself.
 */
package com.zenvatro.launcher.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenvatro.launcher.home.HomeActivity;

public class LoginActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent home = new Intent(this, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }
}
