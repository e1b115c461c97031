/*
 * Shows one school's students page by page; each request carries the search text and the id of the
 * last row loaded. A manager uses the school id stored in preferences directly; other users first
 * load their schools into a spinner, and picking one loads the first page. Search edits, spinner
 * picks and onRestart reset fromId to 0 so the answer replaces the list, while reaching the bottom
 * of the list requests the next page and appends it. Top-up, tag attach and tag removal all go
 * through saveStudent, which replaces only the affected row with the server's copy. Attaching
 * stores the target student, turns on NFC foreground dispatch and opens a scan dialog; onNewIntent
 * reads the tag only while that dialog is showing.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.StudentAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.Database.Models.School.SchoolListResponse;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Database.Models.Student.StudentData;
import com.velrelin.cashless.Database.Models.Student.StudentListResponse;
import com.velrelin.cashless.Database.Models.Student.StudentModel;
import com.velrelin.cashless.Database.Models.Student.StudentResponse;
import com.velrelin.cashless.Utils.BottomSheetStudent;
import com.velrelin.cashless.Utils.PrefManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the students of one school, searched on the server and fetched in pages keyed by the id of
 * the last row shown, and handles top-ups, NFC tags and opening the student form.
 */
public class Students extends AppCompatActivity implements StudentAdapter.StudentClickEvents, BottomSheetStudent.BottomSheetListener {
    private ImageButton imgBtnBack;
    private TextView txtAddStudent;
    private RelativeLayout relSelectSchool;
    private Spinner spinnerSelectSchool;
    private RecyclerView recyclerStudents;
    private EditText textSearchStudent;
    private StudentAdapter studentAdapter;
    private ApiInterface apiInterface;
    private PrefManager prefManager;
    private ProgressDialog progressDialog;
    /**
     * Stays -1 until a manager's stored id or a spinner pick sets it. It is sent with every
     * student request and passed to the add form.
     */
    private Integer schoolId = -1;
    /**
     * Id of the last row received, where 0 means the first page. For example, if a page ends with
     * the student whose id is 42, the next scroll request asks for rows from 42.
     */
    private int fromId = 0;
    /**
     * Set only by the scroll listener and cleared in both callbacks of getStudents, so reaching
     * the bottom again while a page is loading starts no second request.
     */
    private boolean isLoading = false;
    private ArrayAdapter<SchoolData> arrayAdapter;
    /**
     * The spinner's ArrayAdapter holds this same list object, so getSchools clears and refills it
     * in place instead of assigning a new list.
     */
    private List<SchoolData> schoolDataList = new ArrayList<>();
    private BottomSheetStudent bottomSheetStudent;

    // The student whose tag is being read, and its row.
    private StudentData tagStudent;
    private int tagPosition = -1;

    // Scan NFC
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFiltersArray;
    private String[][] techListArray;
    /**
     * The scan dialog. onNewIntent acts on a tag only while this dialog is showing, which limits
     * tag reads to an explicit attach request.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);

        initializeView();

        prefManager = PrefManager.getInstance(this);
        studentAdapter = new StudentAdapter(this, this);
        recyclerStudents.setAdapter(studentAdapter);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        apiInterface = Database.getClient(this).create(ApiInterface.class);

        // The adapter wraps schoolDataList directly, so changes made by getSchools appear after
        // notifyDataSetChanged.
        arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, schoolDataList);
        spinnerSelectSchool.setAdapter(arrayAdapter);
        // One bottom sheet instance serves every row tap; onStudentClicked replaces its arguments
        // each time.
        bottomSheetStudent = new BottomSheetStudent();

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        spinnerSelectSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a school switches schoolId and restarts paging from the first page.
                schoolId = schoolDataList.get(position).getId();
                fromId = 0;
                getStudents();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The search runs on the server, from the first page.
        textSearchStudent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                fromId = 0;
                // Each keystroke sends its own request. getStudents drops any answer whose search
                // text no longer matches the box.
                getStudents();
            }
        });

        // Load the next page once the list can no longer scroll down
        recyclerStudents.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down. The
                // isLoading check keeps repeated state changes from stacking requests for the same
                // page.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    isLoading = true;
                    getStudents();
                }
            }
        });

        // Managers are bound to their own school; others pick one from the list
        if (TextUtils.equals(prefManager.getString("user_name"), "MANAGER")) {
            // If no school id was stored, PrefManager yields -1 and that value is sent as it is.
            schoolId = prefManager.getInteger("school_id");
            relSelectSchool.setVisibility(View.GONE);
            getStudents();
        } else {
            relSelectSchool.setVisibility(View.VISIBLE);
            getSchools();
        }

        txtAddStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addStudentIntent = new Intent(Students.this, AddStudent.class);
                addStudentIntent.putExtra("type", "ADD");
                // The add form gets the current schoolId, which is still -1 if no school has been
                // chosen yet.
                addStudentIntent.putExtra("school_id", schoolId);
                startActivity(addStudentIntent);
            }
        });

        // Scan NFC
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // Check for available NFC Adapter
        if (nfcAdapter == null) {
            // Missing or disabled NFC is only reported. The rest of the screen keeps working, and
            // onAttachTag checks nfcAdapter for null before using it.
            Toast.makeText(this, "NFC Hardware not available on Device", Toast.LENGTH_SHORT).show();
        } else if (!nfcAdapter.isEnabled()){
            Toast.makeText(this, "NFC is NOT Enabled, Please Enable NFC", Toast.LENGTH_SHORT).show();
        }

        // The pending intent points back at this activity with FLAG_ACTIVITY_SINGLE_TOP, so a
        // scanned tag is delivered to onNewIntent on this instance instead of starting a new one.
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_MUTABLE lets the system add the tag extras to the intent it delivers; an immutable
        // pending intent would arrive without them.
        pendingIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_MUTABLE
        );

        // Together with the tech list, these tech, NDEF and generic tag filters decide which tags
        // are routed here while foreground dispatch is on.
        intentFiltersArray = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
        };

        // The tech list names only NfcA, so the tech-discovered filter matches tags that expose
        // that technology.
        techListArray = new String[][]{new String[] {NfcA.class.getName()}};
    }

    /**
     * Coming back from another screen fetches the first page again. A tag read only pauses the
     * screen, so it does not reload the row that the attach answer fills.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        fromId = 0;
        getStudents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a tag read, onNewIntent runs before onResume and so still finds the dialog
        // showing. This check closes a dialog that is still open when the screen resumes for some
        // other reason, such as returning from another app.
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null){
            // Dispatch has to be turned off before the activity leaves the foreground. It is not
            // turned back on when the screen resumes, only by the next attach tap.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * A tag read while the scan dialog is open is attached to the student whose attach control
     * was tapped.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if(alertDialog != null && alertDialog.isShowing()){
            // tagId stays empty unless the intent carries an NDEF message, so a tag without NDEF
            // data closes the dialog and never reaches the server.
            String tagId = "";
            Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMessages != null && rawMessages.length > 0) {
                NdefMessage[] messages = new NdefMessage[rawMessages.length];
                for (int i = 0; i < rawMessages.length; i++){
                    messages[i] = (NdefMessage) rawMessages[i];
                }
                // Only the first message is read, and each record overwrites tagId, so the last
                // record wins. For example, a message with two records yields the value from the
                // second.
                for (NdefRecord childNdefRecord: messages[0].getRecords()) {
                    tagId = AddStudent.tagId(childNdefRecord);
                }
            }

            alertDialog.dismiss();

            if (!TextUtils.isEmpty(tagId)) {
                attachNfcTag(tagId);
            }

            // Dispatch is turned off after one read, so tags presented later without an attach
            // request are not captured.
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
     * Builds the scan dialog from layout_payment_dialog and stores it in alertDialog, which both
     * onNewIntent and onResume check. Cancel only dismisses it, and a tag read after that is
     * ignored because the dialog is no longer showing.
     */
    public void showAlertDialogButtonClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        alertDialog = builder.create();

        final View customLayout
                = getLayoutInflater()
                .inflate(
                        R.layout.layout_payment_dialog,
                        null);
        alertDialog.setView(customLayout);

        TextView cancelbtn = customLayout.findViewById(R.id.cancelbtn);

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * The search text and fromId are captured when the request is built. That lets the callback
     * tell which text and which page an answer belongs to, even if both fields changed while it
     * was in flight.
     */
    private void getStudents() {
        StudentModel studentModel = new StudentModel();
        studentModel.setSchool_id(schoolId);
        final String search = textSearchStudent.getText().toString();
        final int requestFromId = fromId;
        studentModel.setSearch(search);
        studentModel.setFrom_id(requestFromId);

        apiInterface.getAllStudentsBySchoolId(studentModel).enqueue(new Callback<StudentListResponse>() {
            @Override
            public void onResponse(Call<StudentListResponse> call, Response<StudentListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // An answer for a text no longer in the box is dropped. The first
                            // page replaces the list; every later page is appended.
                            if (response.body().getData() != null && TextUtils.equals(search, textSearchStudent.getText().toString())) {
                                if (requestFromId == 0) {
                                    studentAdapter.setStudents(response.body().getData());
                                } else {
                                    studentAdapter.addStudents(response.body().getData());
                                }

                                // Remember the last id as the start of the next page
                                if (response.body().getData().size() > 0) {
                                    // Only a non-empty page moves fromId. After an empty page,
                                    // reaching the bottom again sends the same request.
                                    fromId = response.body().getData().get(response.body().getData().size() - 1).getId();
                                }
                            }
                        } else {
                            // A non-success code shows the server's message and leaves the list
                            // and fromId as they were.
                            Toast.makeText(Students.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Cleared on every outcome, errors included, so a later scroll can try again.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<StudentListResponse> call, Throwable t) {
                isLoading = false;
                Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the spinner for users who are not managers. Only a success code changes the list.
     */
    private void getSchools() {
        SchoolModel schoolModel = new SchoolModel();
        schoolModel.setUid(prefManager.getInteger("user_id"));

        apiInterface.getAllSchools(schoolModel).enqueue(new Callback<SchoolListResponse>() {
            @Override
            public void onResponse(Call<SchoolListResponse> call, Response<SchoolListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            schoolDataList.clear();
                            schoolDataList.addAll(response.body().getData());
                            arrayAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Students.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SchoolListResponse> call, Throwable t) {
                Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Top-up, attach and remove answer alike: on "SC_01" the row takes the student the server
     * returns; otherwise the server message is shown.
     */
    private void saveStudent(Call<StudentResponse> call, int position) {
        // The progress dialog is not cancelled by an outside tap, and both callbacks dismiss it
        // before doing anything else.
        progressDialog.show();
        call.enqueue(new Callback<StudentResponse>() {
            @Override
            public void onResponse(Call<StudentResponse> call, Response<StudentResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // position is the row index passed in when the action started; that
                            // row now shows the student returned by the server.
                            studentAdapter.updateStudent(response.body().getData(), position);
                        } else {
                            Toast.makeText(Students.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Students.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Relies on tagStudent and tagPosition having been set by onAttachTag, which runs before the
     * scan dialog that lets a tag reach here.
     */
    private void attachNfcTag(String tagId) {
        StudentModel studentModel = new StudentModel();
        studentModel.setStudent_id(tagStudent.getId());
        studentModel.setTag_id(tagId);
        saveStudent(apiInterface.attachNfcTag(studentModel), tagPosition);
    }

    /**
     * Requires a non-empty amount, parses it as a double and sends it with the student id. The
     * dialog closes before the request, so only the progress dialog is on screen while it runs.
     */
    private void showTopupDialog(StudentData studentData, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog topupDialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_topup, null);
        topupDialog.setView(view);

        EditText textAmount = view.findViewById(R.id.textAmount);
        Button btnAddTopup = view.findViewById(R.id.btnAddTopup);

        btnAddTopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(textAmount.getText().toString())) {
                    Toast.makeText(Students.this, "Enter amount", Toast.LENGTH_SHORT).show();
                    return;
                }

                topupDialog.dismiss();
                StudentModel studentModel = new StudentModel();
                studentModel.setStudent_id(studentData.getId());
                studentModel.setTopup_balance(Double.parseDouble(textAmount.getText().toString()));
                saveStudent(apiInterface.topupStudentWallet(studentModel), position);
            }
        });
        topupDialog.show();
    }

    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        // The add control is looked up under the id txtAddCashier.
        txtAddStudent = findViewById(R.id.txtAddCashier);
        relSelectSchool = findViewById(R.id.relSelectSchool);
        spinnerSelectSchool = findViewById(R.id.spinnerSelectSchool);
        textSearchStudent = findViewById(R.id.textSearchStudent);
        recyclerStudents = findViewById(R.id.recyclerStudents);
        recyclerStudents.setHasFixedSize(false);
        recyclerStudents.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onStudentClicked(StudentData studentData, int position) {
        // The student goes to the sheet as Gson JSON under "student", with its row under
        // "position".
        bottomSheetStudent.show(getSupportFragmentManager(), "student");
        bottomSheetStudent.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("student", new Gson().toJson(studentData));
        bundle.putInt("position", position);
        bottomSheetStudent.setArguments(bundle);
    }

    @Override
    public void onRemoveTag(StudentData studentData, int position) {
        StudentModel studentModel = new StudentModel();
        studentModel.setStudent_id(studentData.getId());
        // Only the student id is sent; the answer replaces the row the same way every other save
        // does.
        saveStudent(apiInterface.removeNfcTag(studentModel), position);
    }

    /**
     * Foreground dispatch is turned on only while a tag is awaited.
     */
    @Override
    public void onAttachTag(StudentData studentData, int position) {
        // The target is stored here because the tag arrives later through onNewIntent, which
        // reaches these fields via attachNfcTag.
        tagStudent = studentData;
        tagPosition = position;
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(
                    Students.this,
                    pendingIntent,
                    intentFiltersArray,
                    techListArray
            );
        }
        showAlertDialogButtonClicked();
    }

    @Override
    public void onEditClicked(StudentData studentData, int pos) {
        // Unlike add, edit passes no school id, only the student serialized as JSON under
        // "student".
        Intent addStudentIntent = new Intent(this, AddStudent.class);
        addStudentIntent.putExtra("type", "EDIT");
        addStudentIntent.putExtra("student", new Gson().toJson(studentData));
        startActivity(addStudentIntent);
    }

    @Override
    public void onTopupClicked(StudentData studentData, int pos) {
        showTopupDialog(studentData, pos);
    }
}
