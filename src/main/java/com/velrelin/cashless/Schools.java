/*
 * Lists the signed-in user's schools and narrows that list on the device as the search text
 * changes. Each onResume fetches the full list for the stored user id. A success code replaces
 * schoolDataList and reapplies the current search text. filter builds a new list from
 * schoolDataList for the adapter and never changes schoolDataList itself, so every search starts
 * again from the full set. Add and row taps open AddSchool with a "type" extra of ADD or EDIT, and
 * an edit also carries the school as JSON.
 */
package com.velrelin.cashless;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.SchoolAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.Database.Models.School.SchoolListResponse;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Utils.PrefManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the schools with a name search; add and a tap open the school form.
 */
public class Schools extends AppCompatActivity implements SchoolAdapter.SchoolClickEvents {

    private ImageButton imgBtnBack;
    private TextView txtAddSchool;
    private EditText textSearchSchool;
    private RecyclerView recyclerSchools;
    private PrefManager prefManager;
    private SchoolAdapter schoolAdapter;

    /**
     * The unfiltered list from the last successful fetch. It is empty until the first answer
     * arrives, so typing before then shows an empty list.
     */
    private List<SchoolData> schoolDataList = new ArrayList<>();

    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools);
        initializeView();
        prefManager = PrefManager.getInstance(this);
        schoolAdapter = new SchoolAdapter(this, this);
        recyclerSchools.setAdapter(schoolAdapter);
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txtAddSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Schools.this, AddSchool.class);
                intent.putExtra("type", "ADD");
                startActivity(intent);
            }
        });

        textSearchSchool.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit filters the whole list again from the start. Clearing the box matches
                // every school, because every string contains the empty string.
                filter(editable.toString());
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front, such as after coming back from AddSchool, so added or edited schools appear.
        getSchools();
    }

    /**
     * Matches case-insensitively against the name and address joined by one space, so a search can
     * cross both. For example, a school named "Hill" at "North Rd" becomes "hill north rd", which
     * matches "hill north" but not "north hill", because the test is a plain substring check.
     */
    private void filter(String search) {
        List<SchoolData> temp = new ArrayList<>();
        for (SchoolData schoolDatum : schoolDataList) {
            String name = schoolDatum.getSchool_name().concat(" ").concat(schoolDatum.getSchool_address());

            if (name.toLowerCase().contains(search.toLowerCase())) {
                temp.add(schoolDatum);
            }
        }

        // The adapter gets the fresh temp list, never schoolDataList itself.
        schoolAdapter.setSchools(temp);
    }

    private void getSchools() {

        SchoolModel model = new SchoolModel();
        // The request is keyed by the stored user id; PrefManager returns -1 when none was saved.
        model.setUid(prefManager.getInteger("user_id"));

        apiInterface.getAllSchools(model).enqueue(new Callback<SchoolListResponse>() {
            @Override
            public void onResponse(Call<SchoolListResponse> call, Response<SchoolListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only the code "SC_01" counts as success. Any other code shows the
                        // server's own message, while HTTP errors, an empty body and network
                        // failures all show the same generic toast.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            schoolDataList = response.body().getData();
                            // Applying the text already in the box keeps the list in step with
                            // anything typed before the answer arrived.
                            filter(textSearchSchool.getText().toString());
                        } else {
                            Toast.makeText(Schools.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Schools.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Schools.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SchoolListResponse> call, Throwable t) {
                Toast.makeText(Schools.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtAddSchool = findViewById(R.id.txtAddSchool);
        textSearchSchool = findViewById(R.id.textSearchSchool);
        recyclerSchools = findViewById(R.id.recyclerSchools);
        recyclerSchools.setHasFixedSize(false);
        recyclerSchools.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onSchoolClicked(SchoolData data) {
        Intent intent = new Intent(Schools.this, AddSchool.class);
        intent.putExtra("type", "EDIT");
        // Unlike the add path, an edit also sends the chosen school, serialized with Gson, under
        // the "school" extra.
        intent.putExtra("school", new Gson().toJson(data));
        startActivity(intent);
    }
}
