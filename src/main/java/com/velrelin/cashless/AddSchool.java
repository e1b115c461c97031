/*
 * Creates, edits or deletes a school through the server API and closes itself when the server
 * reports success. In edit mode the school's id is copied from the JSON extra into schoolId, and
 * that id, not the mode string, later decides whether the save button sends an update or an add.
 * Both buttons build a SchoolModel and pass the resulting call to saveSchool, which shows a
 * progress dialog until the response or failure arrives.
 */
package com.velrelin.cashless;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Database.Models.School.SchoolResponse;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form screen that creates, edits and deletes a school. The launching intent's "type" extra picks
 * the mode; EDIT brings the school as SchoolData JSON under "school".
 */
public class AddSchool extends AppCompatActivity {
    private ImageButton imgBtnBack;
    private EditText textSchoolName, textSchoolAddress;
    private Button btnAddSchool, btnDelete;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * -1 means a new school; only a positive id, set from the EDIT extra, turns the save button
     * into an update, and it is the id that delete sends.
     */
    private Integer schoolId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which look the views up in this layout.
        setContentView(R.layout.activity_add_school);

        imgBtnBack = findViewById(R.id.imgBtnBack);
        textSchoolName = findViewById(R.id.textSchoolName);
        textSchoolAddress = findViewById(R.id.textSchoolAddress);
        btnAddSchool = findViewById(R.id.btnAddSchool);
        btnDelete = findViewById(R.id.btnDelete);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        apiInterface = Database.getClient(this).create(ApiInterface.class);

        if (TextUtils.equals(getIntent().getStringExtra("type"), "EDIT")) {
            // The "school" extra must hold SchoolData JSON; its id, name and address seed the
            // form.
            SchoolData schoolData = new Gson().fromJson(getIntent().getStringExtra("school"), SchoolData.class);
            // Copied before the fields are filled so the save button can tell edit from add by the
            // id alone.
            schoolId = schoolData.getId();
            textSchoolName.setText(schoolData.getSchool_name());
            textSchoolAddress.setText(schoolData.getSchool_address());
            btnAddSchool.setText("Update School");
            // Delete stays hidden in add mode because there is no id to send.
            btnDelete.setVisibility(View.VISIBLE);
        }

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnAddSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first empty field, so only one message shows per tap.
                // Whitespace-only text is not empty to TextUtils.isEmpty and passes.
                if (TextUtils.isEmpty(textSchoolName.getText().toString())) {
                    Toast.makeText(AddSchool.this, "Enter school name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(textSchoolAddress.getText().toString())) {
                    Toast.makeText(AddSchool.this, "Enter school address", Toast.LENGTH_SHORT).show();
                } else {
                    SchoolModel schoolModel = new SchoolModel();
                    schoolModel.setSchool_name(textSchoolName.getText().toString());
                    schoolModel.setSchool_address(textSchoolAddress.getText().toString());
                    // Example: a school opened with id 7 goes to updateSchool with school_id 7; a
                    // new school, still at -1, goes to addNewSchool without an id.
                    if (schoolId > 0) {
                        schoolModel.setSchool_id(schoolId);
                        saveSchool(apiInterface.updateSchool(schoolModel));
                    } else
                        saveSchool(apiInterface.addNewSchool(schoolModel));
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SchoolModel schoolModel = new SchoolModel();
                // Only the id is set; name and address are not sent with a delete.
                schoolModel.setSchool_id(schoolId);
                saveSchool(apiInterface.deleteSchool(schoolModel));
            }
        });
    }

    /**
     * Add, update and delete answer alike: "SC_01" closes the screen, and the server message is
     * always shown.
     */
    private void saveSchool(Call<SchoolResponse> call) {
        // The dialog was made not cancellable by an outside touch, so it stays up until a callback
        // dismisses it.
        progressDialog.show();
        call.enqueue(new Callback<SchoolResponse>() {
            @Override
            public void onResponse(Call<SchoolResponse> call, Response<SchoolResponse> response) {
                // Dismissed on the response path and in onFailure alike.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01"))
                            onBackPressed();
                        Toast.makeText(AddSchool.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddSchool.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddSchool.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<SchoolResponse> call, Throwable t) {
                // A network error leaves the form as typed, so the user can simply tap again.
                progressDialog.dismiss();
                Toast.makeText(AddSchool.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
