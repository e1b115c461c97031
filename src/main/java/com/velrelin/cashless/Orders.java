/*
 * An order browsing screen: it lists orders from the server a page at a time, filtered by school,
 * cashier or student, date range and payment mode, and exports the filtered orders as a shared CSV
 * file. onCreate binds the views, wires every filter control and then requests the school list.
 * Picking a school loads its cashiers and students and resets the other filters. The filter
 * controls only write fields (selected ids, startDate, endDate, fromId), and getOrders or
 * getAllOrdersReport later read those fields to build a request. Paging uses fromId as a cursor,
 * with isLoading and ordersCall keeping one visible page request in flight and discarding replaced
 * replies.
 */
package com.velrelin.cashless;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.CashierNameAdapter;
import com.velrelin.cashless.Adapters.OrderAdapter;
import com.velrelin.cashless.Adapters.StudentNameAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Order.AllOrderModel;
import com.velrelin.cashless.Database.Models.Order.AllOrdersResponse;
import com.velrelin.cashless.Database.Models.Order.OrderData;
import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.Database.Models.School.SchoolListResponse;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Database.Models.Student.StudentData;
import com.velrelin.cashless.Database.Models.Student.StudentListResponse;
import com.velrelin.cashless.Database.Models.Student.StudentModel;
import com.velrelin.cashless.Database.Models.User.AllUserModel;
import com.velrelin.cashless.Database.Models.User.UserData;
import com.velrelin.cashless.Database.Models.User.UserListResponse;
import com.velrelin.cashless.Utils.PrefManager;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Orders extends AppCompatActivity {
    /**
     * Shared by both date pickers: each picker opens at the date last picked in either field, and
     * each onDateSet writes into this one calendar.
     */
    final Calendar myCalendar = Calendar.getInstance();
    private ImageButton imgBtnBack;
    private RecyclerView recyclerOrders;
    private OrderAdapter orderAdapter;
    private ArrayAdapter<SchoolData> schoolAdapter;
    private CashierNameAdapter cashierNameAdapter;
    private StudentNameAdapter studentNameAdapter;
    private PrefManager prefManager;
    private ApiInterface apiInterface;
    private TextView txtOrderCount;
    private TextView txtTotalAmount;
    private TextView txtStartDate;
    private TextView txtEndDate;
    private Spinner spinnerSelectSchool;
    private AutoCompleteTextView autoCompleteSelectCashier;
    private AutoCompleteTextView autoCompleteSelectStudent;
    private ImageButton imgBtnClearCashier;
    private ImageButton imgBtnClearStudent;
    private ImageButton imgBtnClearStartDate;
    private ImageButton imgBtnClearEndDate;
    private ImageButton imgBtnCsv;
    private CheckBox checkNfc;
    private CheckBox checkCard;
    private CheckBox checkCash;
    private Button btnSearch;
    /**
     * startDate and endDate hold the yyyy-MM-dd text that goes into requests. The clear buttons
     * and a school change set them back to "". The readable label in the TextView is kept
     * separately.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Each id is -1 while nothing is chosen and is sent as-is in order and report requests. The
     * school id comes from the spinner, and only a positive one triggers the cashier and student
     * loads.
     */
    private int selectedSchoolId = -1;
    private int selectedCashierId = -1;
    private int selectedStudentId = -1;
    /**
     * This is the very list handed to schoolAdapter, so it must be changed in place. Assigning a
     * new list here would leave the spinner showing the old one.
     */
    private List<SchoolData> schoolDataList = new ArrayList<>();

    /**
     * Both lists are reassigned on every successful load and passed to their adapter's setter. The
     * adapters were built on copies of the initially empty lists.
     */
    private ArrayList<StudentData> studentDataList = new ArrayList<>();
    private ArrayList<UserData> userDataList = new ArrayList<>();
    /**
     * True while a scroll-triggered page request is pending, so further scroll events do not send
     * duplicates.
     */
    private boolean isLoading = false;
    /**
     * Paging cursor: 0 means the next order reply replaces the list. Otherwise it holds the id of
     * the last order received, and the next reply is appended. For example, a page ending with
     * order id 812 sets it to 812, and the next scroll sends from_id 812.
     */
    private int fromId = 0;
    /**
     * The last order page request sent. Only its reply is shown.
     */
    private Call<AllOrdersResponse> ordersCall;
    /**
     * Shown only by the report path. Each outcome of that path dismisses it, either in
     * getAllOrdersReport's callbacks or in generateCsv.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
        // Must follow setContentView, since findViewById needs the inflated layout. Must precede
        // every later line, which uses the fields it fills.
        initializeView();

        // Both apiInterface and prefManager must exist before getAllSchools runs below, because it
        // reads the stored user id and sends the request through apiInterface.
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        prefManager = PrefManager.getInstance(this);

        orderAdapter = new OrderAdapter(this);
        recyclerOrders.setAdapter(orderAdapter);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by tapping outside it, so it stays up until one of the
        // report paths dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        // With a plain TextView item layout, ArrayAdapter shows each SchoolData by its toString.
        // The adapter reads schoolDataList directly, so getAllSchools only needs to refill it and
        // notify.
        schoolAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, schoolDataList);
        spinnerSelectSchool.setAdapter(schoolAdapter);

        // The cashier and student adapters start from empty copies and receive real data through
        // their setters once the per-school loads succeed.
        cashierNameAdapter = new CashierNameAdapter(Orders.this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>(userDataList));

        autoCompleteSelectCashier.setAdapter(cashierNameAdapter);

        studentNameAdapter = new StudentNameAdapter(Orders.this,
                android.R.layout.simple_dropdown_item_1line, new ArrayList<>(studentDataList));

        autoCompleteSelectStudent.setAdapter(studentNameAdapter);

        // Only the school list is fetched at start; no orders are requested until Search is tapped
        // or the list is scrolled.
        getAllSchools();

        spinnerSelectSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes schoolDataList directly, because that list is the spinner
                // adapter's own item list.
                selectedSchoolId = schoolDataList.get(position).getId();

                if (selectedSchoolId > 0) {
                    // Both loads read selectedSchoolId, which is set just above, so they fetch
                    // data for the newly chosen school.
                    getAllCashier();
                    getAllStudents("");

                    // A school change clears the cashier, student and both date filters. The
                    // payment checkboxes are kept, and the orders already on screen stay until the
                    // next search or page load.
                    selectedCashierId = -1;
                    selectedStudentId = -1;
                    autoCompleteSelectCashier.setText("");
                    autoCompleteSelectStudent.setText("");
                    imgBtnClearStudent.setVisibility(View.GONE);
                    imgBtnClearCashier.setVisibility(View.GONE);

                    txtStartDate.setText("Start date");
                    startDate = "";
                    txtStartDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_date, 0);
                    imgBtnClearStartDate.setVisibility(View.GONE);

                    txtEndDate.setText("End date");
                    endDate = "";
                    txtEndDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_date, 0);
                    imgBtnClearEndDate.setVisibility(View.GONE);

                    // Resetting the cursor makes the next order reply replace the list instead of
                    // appending to the old school's results.
                    fromId = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        autoCompleteSelectStudent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The dropdown opens on any touch, not only after typing. Returning false leaves
                // the touch unconsumed, so the field still takes focus and handles the cursor as
                // usual.
                autoCompleteSelectStudent.showDropDown();
                return false;
            }
        });

        autoCompleteSelectStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds only while StudentNameAdapter's items are StudentData objects.
                StudentData studentData = (StudentData) parent.getItemAtPosition(position);

                // The student and cashier filters exclude each other: choosing a student clears
                // any chosen cashier, and the cashier listener below does the reverse.
                selectedCashierId = -1;
                autoCompleteSelectCashier.setText("");
                imgBtnClearCashier.setVisibility(View.GONE);

                selectedStudentId = studentData.getId();
                imgBtnClearStudent.setVisibility(View.VISIBLE);
                fromId = 0;
            }
        });

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear can be
                // stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The request format is pinned to Locale.US so its digits and order never vary.
                // The label format uses the device's default locale, so month names follow the
                // user's language.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy");

                txtStartDate.setText(sdf1.format(myCalendar.getTime()));
                startDate = sdf.format(myCalendar.getTime());
                // The calendar icon is removed while a date is set; the clear button shown next
                // takes its place until the date is cleared.
                txtStartDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                imgBtnClearStartDate.setVisibility(View.VISIBLE);
                fromId = 0;
            }

        };

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's date. That is the current day until the first
                // pick, and afterwards the last date picked in either field.
                new DatePickerDialog(Orders.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgBtnClearStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the placeholder label, empty value and calendar icon, as a school
                // change does.
                txtStartDate.setText("Start date");
                startDate = "";
                txtStartDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_date, 0);
                imgBtnClearStartDate.setVisibility(View.GONE);
                fromId = 0;
            }
        });

        // Same steps as the start-date listener, but writes the end-date label, value and clear
        // button.
        final DatePickerDialog.OnDateSetListener onEndDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy");

                txtEndDate.setText(sdf1.format(myCalendar.getTime()));
                endDate = sdf.format(myCalendar.getTime());
                txtEndDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                imgBtnClearEndDate.setVisibility(View.VISIBLE);
                fromId = 0;
            }

        };

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the same shared calendar date as the start picker.
                new DatePickerDialog(Orders.this, onEndDate, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        imgBtnClearEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the end-date placeholder, empty value and icon, and resets paging.
                txtEndDate.setText("End date");
                endDate = "";
                txtEndDate.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_date, 0);
                imgBtnClearEndDate.setVisibility(View.GONE);
                fromId = 0;
            }
        });

        autoCompleteSelectCashier.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                autoCompleteSelectCashier.showDropDown();
                return false;
            }
        });

        autoCompleteSelectCashier.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds only while CashierNameAdapter's items are UserData objects.
                UserData userData = (UserData) parent.getItemAtPosition(position);

                // Choosing a cashier clears any chosen student, mirroring the student listener.
                selectedStudentId = -1;
                autoCompleteSelectStudent.setText("");
                imgBtnClearStudent.setVisibility(View.GONE);

                selectedCashierId = userData.getId();
                imgBtnClearCashier.setVisibility(View.VISIBLE);
                fromId = 0;
            }
        });

        // Clears only the cashier filter. Paging resets so the next search starts from the first
        // page.
        imgBtnClearCashier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCashierId = -1;
                autoCompleteSelectCashier.setText("");
                imgBtnClearCashier.setVisibility(View.GONE);
                fromId = 0;
            }
        });

        // Clears only the student filter and resets paging.
        imgBtnClearStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedStudentId = -1;
                autoCompleteSelectStudent.setText("");
                imgBtnClearStudent.setVisibility(View.GONE);
                fromId = 0;
            }
        });

        imgBtnCsv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report uses whatever filters and payment modes are set at the moment of the
                // tap.
                getAllOrdersReport();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing the cursor to 0 makes the reply replace the list. isLoading is left
                // untouched here.
                fromId = 0;
                getOrders();
            }
        });


        // onScrollStateChanged runs on every change of scroll state, so one gesture can reach the
        // check more than once; isLoading blocks the repeats. A list too short to fill the screen
        // also cannot scroll down, so any drag on it requests a page.
        recyclerOrders.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list can no longer scroll down
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    // Set before the call. getOrders clears it when no payment mode is checked, and in
                    // both onResponse and onFailure.
                    isLoading = true;
                    // The request carries the current fromId, so after a page has been received it
                    // asks for the orders that follow the last one.
                    getOrders();
                }
            }
        });

    }

    /**
     * Expects progressDialog to be showing and dismisses it on each path, whether it writes a
     * file, fails or receives no orders.
     */
    private void generateCsv(List<OrderData> orderDataList) {
        // An empty result dismisses the dialog and does nothing else: no file, chooser or message.
        if (orderDataList.size() > 0) {
            // Files go in a csv folder under the app cache directory. The share below works only
            // if the FileProvider's paths cover this folder.
            File cacheDirectory = new File(getCacheDir(), "csv");
            if (!cacheDirectory.exists()) {
                cacheDirectory.mkdir();
            }

            // The millisecond timestamp gives each export its own file name. The delete removes a
            // plain file that already has that name before it is written.
            File fileCsv = new File(cacheDirectory, "Orders" + "-" + System.currentTimeMillis() + ".csv");
            if (fileCsv.exists() && !fileCsv.isDirectory()) {
                fileCsv.delete();
            }

            try {
                // FileWriter uses the platform default charset. The writer is closed only on the
                // success path below.
                CSVWriter csvWriter = new CSVWriter(new FileWriter(fileCsv.getPath()));

                // The header order must match the field order of each row written in the loop.
                csvWriter.writeNext(new String[]{"Order ID", "School Name", "Student Name", "Cashier Name", "Order Amount", "Payment Mode", "Extras", "Tag ID", "Date"});

                for (OrderData data : orderDataList) {
                    // Numeric fields become strings through concatenation with "". Text fields are
                    // passed through as the server returned them.
                    csvWriter.writeNext(new String[]{data.getId() + "", data.getSchool_name(), data.getStudent_name(), data.getCashier_name(), data.getTotal_amount() + "", data.getPayment_mode(), data.getExtras(), data.getPayment_tag_id(), data.getCreated_at()});
                }

                // Closing flushes the buffered rows to disk before the file is offered to another
                // app.
                csvWriter.close();

                // The authority must equal that of a FileProvider declared in the manifest;
                // otherwise getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(Orders.this, this.getPackageName() + ".provider", fileCsv);

                progressDialog.dismiss();

                // Replaces the process-wide VM policy with one that has no checks, turning off any
                // VM-level StrictMode detection for the rest of the process.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                // ACTION_SEND with the text/csv type limits the chooser to apps that accept that
                // type. The file is attached as EXTRA_STREAM.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/csv");
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Order report");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                startActivity(Intent.createChooser(emailIntent, "Save file"));

                // The toast shows as soon as the chooser opens, before the user picks a target.
                Toast.makeText(this, "Orders report generated successfully", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                // A write failure dismisses the dialog and shows a short message; no chooser
                // opens.
                progressDialog.dismiss();
                Toast.makeText(Orders.this, "Failed to generate report", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the chosen school's cashiers for the cashier dropdown. The request carries the stored
     * user id, selectedSchoolId and an only_cashier flag of 1. Failures only show a toast and
     * leave the previous list in place.
     */
    private void getAllCashier() {
        AllUserModel allUserModel = new AllUserModel();
        allUserModel.setUid(prefManager.getInteger("user_id"));
        allUserModel.setSchool_id(selectedSchoolId);
        allUserModel.setOnly_cashier(1);

        apiInterface.getAllCashierBySchoolId(allUserModel).enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only a body whose code equals SC_01 is read as data; any other code
                        // shows the server's message instead.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // The old list is emptied, then replaced by a fresh list holding the
                            // new data, which is handed to the adapter.
                            userDataList.clear();
                            userDataList = new ArrayList<>();
                            userDataList.addAll(response.body().getData());
                            cashierNameAdapter.setUserNameList(userDataList);
                        } else {
                            Toast.makeText(Orders.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the chosen school's students for the student dropdown, sending the given search text
     * as-is; this screen calls it with "". Failures show a toast and keep the previous list.
     */
    private void getAllStudents(String search) {
        StudentModel studentModel = new StudentModel();
        studentModel.setSchool_id(selectedSchoolId);
        studentModel.setSearch(search);

        apiInterface.getAllStudentsBySchoolId(studentModel).enqueue(new Callback<StudentListResponse>() {
            @Override
            public void onResponse(Call<StudentListResponse> call, Response<StudentListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            studentDataList.clear();
                            studentDataList = new ArrayList<>();
                            studentDataList.addAll(response.body().getData());
                            studentNameAdapter.setStudentNameList(studentDataList);
                        } else {
                            Toast.makeText(Orders.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StudentListResponse> call, Throwable t) {
                Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the schools available to the stored user id and fills the spinner. The spinner then
     * drives the cashier and student loads through its selection listener.
     */
    private void getAllSchools() {
        SchoolModel schoolModel = new SchoolModel();
        schoolModel.setUid(prefManager.getInteger("user_id"));

        apiInterface.getAllSchools(schoolModel).enqueue(new Callback<SchoolListResponse>() {
            @Override
            public void onResponse(Call<SchoolListResponse> call, Response<SchoolListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // The list is refilled in place, not replaced, because schoolAdapter
                            // holds this same list.
                            schoolDataList.clear();
                            schoolDataList.addAll(response.body().getData());
                            schoolAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Orders.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SchoolListResponse> call, Throwable t) {
                Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the same filter request as getOrders, including the current fromId cursor, but sends
     * it to the report endpoint. It uses the progress dialog rather than isLoading or ordersCall.
     */
    private void getAllOrdersReport() {
        AllOrderModel allOrderModel = new AllOrderModel();
        allOrderModel.setFrom_id(fromId);
        allOrderModel.setSchool_id(selectedSchoolId);
        allOrderModel.setCashier_id(selectedCashierId);
        allOrderModel.setStudent_id(selectedStudentId);
        allOrderModel.setStart_date(startDate);
        allOrderModel.setEnd_date(endDate);

        List<String> modes = new ArrayList<>();
        if(checkNfc.isChecked()){
            modes.add("NFC");
        }

        if(checkCard.isChecked()){
            modes.add("CARD");
        }

        if(checkCash.isChecked()){
            modes.add("CASH");
        }

        // With no mode checked, it returns before the dialog is shown, so there is nothing to
        // dismiss.
        if(modes.size() == 0){
            Toast.makeText(Orders.this, "Select at least one payment mode to get orders", Toast.LENGTH_SHORT).show();
            return;
        }

        allOrderModel.setModes(modes);

        progressDialog.show();

        apiInterface.getAllOrdersReport(allOrderModel).enqueue(new Callback<AllOrdersResponse>() {
            @Override
            public void onResponse(Call<AllOrdersResponse> call, Response<AllOrdersResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // generateCsv dismisses the dialog itself, so this branch does not.
                            generateCsv(response.body().getData().getOrders());
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(Orders.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AllOrdersResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the order page request for the current filters and cursor, then shows the reply.
     * Callers set fromId first: Search sets it to 0 to replace the list, while scrolling keeps it
     * to append the next page.
     */
    private void getOrders() {

        AllOrderModel allOrderModel = new AllOrderModel();
        allOrderModel.setFrom_id(fromId);
        allOrderModel.setSchool_id(selectedSchoolId);
        allOrderModel.setCashier_id(selectedCashierId);
        allOrderModel.setStudent_id(selectedStudentId);
        allOrderModel.setStart_date(startDate);
        allOrderModel.setEnd_date(endDate);

        List<String> modes = new ArrayList<>();
        if(checkNfc.isChecked()){
            modes.add("NFC");
        }

        if(checkCard.isChecked()){
            modes.add("CARD");
        }

        if(checkCash.isChecked()){
            modes.add("CASH");
        }

        if(modes.size() == 0){
            Toast.makeText(Orders.this, "Select at least one payment mode to get orders", Toast.LENGTH_SHORT).show();
            // Clears the flag the scroll listener may have set, so a later scroll can try again
            // once a mode is checked.
            isLoading = false;
            return;
        }

        allOrderModel.setModes(modes);

        // ordersCall is assigned before enqueue, so the identity check in onResponse compares
        // against this newest request.
        ordersCall = apiInterface.getAllOrders(allOrderModel);
        ordersCall.enqueue(new Callback<AllOrdersResponse>() {
            @Override
            public void onResponse(Call<AllOrdersResponse> call, Response<AllOrdersResponse> response) {
                // A reply to a request that a later search or page request replaced is dropped.
                if (call != ordersCall) {
                    return;
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // fromId is read when the reply arrives, not when the request was
                            // sent.
                            if (fromId == 0) {
                                orderAdapter.setOrders(response.body().getData().getOrders());
                            } else {
                                orderAdapter.addOrders(response.body().getData().getOrders());
                            }

                            // Remember the last order id as the cursor for the next page
                            if (response.body().getData().getOrders().size() > 0) {
                                // The cursor becomes the id of the last order in this page. An
                                // empty page leaves it unchanged, so the next scroll sends the
                                // same cursor again.
                                fromId = response.body().getData().getOrders().get(response.body().getData().getOrders().size() - 1).getId();
                            }

                            // The count and amount come from the server's totals for the whole
                            // filtered set, not from the rows loaded so far. The amount is shown
                            // after the "QR " prefix.
                            txtOrderCount.setText("Orders : " + response.body().getData().getTotal_orders());
                            txtTotalAmount.setText("QR " + response.body().getData().getTotal_amount());

                        } else {
                            Toast.makeText(Orders.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                // Cleared on every path of a reply that is shown, so that scrolling to the bottom can
                // load again.
                isLoading = false;
            }

            @Override
            public void onFailure(Call<AllOrdersResponse> call, Throwable t) {
                // Clears the flag so a later scroll can retry. The filters and fromId are
                // unchanged, so the retry asks for the same page.
                isLoading = false;
                Toast.makeText(Orders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds every view field from activity_orders. Nothing here attaches listeners or adapters.
     */
    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);

        recyclerOrders = findViewById(R.id.recyclerOrders);
        // false tells RecyclerView that adapter changes may change its own size, so it re-measures
        // itself as pages are replaced or appended.
        recyclerOrders.setHasFixedSize(false);
        recyclerOrders.setLayoutManager(new LinearLayoutManager(this));

        txtOrderCount = findViewById(R.id.txtOrderCount);
        txtTotalAmount = findViewById(R.id.txtTotalAmount);

        txtStartDate = findViewById(R.id.txtStartDate);
        txtEndDate = findViewById(R.id.txtEndDate);

        spinnerSelectSchool = findViewById(R.id.spinnerSelectSchool);
        autoCompleteSelectCashier = findViewById(R.id.autoCompleteSelectCashier);
        autoCompleteSelectStudent = findViewById(R.id.autoCompleteSelectStudent);

        imgBtnClearCashier = findViewById(R.id.imgBtnClearCashier);
        imgBtnClearStudent = findViewById(R.id.imgBtnClearStudent);

        imgBtnClearStartDate = findViewById(R.id.imgBtnClearStartDate);
        imgBtnClearEndDate = findViewById(R.id.imgBtnClearEndDate);

        imgBtnCsv = findViewById(R.id.imgBtnCsv);

        checkNfc = findViewById(R.id.checkNfc);
        checkCard = findViewById(R.id.checkCard);
        checkCash = findViewById(R.id.checkCash);
        btnSearch = findViewById(R.id.btnSearch);
    }
}
