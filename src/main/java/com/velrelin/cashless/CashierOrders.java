/*
 * Lists the orders of the signed-in cashier's school. onCreate wires the view, adapter and API
 * client, then getOrders sends the user_id and school_id saved in preferences and hands the
 * returned orders to CashierOrderAdapter. Orders are fetched only once per creation, so returning
 * to this screen does not refresh them.
 */
package com.velrelin.cashless;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.Cashier.CashierOrderAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Order.AllOrdersResponse;
import com.velrelin.cashless.Database.Models.Order.OrderModel;
import com.velrelin.cashless.Utils.PrefManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashierOrders extends AppCompatActivity {

    private PrefManager prefManager;
    private ApiInterface apiInterface;

    private ImageView imgBack;
    private RecyclerView recyclerOrders;
    private CashierOrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_orders);
        initializeView();
        prefManager = PrefManager.getInstance(this);
        // Starts empty so the list can render before the request finishes.
        orderAdapter = new CashierOrderAdapter(this, new ArrayList<>());
        recyclerOrders.setAdapter(orderAdapter);
        apiInterface = Database.getClient(this).create(ApiInterface.class);
        imgBack.setOnClickListener(view -> this.onBackPressed());
        // Shows the stored user and school ids as a short toast each time the screen is created.
        Toast.makeText(this, prefManager.getInteger("user_id") + " " + prefManager.getInteger("school_id"), Toast.LENGTH_SHORT).show();
        getOrders();
    }

    private void getOrders() {
        OrderModel model = new OrderModel();
        model.setUser_id(prefManager.getInteger("user_id"));
        model.setSchool_id(prefManager.getInteger("school_id"));
        // The request runs off the main thread and Retrofit delivers its callbacks on the UI
        // thread, so the adapter can be updated from them directly.
        apiInterface.getCashierSchoolOrders(model).enqueue(new Callback<AllOrdersResponse>() {
            @Override
            public void onResponse(Call<AllOrdersResponse> call, Response<AllOrdersResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // Only code SC_01 fills the list; another code shows the server message,
                        // and an HTTP error, empty body or network failure shows a generic toast,
                        // leaving the list unchanged.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            orderAdapter.setOrderList(response.body().getData().getOrders());
                        } else {
                            Toast.makeText(CashierOrders.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CashierOrders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CashierOrders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AllOrdersResponse> call, Throwable t) {
                Toast.makeText(CashierOrders.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeView() {
        imgBack = findViewById(R.id.imgBack);
        recyclerOrders = findViewById(R.id.recyclerOrders);
        // Fixed size tells the RecyclerView that content changes do not resize it, so it can skip
        // relaying out the whole view.
        recyclerOrders.setHasFixedSize(true);
        recyclerOrders.setLayoutManager(new LinearLayoutManager(this));
    }
}
