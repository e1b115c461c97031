/*
 * onCreate binds the views, wires each tile to its screen through open, and wires the logout text
 * to the static logout. The figures come from getDashboard, called in onResume, so they reload
 * each time the screen returns to the front, such as after leaving a sub-screen. getDashboard
 * needs the user_id that LoginActivity saved. prefManager and apiInterface are set in onCreate,
 * which Android runs before onResume.
 */
package com.velrelin.cashless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Dashboard.DashboardModel;
import com.velrelin.cashless.Database.Models.Dashboard.DashboardResponse;
import com.velrelin.cashless.Utils.PrefManager;
import com.velrelin.cashless.Utils.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen of an admin or manager: the sales figures and the way to every admin screen.
 */
public class MainActivity extends AppCompatActivity {
    private LinearLayout linSchool, linStudents, linCashier, linProducts, linMasterProduct, linOrders;
    private TextView txtLogout, txtTotalSale, txtSoldStock;
    private PrefManager prefManager;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeView();

        prefManager = PrefManager.getInstance(this);
        apiInterface = Database.getClient(this).create(ApiInterface.class);

        // Each tile starts its screen with no extras attached.
        open(linSchool, Schools.class);
        open(linStudents, Students.class);
        open(linCashier, Cashier.class);
        open(linProducts, Products.class);
        open(linMasterProduct, MasterProduct.class);
        open(linOrders, Orders.class);

        txtLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout(MainActivity.this);
            }
        });
    }

    /**
     * Clears what sign-in stored and goes back to the sign-in screen.
     */
    public static void logout(AppCompatActivity activity) {
        // The method is static and takes the activity, so it works on whichever screen calls it,
        // not only this one.
        PrefManager.getInstance(activity).clear();
        // SessionManager holds a second copy of the school id written at sign-in, so it is set to
        // -1 separately from clearing the preferences.
        SessionManager.getInstance(activity).setSchoolId(-1);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so pressing back on the
        // sign-in screen cannot reach any screen opened before logout.
        activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /**
     * Shared listener maker: the anonymous listener captures the Class argument, giving one
     * listener per tile.
     */
    private void open(View view, Class<?> screen) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the totals after any change made on a
        // sub-screen.
        getDashboard();
    }

    private void getDashboard() {
        DashboardModel dashboardModel = new DashboardModel();
        // Reads the id stored under "user_id" at sign-in.
        dashboardModel.setUser_id(prefManager.getInteger("user_id"));

        apiInterface.getAdminDashboard(dashboardModel).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                // There is no progress dialog here. On any error only a toast shows, and the
                // totals keep their previous text.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // The values are joined by plain string concatenation with no number
                            // formatting; "QR " is a fixed prefix.
                            txtTotalSale.setText("Total Sale : QR " + response.body().getData().getTotal_sale());
                            txtSoldStock.setText("Sold Stock : " + response.body().getData().getSold_stock());
                        } else {
                            Toast.makeText(MainActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                Toast.makeText(MainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeView() {
        linSchool = findViewById(R.id.linSchool);
        linStudents = findViewById(R.id.linStudents);
        linCashier = findViewById(R.id.linCashier);
        linProducts = findViewById(R.id.linProducts);
        linMasterProduct = findViewById(R.id.linMasterProduct);
        linOrders = findViewById(R.id.linOrders);
        txtLogout = findViewById(R.id.txtLogout);
        txtTotalSale = findViewById(R.id.txtTotalSale);
        txtSoldStock = findViewById(R.id.txtSoldStock);
    }
}
