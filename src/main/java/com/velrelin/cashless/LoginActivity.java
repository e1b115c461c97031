/*
 * The button checks that both fields are non-empty, then loginUser posts their text as a UserModel
 * while a progress dialog is shown. The callback dismisses the dialog first. It opens home only
 * for an HTTP success whose body has code "SC_01"; a different code shows the server's message,
 * and every other outcome shows a generic toast. openHome writes the user's data before starting
 * the next screen, which reads it.
 */
package com.velrelin.cashless;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.User.UserData;
import com.velrelin.cashless.Database.Models.User.UserModel;
import com.velrelin.cashless.Database.Models.User.UserResponse;
import com.velrelin.cashless.Utils.PrefManager;
import com.velrelin.cashless.Utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in screen. Stores the user's id, school and type where the other screens read them, then
 * opens the admin/manager home or the cashier's screen.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText textLoginId, textPassword;
    private Button loginButton;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        textLoginId = findViewById(R.id.textLoginId);
        textPassword = findViewById(R.id.textPassword);
        loginButton = findViewById(R.id.loginButton);

        progressDialog = new ProgressDialog(this);
        // A tap outside no longer closes the dialog; this call leaves cancelling with the back key
        // as it is.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        // One API client per screen instance, made before the button can send anything.
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a truly empty field is refused; text made of spaces passes and is sent as
                // typed.
                if (TextUtils.isEmpty(textLoginId.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "Enter email id", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(textPassword.getText().toString())) {
                    Toast.makeText(LoginActivity.this, "Enter password", Toast.LENGTH_SHORT).show();
                } else {
                    loginUser();
                }
            }
        });
    }

    private void loginUser() {
        UserModel userModel = new UserModel();
        userModel.setEmail(textLoginId.getText().toString());
        userModel.setPassword(textPassword.getText().toString());

        // The dialog is shown before enqueue, and both callbacks dismiss it first, so it closes
        // whatever the outcome.
        progressDialog.show();
        apiInterface.loginUser(userModel).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            openHome(response.body().getData());
                        } else
                            Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The other screens read the user's type under "user_name" (Cashier and Products compare it
     * with "MANAGER").
     */
    private void openHome(UserData userData) {
        PrefManager prefManager = PrefManager.getInstance(this);
        prefManager.setInteger("user_id", userData.getId());
        prefManager.setInteger("school_id", userData.getSchool_id());
        prefManager.setString("user_name", userData.getType());
        // The school id is kept in both PrefManager and SessionManager. MainActivity.logout clears
        // the first and sets the second to -1, so the two are reset together.
        SessionManager.getInstance(this).setSchoolId(userData.getSchool_id());

        // This is an exact, case-sensitive match: "CASHIER" opens CashierDashboard, while any
        // other type, null included, opens MainActivity.
        if (TextUtils.equals(userData.getType(), "CASHIER"))
            startActivity(new Intent(this, CashierDashboard.class));
        else
            startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the sign-in screen, so pressing back on the home screen does not
        // return here.
        finish();
    }
}
