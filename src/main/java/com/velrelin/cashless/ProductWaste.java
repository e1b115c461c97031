/*
 * Shows one product's stock header and a paged list of its stock removals, and lets the user
 * record a new removal. onCreate reads school_id and product_id from the intent, then starts two
 * independent Retrofit calls: getProductDetail fills the name and quantity header, and
 * getProductWasteData loads the first page of entries. Scrolling to the bottom fetches the next
 * page from the fromId cursor, with isLoading keeping list requests from overlapping. Saving the
 * dialog posts the removal, and on SC_01 the returned product refreshes the header and the new
 * entry goes to the adapter. productData is shared by the detail load, the dialog and the save
 * response.
 */
package com.velrelin.cashless;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrelin.cashless.Adapters.RemoveStockAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.Database.Models.Product.ProductModel;
import com.velrelin.cashless.Database.Models.Product.ProductResponse;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteListResponse;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteModel;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteOrderData;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductWaste extends AppCompatActivity {
    private ImageButton imgBtnBack;
    private TextView txtRemoveWaste;
    private RecyclerView recyclerProductWaste;
    private TextView txtProductName;
    private TextView txtStockQuantity;
    /**
     * Both ids stay -1 when the intent lacks the extra, and are then sent to the server as -1.
     */
    private int schoolId = -1;
    private int productId = -1;
    /**
     * Paging cursor: 0 means the next list response replaces the adapter's rows instead of
     * appending, and after each non-empty page it holds the id of that page's last row.
     */
    private int fromId = 0;
    private RemoveStockAdapter removeStockAdapter;
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    /**
     * Stays null until the detail or add-waste response supplies a product; the dialog shows "-"
     * for the stock while it is null.
     */
    private ProductData productData = null;

    /**
     * True while a list request is in flight; it is set before every call and cleared in both
     * callbacks, so the scroll listener cannot start a second request for the same fromId.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_waste);

        initializeView();
        // Read after initializeView but before any request, since every request body uses these
        // ids.
        schoolId = getIntent().getIntExtra("school_id", -1);
        productId = getIntent().getIntExtra("product_id", -1);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        apiInterface = Database.getClient(this).create(ApiInterface.class);

        // The adapter is attached before any request is made, so each callback already has a list
        // to fill.
        removeStockAdapter = new RemoveStockAdapter(this);
        recyclerProductWaste.setAdapter(removeStockAdapter);

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtRemoveWaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWasteDialog();
            }
        });
        // Load the next page once the list can no longer scroll down
        recyclerProductWaste.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down, which
                // counts as reaching the end of the loaded page.
                if (!recyclerView.canScrollVertically(1) && !isLoading) {
                    isLoading = true;
                    getProductWasteData();
                }
            }
        });

        // The detail and list calls run concurrently, and their responses may arrive in either
        // order because each updates separate views.
        getProductDetail();
        // Set before the first page is requested so that a scroll during that load does not ask
        // for the same page again.
        isLoading = true;
        getProductWasteData();
    }

    /**
     * Builds a new dialog on each tap, so it always shows the latest productData stock and starts
     * with an empty quantity field.
     */
    private void showAddWasteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_remove_stock, null);
        alertDialog.setView(view);

        TextView txtCurrentStock;
        EditText textQuantity;
        RadioButton radioWaste;
        RadioButton radioUnknown;

        Button btnSave;

        textQuantity = view.findViewById(R.id.textQuantity);
        txtCurrentStock = view.findViewById(R.id.txtCurrentStock);

        radioWaste = view.findViewById(R.id.radioWaste);
        radioUnknown = view.findViewById(R.id.radioUnknown);

        btnSave = view.findViewById(R.id.btnSave);

        if (productData != null) {
            txtCurrentStock.setText("Current Stock : " + productData.getStock_quantity());
        } else {
            txtCurrentStock.setText("-");
        }

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected before parsing, which keeps the dialog open for
                // another try.
                if (TextUtils.isEmpty(textQuantity.getText().toString())) {
                    Toast.makeText(ProductWaste.this, "Enter quantity", Toast.LENGTH_SHORT).show();
                    return;
                }
                int quantity;
                try {
                    quantity = Integer.parseInt(textQuantity.getText().toString());
                } catch (NumberFormatException e) {
                    // A figure too large for an int
                    Toast.makeText(ProductWaste.this, "Enter quantity", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog closes only after a valid integer is read, so failed input leaves it
                // on screen with the text still in it.
                alertDialog.dismiss();
                ProductWasteModel productWasteModel = new ProductWasteModel();
                productWasteModel.setSchool_id(schoolId);
                productWasteModel.setProduct_id(productId);
                productWasteModel.setProduct_stock(quantity);

                // waste_type is sent as the radio button's visible label text; when radioWaste is
                // not checked, radioUnknown's label is sent whatever its own state.
                if (radioWaste.isChecked()) {
                    productWasteModel.setWaste_type(radioWaste.getText().toString());
                } else {
                    productWasteModel.setWaste_type(radioUnknown.getText().toString());
                }
                addProductWaste(productWasteModel);
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the blocking progress dialog and dismisses it in both callbacks. On SC_01 with data,
     * the server's product replaces productData and the header, and the returned stock entry goes
     * to addProductStock. fromId is not changed here, so paging carries on from the last loaded
     * page.
     */
    private void addProductWaste(ProductWasteModel productWasteModel) {
        progressDialog.show();
        Call<ProductWasteResponse> call = apiInterface.addProductWaste(productWasteModel);
        call.enqueue(new Callback<ProductWasteResponse>() {
            @Override
            public void onResponse(Call<ProductWasteResponse> call, Response<ProductWasteResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                   if (response.body() != null) {
                       if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                           ProductWasteOrderData productWasteOrderData = response.body().getData();
                           if (productWasteOrderData != null) {
                               // productData is overwritten even with null, in which case the
                               // header keeps its old text but the next dialog shows "-".
                               productData = productWasteOrderData.getProduct();
                               if (productData != null) {
                                   txtProductName.setText(productData.getProduct_name());
                                   txtStockQuantity.setText("Quantity : " + productData.getStock_quantity());
                               }

                               removeStockAdapter.addProductStock(productWasteOrderData.getProduct_stock());
                           }
                       } else {
                           Toast.makeText(ProductWaste.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                       }
                   } else {
                       Toast.makeText(ProductWaste.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                   }
                } else {
                    Toast.makeText(ProductWaste.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductWasteResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(ProductWaste.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only product_id. A failed or non-SC_01 response changes nothing and shows no message,
     * so the header keeps its layout text.
     */
    private void getProductDetail() {
        ProductModel productModel = new ProductModel();
        productModel.setProduct_id(productId);

        Call<ProductResponse> call = apiInterface.getProductDetail(productModel);
        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            productData = response.body().getData();
                            if (productData != null) {
                                txtProductName.setText(productData.getProduct_name());
                                txtStockQuantity.setText("Quantity : " + productData.getStock_quantity());
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the page that starts after fromId, e.g. from_id 0 for the first page, then from_id
     * 57 if the previous page ended with id 57.
     */
    private void getProductWasteData() {
        ProductWasteModel productWasteModel = new ProductWasteModel();
        productWasteModel.setSchool_id(schoolId);
        productWasteModel.setProduct_id(productId);
        productWasteModel.setFrom_id(fromId);

        Call<ProductWasteListResponse> call = apiInterface.getProductWaste(productWasteModel);
        call.enqueue(new Callback<ProductWasteListResponse>() {
            @Override
            public void onResponse(Call<ProductWasteListResponse> call, Response<ProductWasteListResponse> response) {
               if (response.isSuccessful()) {
                   if (response.body() != null) {
                       if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                           if (response.body().getData() != null) {
                               // fromId is still 0 only for the first page, whose rows replace
                               // whatever the adapter held.
                               if (fromId == 0) {
                                   removeStockAdapter.setProductStocks(response.body().getData());
                               } else {
                                   removeStockAdapter.addProductStocks(response.body().getData());
                               }

                               // Remember the last id as the start of the next page
                               if (response.body().getData().size() > 0) {
                                   // An empty page leaves fromId unchanged, so the next scroll to
                                   // the bottom asks for the same cursor again.
                                   fromId = response.body().getData().get(response.body().getData().size() - 1).getId();
                               }
                           }
                       }
                   }
               }

               // Cleared whatever the outcome, so a failed or non-SC_01 page can be retried by the
               // next scroll.
               isLoading = false;
            }

            @Override
            public void onFailure(Call<ProductWasteListResponse> call, Throwable t) {
                isLoading = false;
            }
        });
    }

    /**
     * Must run before the listeners in onCreate are attached, since those use these views; the
     * list also needs its layout manager here to display rows.
     */
    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtRemoveWaste = findViewById(R.id.txtRemoveWaste);
        recyclerProductWaste = findViewById(R.id.recyclerProductWaste);
        recyclerProductWaste.setLayoutManager(new LinearLayoutManager(this));
        txtProductName = findViewById(R.id.txtProductName);
        txtStockQuantity = findViewById(R.id.txtStockQuantity);
    }
}
