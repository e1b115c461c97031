/*
 * Collects a new student's details from a form, checks them on the device and registers the
 * student with the server through a Retrofit call, with a blocking progress dialog shown while the
 * request runs. onCreate builds the dialog and binds the fields, and the submit button leads to
 * submitStudent, which validates, joins the text into one registration string and enqueues the
 * call. The callback closes the dialog, then clears the form when the status is SUCCESS or shows
 * the server's message otherwise. The dialog field is shared by submitStudent, both callbacks and
 * onDestroy.
 */
package com.velrelin.cashless;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Models.Student.StudentResponse;
import com.velrelin.cashless.Network.RetrofitClient;
import com.velrelin.cashless.Utils.SessionManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterStudentActivity extends AppCompatActivity {

    EditText etStudent, etParent, etMobile, etClass, etCardId;
    Button btnSubmit;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_student);
        // Because the dialog is not cancelable, back presses and outside taps cannot close it;
        // only the callbacks or onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        etStudent = findViewById(R.id.editTextStudentName);
        etParent = findViewById(R.id.editTextParentName);
        etMobile = findViewById(R.id.editTextMobile);
        etClass = findViewById(R.id.editTextClass);
        etCardId = findViewById(R.id.editTextCardId);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(v -> submitStudent());
    }

    /**
     * Runs only after a successful registration, so the next student can be typed in from the
     * first field.
     */
    private void clearForm() {
        etStudent.setText("");
        etParent.setText("");
        etMobile.setText("");
        etClass.setText("");
        etCardId.setText("");

        etStudent.requestFocus();
    }

    private void submitStudent() {

        String student = etStudent.getText().toString().trim();
        String parent  = etParent.getText().toString().trim();
        String mobile  = etMobile.getText().toString().trim();
        String className     = etClass.getText().toString().trim();
        String cardId  = etCardId.getText().toString().trim();

        // Each value is trimmed first, so a field holding only spaces counts as empty and stops
        // the request before any network call.
        if (student.isEmpty() || parent.isEmpty() || mobile.isEmpty()
                || className.isEmpty() || cardId.isEmpty()) {

            Toast.makeText(this, "All fields are required", Toast.LENGTH_SHORT).show();
            return;
        }

        // matches needs the whole string to be exactly eight digits: "12345678" passes, while
        // "1234567", "123456789" or "+1234567" show the error and return.
        if (!mobile.matches("\\d{8}")) {
            Toast.makeText(this, "Mobile number must be 8 digits", Toast.LENGTH_SHORT).show();
            return;
        }

        // The school id is sent exactly as read from the session; this method does not check it.
        SessionManager sessionManager = SessionManager.getInstance(RegisterStudentActivity.this);

        // Load schoolId from session
        int schoolId = sessionManager.getSchoolId();
        Log.e("RegisterStudent", "Loaded schoolId = " + schoolId);

        // For student "Sam", parent "Lee", mobile "12345678" and class "5B", this gives
        // "Sam-Lee-12345678-5B-", ending with a hyphen and without the card id.
        String registrationNo = student + "-" + parent + "-" + mobile +
                "-" + className + "-";

        progressDialog.show();
        ApiInterface api =
                RetrofitClient.getRetrofitInstance()
                        .create(ApiInterface.class);


        // The mobile number goes both inside the registration string and as its own argument.
        Call<StudentResponse> call = api.addStudent(schoolId, registrationNo, mobile, cardId, 0);


        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // show Toasts and clear the form directly.
        call.enqueue(new Callback<StudentResponse>() {

            @Override
            public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                progressDialog.dismiss();

                Log.e("AddStudent", "Response code: " + response.code());

                // A non-2xx code and an empty body both end here; reading the error body can
                // throw, so that read is wrapped and only logged.
                if (!response.isSuccessful() || response.body() == null) {
                    progressDialog.dismiss();
                    Toast.makeText(RegisterStudentActivity.this, "Failed to register (server error)", Toast.LENGTH_SHORT).show();
                    try {
                        if (response.errorBody() != null) {
                            Log.e("AddStudent", "Response error: " + response.errorBody().string());
                        } else {
                            Log.e("AddStudent", "Response failed but errorBody is null");
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                    return;
                }

                StudentResponse res = response.body();
                Log.e("AddStudent", "Body: " + new Gson().toJson(res));

                // The comparison ignores case, so "success" also counts; any other status shows
                // the server's message and leaves the form filled for correction.
                if ("SUCCESS".equalsIgnoreCase(res.getStatus())) {
                    Toast.makeText(RegisterStudentActivity.this, "Student registered!", Toast.LENGTH_SHORT).show();
                    clearForm();
                } else {
                    Toast.makeText(RegisterStudentActivity.this, res.getMessage(), Toast.LENGTH_SHORT).show();
                    // FC_03: the NFC tag is already attached to a student
                    if ("FC_03".equals(res.getCode())) {
                        Log.e("AddStudent", "Tag already attached \u2014 consider offering force write.");
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentResponse> call, Throwable t) {
                // Called when the request cannot complete, such as with no connection or a
                // response that cannot be converted; the dialog is closed and the throwable's
                // message shown.
                progressDialog.dismiss();
                Toast.makeText(RegisterStudentActivity.this, "Connection error: " + t.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("AddStudent", "API ERROR", t);
            }
        });

    }

    /**
     * The dialog closes with the screen, so its window does not outlive it. A late answer then
     * finds the dialog already closed.
     */
    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}
