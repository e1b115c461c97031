/*
 * Screen for creating, editing or deleting a student record on the server, and for attaching an
 * NFC tag id to a new student. onCreate wires the form. Save builds a StudentModel and calls the
 * update endpoint when an edit intent supplied a student id, or the add endpoint otherwise. Attach
 * turns on foreground dispatch and opens a scan dialog; onNewIntent reads a tag only while that
 * dialog is showing, stores the decoded id in selectedTagId and closes the dialog. If the add call
 * answers FC_03, a confirmation dialog lets the user resend with force_tag set to 1.
 */
package com.velrelin.cashless;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Student.StudentData;
import com.velrelin.cashless.Database.Models.Student.StudentModel;
import com.velrelin.cashless.Database.Models.Student.StudentResponse;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStudent extends AppCompatActivity {

    private EditText textStudentName;
    private EditText textStudentDetail;
    private TextView txtAttachTag;
    private Button btnDelete;
    private Button btnSave;
    private ImageButton imgBtnBack;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Stays -1 unless an edit intent supplies a student; the save handler treats any value above 0
     * as "update existing".
     */
    private Integer studentId = -1;
    private Integer schoolId = -1;

    private LinearLayout linRemoveTag;
    private TextView txtTagId;
    /**
     * Empty means no tag is attached; it is sent as tag_id on every save, and in edit mode it
     * stays empty because the attach control is hidden.
     */
    private String selectedTagId = "";

    // Scan NFC
    private NfcAdapter nfcAdapter;
    /**
     * Reopens this same activity when a tag is seen; the NFC system fills the tag extras into it.
     */
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFiltersArray;
    private String[][] techListArray;
    /**
     * The scan dialog; its showing state decides whether an incoming NFC intent is accepted.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_student);

        initializeView();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Default for add mode; in edit mode it is overwritten by the student's own school id
        // below.
        schoolId = getIntent().getIntExtra("school_id", -1);

        // Edit mode gets the student as a JSON string in the "student" extra and prefills the form
        // from it.
        if(TextUtils.equals(getIntent().getStringExtra("type"), "EDIT")) {
            StudentData studentData = new Gson().fromJson(getIntent().getStringExtra("student"), StudentData.class);
            studentId = studentData.getId();
            schoolId = studentData.getSchool_id();
            textStudentName.setText(studentData.getStudent_name());
            textStudentDetail.setText(studentData.getStudent_detail());

            // Both tag controls are hidden when editing, so no tag can be attached or removed
            // here.
            txtAttachTag.setVisibility(View.GONE);
            linRemoveTag.setVisibility(View.GONE);
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateField()) {
                    StudentModel studentModel = new StudentModel();
                    studentModel.setSchool_id(schoolId);
                    studentModel.setStudent_name(textStudentName.getText().toString());
                    studentModel.setStudent_detail(textStudentDetail.getText().toString());
                    studentModel.setTag_id(selectedTagId);
                    // The first attempt never forces; only the FC_03 confirmation path resends
                    // with 1.
                    studentModel.setForce_tag(0);

                    // studentId is only above 0 after the edit branch, so a new student always
                    // goes through addStudent.
                    if (studentId > 0) {
                        studentModel.setStudent_id(studentId);
                        updateStudent(studentModel);
                    } else {
                        addStudent(studentModel);
                    }
                }
            }
        });

        // Scan NFC
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // Check for available NFC Adapter
        if (nfcAdapter == null) {
            Toast.makeText(this, "NFC Hardware not available on Device", Toast.LENGTH_SHORT).show();
        } else if (!nfcAdapter.isEnabled()){
            Toast.makeText(this, "NFC is NOT Enabled, Please Enable NFC", Toast.LENGTH_SHORT).show();
        }

        // SINGLE_TOP makes a scanned tag reach this running instance through onNewIntent instead
        // of starting a new copy.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_MUTABLE is needed because the NFC system adds the tag and NDEF extras to this
        // intent when it fires.
        pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
        );

        intentFiltersArray = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };

        // Tech list used by the ACTION_TECH_DISCOVERED filter: tags exposing NfcA match.
        techListArray = new String[][]{new String[] {NfcA.class.getName()}};

        txtAttachTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch is only turned on when Attach is tapped, and the dialog opens even
                // without an adapter, so it can be cancelled by hand.
                if (nfcAdapter != null) {
                    nfcAdapter.enableForegroundDispatch(
                            AddStudent.this,
                            pendingIntent,
                            intentFiltersArray,
                            techListArray
                    );
                }
                showAlertDialogButtonClicked();
            }
        });

        linRemoveTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the id means the next save sends no tag; the Attach control comes back
                // for a new scan.
                selectedTagId = "";
                txtAttachTag.setVisibility(View.VISIBLE);
                linRemoveTag.setVisibility(View.GONE);
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteStudent();
            }
        });
    }

    /**
     * Sends only the current studentId, which is set only by the edit intent; on SC_01 the screen
     * closes.
     */
    private void deleteStudent() {
        StudentModel studentModel = new StudentModel();
        studentModel.setStudent_id(studentId);

        progressDialog.show();
        apiInterface.deleteStudent(studentModel).enqueue(new Callback<StudentResponse>() {
            @Override
            public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                progressDialog.dismiss();
                if(response.isSuccessful()){
                    if(response.body()!=null){

                        // The server message is shown whatever the code, after the screen starts
                        // closing on success.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            onBackPressed();
                        }
                        Toast.makeText(AddStudent.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch must be turned off when the activity leaves the foreground; it is turned back
        // on only by tapping Attach again.
        if (nfcAdapter != null){
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because dispatch was disabled in onPause, a scan dialog left open would wait for
        // nothing, so it is closed here. A tag intent arrives between onPause and onResume, so
        // onNewIntent still sees the dialog open before this runs.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    /**
     * The tag id a record holds: its payload as text, trimmed. A well-known text record's payload
     * starts with a status byte and a language code such as "en", which are not part of the id.
     */
    static String tagId(NdefRecord record) {
        // Reads the raw payload; an empty payload is never treated as text, so it decodes to ""
        // from offset 0.
        byte[] payload = record.getPayload();
        boolean text = record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0;
        // The low six bits of the status byte give the language code length. Example: payload 0x02
        // 'e' 'n' 'A' '7' gives start 1 + 2 = 3, so the id is "A7".
        int start = text ? 1 + (payload[0] & 0x3F) : 0;
        // Bit 0x80 of the status byte selects UTF-16 for a text record; every other record is read
        // as UTF-8 from its first byte, then trimmed.
        return new String(payload, start, payload.length - start,
                text && (payload[0] & 0x80) != 0 ? StandardCharsets.UTF_16 : StandardCharsets.UTF_8).trim();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tag intents are ignored unless the scan dialog is open, so a tag seen after Cancel
        // changes nothing.
        if(alertDialog != null && alertDialog.isShowing()){
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            // Tags without NDEF data deliver no messages
            if (rawMessages != null && rawMessages.length > 0) {
                NdefMessage[] messages = new NdefMessage[rawMessages.length];
                for (int i = 0; i < rawMessages.length; i++){
                    messages[i] = (NdefMessage) rawMessages[i];
                }
                // Only the first NDEF message is read. Each record overwrites the id, so the last
                // record's text wins.
                for (NdefRecord childNdefRecord: messages[0].getRecords()) {
                    // Records with a blank or whitespace-only payload yield "", which clears any
                    // earlier id from the same message.
                    selectedTagId = tagId(childNdefRecord);
                }
            }

            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            // With no usable id the UI is left as it was and only the dialog closes.
            if (!TextUtils.isEmpty(selectedTagId)) {
                txtAttachTag.setVisibility(View.GONE);
                linRemoveTag.setVisibility(View.VISIBLE);
                txtTagId.setText(selectedTagId);
            }

            // Dispatch is stopped after one read, so another scan needs another tap on Attach; an
            // exception here is only logged so the read result still stands.
            try{
                if (nfcAdapter != null){
                    nfcAdapter.disableForegroundDispatch(this);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * Each tap builds a new dialog and replaces the field, so onNewIntent and onResume always
     * check the latest one.
     */
    public void showAlertDialogButtonClicked() {

        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.create();

        // set the custom layout
        final View customLayout
                = getLayoutInflater()
                .inflate(
                        R.layout.layout_payment_dialog,
                        null);
        alertDialog.setView(customLayout);

        // cancel button closes the dialog
        TextView cancelbtn = customLayout.findViewById(R.id.cancelbtn);

        // Cancel only closes the dialog; dispatch stays on until onPause, but tags are then
        // ignored by the showing check.
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // show the alert dialog
        alertDialog.show();
    }

    /**
     * Sends the model's fields one by one. SC_01 closes the screen, FC_03 asks whether to force
     * the tag, and any other code shows the server message.
     */
    private void addStudent(StudentModel studentModel) {
        progressDialog.show();
        apiInterface.addStudent(studentModel.getSchool_id(), studentModel.getStudent_name(), studentModel.getStudent_detail(), studentModel.getTag_id(), studentModel.getForce_tag())
                .enqueue(new Callback<StudentResponse>() {
                    @Override
                    public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                        progressDialog.dismiss();
                        if(response.isSuccessful() && response.body() != null ){

                            // Codes are compared here ignoring case, while the update and delete
                            // handlers compare them exactly.
                            if ("SC_01".equalsIgnoreCase(response.body().getCode())) {
                                Toast.makeText(AddStudent.this, "Student registered!", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else if ("FC_03".equalsIgnoreCase(response.body().getCode())){
                                showForceTagConfirmationDialog(studentModel);
                            } else {
                                Toast.makeText(AddStudent.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<StudentResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Toast.makeText(AddStudent.this, "API Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Yes reuses the same model with force_tag set to 1 and repeats addStudent; No just closes,
     * leaving the form as typed.
     */
    private void showForceTagConfirmationDialog(StudentModel studentModel) {
        final AlertDialog forceTagDialog = new AlertDialog.Builder(this).create();

        forceTagDialog.setMessage("This tag is already attached to some other student, do you want to force write?");
        forceTagDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", (dialog, which) -> {
            forceTagDialog.dismiss();
            studentModel.setForce_tag(1);
            addStudent(studentModel);
        });
        forceTagDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", (dialog, which) -> {
            forceTagDialog.dismiss();
        });
        forceTagDialog.show();
    }

    /**
     * Sends the whole model, including the student id. No force-tag step exists on this path.
     */
    private void updateStudent(StudentModel studentModel) {
        progressDialog.show();
        apiInterface.updateStudent(studentModel).enqueue(new Callback<StudentResponse>() {
            @Override
            public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                progressDialog.dismiss();
                if(response.isSuccessful()){
                    if(response.body()!=null){

                        // SC_01 closes the screen; the server message is shown in both cases.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            onBackPressed();
                        }
                        Toast.makeText(AddStudent.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddStudent.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Name is checked before detail, so only the first empty field is reported. Whitespace-only
     * text counts as filled.
     */
    private boolean validateField() {
        if (TextUtils.isEmpty(textStudentName.getText().toString())) {
            Toast.makeText(this, "Enter student name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(textStudentDetail.getText().toString())) {
            Toast.makeText(this, "Enter student detail", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Must run before any listener is set, since onCreate uses these views right after.
     */
    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        textStudentName = findViewById(R.id.textStudentName);
        textStudentDetail = findViewById(R.id.textStudentDetail);
        txtAttachTag = findViewById(R.id.txtAttachTag);
        btnDelete = findViewById(R.id.btnDelete);
        btnSave = findViewById(R.id.btnSave);
        linRemoveTag = findViewById(R.id.linRemoveTag);
        txtTagId = findViewById(R.id.txtTagId);
    }

}
