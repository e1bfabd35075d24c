/*
 * Collects an email and password and hands them to the registered UserManager when the sign-in
 * button is tapped. A successful sign-in sets RESULT_OK and closes the screen. A failure leaves
 * the screen open and shows the error text from the callback. Callers can read the outcome from
 * UserManager once this screen finishes, which BaseFragment does in onResume.
 */
package com.telmezo.custom.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.resources.User;
import com.telmezo.lib.async.AsyncCallbackBase;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

/**
 * The login screen. It closes with RESULT_OK once the user is signed in.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText _email;
    private EditText _password;
    private TextView _error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        _email = (EditText) findViewById(R.id.login_email);
        _password = (EditText) findViewById(R.id.login_password);
        _error = (TextView) findViewById(R.id.login_error);
        findViewById(R.id.login_button).setOnClickListener(new SignInClickListener());
    }

    private class SignInClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Both fields are read when the button is tapped, so edits made after onCreate count.
            // Empty fields are passed on as empty strings with no local check.
            Managers.getManager(UserManager.class).signIn(_email.getText().toString(),
                    _password.getText().toString(), new AsyncCallbackBase<User, String>() {
                        @Override
                        public void onSuccess(User user) {
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(String error) {
                            // The text stays until the next failure replaces it; success does not
                            // clear it because the screen finishes.
                            _error.setText(error);
                        }
                    });
        }
    }
}
