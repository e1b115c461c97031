/*
 * Shows a form that creates, updates or deletes a school user with the role of cashier or manager.
 * onCreate reads the school id from the launching intent. When the type extra is EDIT, it also
 * reads the user id, the field values and the role, and shows the delete button. The save button
 * validates the three text fields, builds a UserModel and sends it either to the update call or to
 * the add call. Which one depends on whether a positive user id arrived. Every request shows a
 * blocking progress dialog, dismisses it on reply, and returns to the previous screen when the
 * server answers with code SC_01.
 */
package com.velrelin.cashless;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.User.UserModel;
import com.velrelin.cashless.Database.Models.User.UserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCashier extends AppCompatActivity {
    private ImageButton imgBtnBack;
    private EditText textCashierName, textCashierId, textCashierPassword;
    private Button btnAddCashier, btnDelete;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Both ids start at -1 in onCreate. userId stays -1 in add mode, and that is what makes the
     * save button call addCashier instead of updateCashier.
     */
    private Integer schoolId, userId;
    private RadioButton radioCashier, radioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cashier);

        // The defaults are set before any extras are read. The getIntExtra calls below use the
        // same -1 default, so a missing extra keeps the add path selected.
        userId = schoolId = -1;

        initializeView();

        progressDialog = new ProgressDialog(this);
        // Touching outside the dialog does not close it. Each network callback dismisses it
        // instead.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        // This id is read in both modes and sent with every add or update request. It is -1 if the
        // caller passed no school_id.
        schoolId = getIntent().getIntExtra("school_id", -1);

        // TextUtils.equals accepts a null type extra, so an intent without one simply stays in add
        // mode.
        if (TextUtils.equals(getIntent().getStringExtra("type"), "EDIT")) {
            btnDelete.setVisibility(View.VISIBLE);
            userId = getIntent().getIntExtra("id", -1);
            textCashierName.setText(getIntent().getStringExtra("cashier_name"));
            textCashierId.setText(getIntent().getStringExtra("cashier_id"));
            textCashierPassword.setText(getIntent().getStringExtra("cashier_password"));
            // Any user_type other than exactly CASHIER checks the manager button, including a
            // missing one.
            if (TextUtils.equals(getIntent().getStringExtra("user_type"), "CASHIER"))
                radioCashier.setChecked(true);
            else
                radioManager.setChecked(true);
            btnAddCashier.setText("Update Cashier");
        }

        // The client is built before any click listener can fire, because the add, update and
        // delete helpers all use it.
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnAddCashier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateFields shows its own toast when it fails, so an invalid form stops here
                // with no request sent.
                if (validateFields()) {
                    UserModel userModel = new UserModel();
                    userModel.setSchool_id(schoolId);
                    // The two checks are independent. If neither radio is checked, setUser_type is
                    // never called and the model is sent without a type.
                    if (radioCashier.isChecked())
                        userModel.setUser_type("CASHIER");
                    if (radioManager.isChecked())
                        userModel.setUser_type("MANAGER");
                    userModel.setName(textCashierName.getText().toString());
                    // The text of the id field is sent as the email.
                    userModel.setEmail(textCashierId.getText().toString());
                    userModel.setPassword(textCashierPassword.getText().toString());

                    // Only a positive id from an EDIT intent selects an update. For example, id 12
                    // goes to updateCashier, while the default -1 or a 0 goes to addCashier.
                    if (userId > 0) {
                        userModel.setUser_id(userId);
                        updateCashier(userModel);
                    } else
                        addCashier(userModel);
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteUser();
            }
        });
    }

    /**
     * Sends a UserModel that carries only the user id to the delete endpoint. The delete button is
     * shown only in edit mode, so userId here comes from the intent.
     */
    private void deleteUser() {
        UserModel userModel = new UserModel();
        userModel.setUser_id(userId);
        progressDialog.show();
        apiInterface.deleteUser(userModel).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // On SC_01 the screen closes and the server message is still toasted. Any
                        // other code leaves the form open and shows that same message.
                        if (TextUtils.equals(response.body().getCode(), "SC_01"))
                            onBackPressed();
                        Toast.makeText(AddCashier.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the filled model, including user_id, to the update endpoint. The reply is handled the
     * same way as in deleteUser.
     */
    private void updateCashier(UserModel userModel) {
        progressDialog.show();
        apiInterface.updateUser(userModel).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // A successful HTTP status with an empty body is reported with the same
                    // generic toast as an HTTP error.
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01"))
                            onBackPressed();
                        Toast.makeText(AddCashier.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            // Runs when the request produces no response at all, such as on a network error. The
            // dialog is dismissed so the user can tap save again.
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Follows the same flow as updateCashier but calls the add endpoint, and no user_id is set on
     * the model.
     */
    private void addCashier(UserModel userModel) {
        progressDialog.show();
        apiInterface.addNewCashier(userModel).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01"))
                            onBackPressed();
                        Toast.makeText(AddCashier.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddCashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the name, the email id and the password in that order and stops at the first empty
     * one, so each tap shows at most one toast. Text made only of spaces counts as filled.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(textCashierName.getText().toString())) {
            Toast.makeText(this, "Enter cashier name", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(textCashierId.getText().toString())) {
            Toast.makeText(this, "Enter cashier email id", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(textCashierPassword.getText().toString())) {
            Toast.makeText(this, "Enter cashier password", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Must run after setContentView, because each lookup searches the layout that call inflated.
     */
    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        textCashierName = findViewById(R.id.textCashierName);
        textCashierId = findViewById(R.id.textCashierId);
        textCashierPassword = findViewById(R.id.textCashierPassword);
        btnAddCashier = findViewById(R.id.btnAddCashier);
        btnDelete = findViewById(R.id.btnDelete);
        radioCashier = findViewById(R.id.radioCashier);
        radioManager = findViewById(R.id.radioManager);
    }
}
