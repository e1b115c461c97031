/*
 * Shows the cashiers of one school in a searchable list and opens AddCashier to add or edit one.
 * The school comes from the launching intent, or from preferences when the stored user_name is
 * MANAGER, or otherwise from a spinner filled by getSchools. Each spinner selection and each
 * resume reload the cashier list through getCashiersBySchoolId. The fetched list is kept in
 * userDataList, and filter narrows it into the adapter as the search text changes without
 * replacing it, so the next reload shows the full list again.
 */
package com.velrelin.cashless;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.UserAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.Database.Models.School.SchoolListResponse;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Database.Models.User.AllUserModel;
import com.velrelin.cashless.Database.Models.User.UserData;
import com.velrelin.cashless.Database.Models.User.UserListResponse;
import com.velrelin.cashless.Utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Cashier extends AppCompatActivity implements UserAdapter.UserClickEvents {

    private ImageButton imgBtnBack;
    private TextView txtSchoolName, txtAddCashier;
    /**
     * Stays -1 until the intent, preferences or spinner supply a school; it is sent as is, so a
     * reload before any school is known asks for school -1.
     */
    private Integer schoolId = -1;
    private EditText textSearchCashier;
    private RecyclerView recyclerCashiers;
    private Spinner spinnerSelectSchool;
    private RelativeLayout relSelectSchool;
    private PrefManager prefManager;
    private UserAdapter userAdapter;

    /**
     * Last full list returned by the server; filter reads from it, and the adapter may hold a
     * narrower list built from it.
     */
    private List<UserData> userDataList = new ArrayList<>();
    /**
     * Filled in place by getSchools, because arrayAdapter was built over this same list and
     * notifyDataSetChanged only redraws what the list holds.
     */
    private List<SchoolData> schoolDataList = new ArrayList<>();
    private ArrayAdapter<SchoolData> arrayAdapter;

    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier);
        initializeView();
        prefManager = PrefManager.getInstance(this);
        userAdapter = new UserAdapter(this, this);
        recyclerCashiers.setAdapter(userAdapter);
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        // Falls back to -1 when the caller passed no school.
        schoolId = getIntent().getIntExtra("school_id", -1);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        arrayAdapter = new ArrayAdapter<SchoolData>(this, android.R.layout.simple_spinner_dropdown_item, schoolDataList);
        spinnerSelectSchool.setAdapter(arrayAdapter);

        // A manager is tied to the school saved in preferences, so the selector is hidden and no
        // school list is fetched; other users pick a school from the spinner.
        if (TextUtils.equals(prefManager.getString("user_name"), "MANAGER")) {
            schoolId = prefManager.getInteger("school_id");
            relSelectSchool.setVisibility(View.GONE);
        } else {
            relSelectSchool.setVisibility(View.VISIBLE);
            getSchools();
        }

        spinnerSelectSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i matches schoolDataList because the spinner's adapter reads that list
                // directly.
                schoolId = schoolDataList.get(i).getId();
                getCashiersBySchoolId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        txtAddCashier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Cashier.this, AddCashier.class);
                // These extras tell AddCashier to create a new cashier for the current schoolId.
                intent.putExtra("type", "ADD");
                intent.putExtra("school_id", schoolId);
                startActivity(intent);
            }
        });

        textSearchCashier.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on each edit, so clearing the field restores the whole list, because
                // every string contains the empty string.
                filter(editable.toString());
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on return from AddCashier, so additions and edits show up;
        // for a non-manager the first call still uses the intent's school, before any spinner
        // selection.
        getCashiersBySchoolId();
    }

    private void filter(String search) {
        List<UserData> temp = new ArrayList<>();
        for (UserData cashierDatum : userDataList) {
            String name = cashierDatum.getName().concat(" ").concat(cashierDatum.getEmail());

            if (name.toLowerCase().contains(search.toLowerCase())) {
                temp.add(cashierDatum);
            }
        }

        userAdapter.setUserList(temp);
    }

    private void getSchools() {

        // The request carries only the user id from preferences.
        SchoolModel model = new SchoolModel();
        model.setUid(prefManager.getInteger("user_id"));

        apiInterface.getAllSchools(model).enqueue(new Callback<SchoolListResponse>() {
            @Override
            public void onResponse(Call<SchoolListResponse> call, Response<SchoolListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // SC_01 marks success; any other code shows the server's message and
                        // leaves the current school list as it was.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            schoolDataList.clear();
                            schoolDataList.addAll(response.body().getData());

                            arrayAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Cashier.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Cashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Cashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SchoolListResponse> call, Throwable t) {
                Toast.makeText(Cashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getCashiersBySchoolId() {
        AllUserModel model = new AllUserModel();
        model.setUid(prefManager.getInteger("user_id"));
        // schoolId is read when the call is built, so a later spinner change starts a new request
        // rather than altering this one.
        model.setSchool_id(schoolId);
        model.setUid(prefManager.getInteger("user_id"));

        apiInterface.getAllCashierBySchoolId(model).enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // Replaces the reference, so later filter calls search the new list;
                            // an active search is not re-applied, so the adapter shows everything
                            // until the text changes.
                            userDataList = response.body().getData();
                            userAdapter.setUserList(userDataList);
                        } else {
                            Toast.makeText(Cashier.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Cashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Cashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                Toast.makeText(Cashier.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtSchoolName = findViewById(R.id.txtSchoolName);
        txtAddCashier = findViewById(R.id.txtAddCashier);
        textSearchCashier = findViewById(R.id.textSearchCashier);
        recyclerCashiers = findViewById(R.id.recyclerCashiers);
        recyclerCashiers.setHasFixedSize(false);
        recyclerCashiers.setLayoutManager(new LinearLayoutManager(this));
        spinnerSelectSchool = findViewById(R.id.spinnerSelectSchool);
        relSelectSchool = findViewById(R.id.relSelectSchool);
    }

    @Override
    public void onUserClicked(UserData data) {
        // Opens AddCashier in EDIT mode with the clicked cashier's stored fields; the email
        // travels under the cashier_id key, and the schoolId is the one currently selected.
        Intent intent = new Intent(Cashier.this, AddCashier.class);
        intent.putExtra("type", "EDIT");
        intent.putExtra("id", data.getId());
        intent.putExtra("school_id", schoolId);
        intent.putExtra("cashier_name", data.getName());
        intent.putExtra("cashier_id", data.getEmail());
        intent.putExtra("cashier_password", data.getPassword());
        intent.putExtra("user_type", data.getType());
        startActivity(intent);
    }
}
