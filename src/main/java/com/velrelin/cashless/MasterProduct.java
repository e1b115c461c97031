/*
 * The adapter is built with this activity as both its context and its MasterProductEvents
 * listener, so taps come back to onMasterProductClicked. Each onResume requests the whole list
 * with an empty MasterProductModel and gives a successful result to the adapter, so products added
 * or edited on the form appear on return. Add opens the form bare, while a tap opens it with type
 * "EDIT" and the product as Gson JSON.
 */
package com.velrelin.cashless;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.MasterProductAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductListResponse;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the master products; add and a tap open the master product form.
 */
public class MasterProduct extends AppCompatActivity implements MasterProductAdapter.MasterProductEvents {
    private ImageButton imgBtnBack;
    private TextView txtAddMasterProduct;
    private RecyclerView recyclerProducts;
    private MasterProductAdapter masterProductAdapter;
    private ApiInterface apiInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_product);

        initializeView();

        masterProductAdapter = new MasterProductAdapter(this, this);
        recyclerProducts.setAdapter(masterProductAdapter);

        apiInterface = Database.getClient(this).create(ApiInterface.class);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves like the system back key.
                onBackPressed();
            }
        });

        txtAddMasterProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are added, so the form gets neither a type nor a product.
                startActivity(new Intent(MasterProduct.this, AddMasterProduct.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMasterProducts();
    }

    private void getMasterProducts() {
        // product_id stays null, so the request carries only type, which holds Database.KEY.
        apiInterface.getAllMasterProducts(new MasterProductModel()).enqueue(new Callback<MasterProductListResponse>() {
            @Override
            public void onResponse(Call<MasterProductListResponse> call, Response<MasterProductListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // Only an HTTP success with a body and code "SC_01" reaches the
                            // adapter. Otherwise the previous list stays and a toast shows.
                            masterProductAdapter.setMasterProductList(response.body().getData());
                        } else {
                            Toast.makeText(MasterProduct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MasterProductListResponse> call, Throwable t) {
                // Network or conversion failures land here and show only a generic toast.
                Toast.makeText(MasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtAddMasterProduct = findViewById(R.id.txtAddMasterProduct);
        recyclerProducts = findViewById(R.id.recyclerProducts);
        // The size is not fixed, because the list length changes with each fetch.
        recyclerProducts.setHasFixedSize(false);
        recyclerProducts.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onMasterProductClicked(MasterProductData masterProductData) {
        Intent intent = new Intent(this, AddMasterProduct.class);
        intent.putExtra("type", "EDIT");
        // The whole product, all five fields, goes as one JSON string, so reading it back needs a
        // class with the same field names.
        intent.putExtra("product", new Gson().toJson(masterProductData));
        startActivity(intent);
    }
}
