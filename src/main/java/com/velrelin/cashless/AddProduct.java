/*
 * Lets a user attach a master product to a school with a price and stock quantity, or change or
 * remove an existing school product, through the server API. onCreate reads the intent extras and
 * wires the views. In add mode it also starts loading the master product list behind the
 * autocomplete field. Picking an entry stores it and copies its default price into the price
 * field. The save button validates the fields, builds one ProductModel and hands the add or update
 * call to saveProduct, which shows a progress dialog until the server answers. After onCreate, a
 * non-null productData is what marks edit mode.
 */
package com.velrelin.cashless;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velrelin.cashless.Adapters.MasterProductNameAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductListResponse;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductModel;
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.Database.Models.Product.ProductModel;
import com.velrelin.cashless.Database.Models.Product.ProductResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a product to a school from a master product, or edits and deletes one. The launching
 * intent's "type" extra picks the mode; EDIT brings the product as ProductData JSON.
 */
public class AddProduct extends AppCompatActivity {
    private ImageButton imgBtnBack;
    private TextView txtTitle;
    private AutoCompleteTextView textMasterProduct;
    private EditText textProductPrice, textProductQuantity;
    private Button btnAddProduct, btnDelete;
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    private MasterProductNameAdapter masterProductNameAdapter;
    /**
     * Backing list given to the adapter at creation; getMasterProducts refills this same list in
     * place and then passes it to setProductNameList.
     */
    private ArrayList<MasterProductData> masterProductList = new ArrayList<>();
    /**
     * Set only from an autocomplete pick and sent only in add mode; in edit mode it stays null and
     * validateFields relies on productData instead.
     */
    private MasterProductData selectedMasterProduct = null;
    /**
     * Non-null only in edit mode, parsed from the "product" extra; it decides between update and
     * add, and whether a master product must have been picked.
     */
    private ProductData productData = null;
    /**
     * School the product belongs to, from the "school_id" extra; -1 when the extra is missing.
     */
    private Integer schoolId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        initializeView();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        apiInterface = Database.getClient(this).create(ApiInterface.class);
        schoolId = getIntent().getIntExtra("school_id", -1);

        // The adapter starts over the still-empty masterProductList; entries appear once
        // getMasterProducts succeeds.
        masterProductNameAdapter = new MasterProductNameAdapter(this, android.R.layout.simple_list_item_1, masterProductList);
        textMasterProduct.setAdapter(masterProductNameAdapter);
        textMasterProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read from the adapter at the clicked position; the default price is
                // only a starting value that the user may still change before saving.
                selectedMasterProduct = masterProductNameAdapter.getItem(i);
                textProductPrice.setText(String.valueOf(selectedMasterProduct.getDefault_price()));
            }
        });

        // Editing keeps the product's master product, so only price and stock change.
        if (TextUtils.equals(getIntent().getStringExtra("type"), "EDIT")) {
            // The "product" extra must parse to a ProductData; its id is what both update and
            // delete send.
            productData = new Gson().fromJson(getIntent().getStringExtra("product"), ProductData.class);
            textMasterProduct.setText(productData.getProduct_name());
            textMasterProduct.setEnabled(false);
            textProductPrice.setText(String.valueOf(productData.getProduct_price()));
            textProductQuantity.setText(String.valueOf(productData.getStock_quantity()));
            txtTitle.setText("Update Product");
            btnAddProduct.setText("Update Product");
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            // Only add mode needs the master product list, because the field is disabled when
            // editing.
            getMasterProducts();
        }

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateFields shows its own toast for the first missing value, so a false
                // result just ends the click.
                if (validateFields()) {
                    ProductModel productModel = new ProductModel();
                    // schoolId is set for both add and update requests.
                    productModel.setSchool_id(schoolId);
                    try {
                        // Both fields are non-empty here, but only parsing proves they are
                        // numbers; a failure stops before any call is built. Example: "12.5" and
                        // "3" become 12.5 and 3.
                        productModel.setProduct_price(Double.parseDouble(textProductPrice.getText().toString()));
                        productModel.setProduct_quantity(Integer.parseInt(textProductQuantity.getText().toString()));
                    } catch (NumberFormatException e) {
                        // A price such as "." or a quantity too large for an int
                        Toast.makeText(AddProduct.this, "Enter a valid price and quantity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (productData != null) {
                        // In edit mode product_id carries the school product's own id.
                        productModel.setProduct_id(productData.getId());
                        saveProduct(apiInterface.updateProduct(productModel));
                    } else {
                        // In add mode the same product_id field carries the master product's id,
                        // so its meaning depends on which endpoint receives it.
                        productModel.setProduct_id(selectedMasterProduct.getId());
                        saveProduct(apiInterface.addProduct(productModel));
                    }
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete sends only the product id; the button is visible only in edit mode, where
                // productData is set.
                ProductModel productModel = new ProductModel();
                productModel.setProduct_id(productData.getId());
                saveProduct(apiInterface.deleteProduct(productModel));
            }
        });
    }

    private void getMasterProducts() {
        apiInterface.getAllMasterProducts(new MasterProductModel()).enqueue(new Callback<MasterProductListResponse>() {
            @Override
            public void onResponse(Call<MasterProductListResponse> call, Response<MasterProductListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // Cleared before adding so a repeated load replaces entries instead of
                            // duplicating them.
                            masterProductList.clear();
                            masterProductList.addAll(response.body().getData());
                            // Until this runs the dropdown has nothing to show.
                            masterProductNameAdapter.setProductNameList(masterProductList);
                        } else
                            Toast.makeText(AddProduct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MasterProductListResponse> call, Throwable t) {
                // On a network or parsing failure the list stays as it was, which on the first
                // load means empty.
                Toast.makeText(AddProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Add, update and delete answer alike: "SC_01" closes the screen, and the server message is
     * always shown.
     */
    private void saveProduct(Call<ProductResponse> call) {
        // The dialog was made not cancellable by an outside touch, so it blocks taps around it
        // until one of the callbacks dismisses it.
        progressDialog.show();
        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // Dismissed first on the response path and in onFailure, so the dialog does not
                // outlive the request.
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01"))
                            onBackPressed();
                        Toast.makeText(AddProduct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean validateFields() {
        // In edit mode productData stands in for the picked master product, so a pick is required
        // only in add mode.
        if (productData == null && selectedMasterProduct == null) {
            Toast.makeText(this, "Select master product", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only emptiness is checked here; whether the text is a number is found out by parsing in
        // the save listener.
        if (TextUtils.isEmpty(textProductPrice.getText().toString())) {
            Toast.makeText(this, "Enter product price", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(textProductQuantity.getText().toString())) {
            Toast.makeText(this, "Enter product quantity", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Must run after setContentView and before any listener is attached, since onCreate uses every
     * view it looks up.
     */
    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtTitle = findViewById(R.id.txtTitle);
        textMasterProduct = findViewById(R.id.textMasterProduct);
        textProductPrice = findViewById(R.id.textProductPrice);
        textProductQuantity = findViewById(R.id.textProductQuantity);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        btnDelete = findViewById(R.id.btnDelete);
    }
}
