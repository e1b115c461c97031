/*
 * Lists a school's products with a local name search and leads on to the add/edit screen, the
 * ProductWaste screen and a bottom sheet for adding stock. The school depends on the stored
 * user_name: for "MANAGER" it comes from the stored school_id and the picker is hidden, otherwise
 * schools are fetched into a spinner and each selection reloads the products. productDataList
 * keeps the full last-fetched list that filter searches, while the adapter shows either it or a
 * filtered subset. Products are requested from onCreate, onResume and every spinner selection, so
 * one school can be fetched several times.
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

import com.velrelin.cashless.Adapters.ProductAdapter;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.Product.ProductData;
import com.velrelin.cashless.Database.Models.Product.ProductListResponse;
import com.velrelin.cashless.Database.Models.Product.ProductModel;
import com.velrelin.cashless.Database.Models.Product.ProductResponse;
import com.velrelin.cashless.Database.Models.School.SchoolData;
import com.velrelin.cashless.Database.Models.School.SchoolListResponse;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Utils.BottomSheetProduct;
import com.velrelin.cashless.Utils.PrefManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Products extends AppCompatActivity implements ProductAdapter.ProductClickEvents, BottomSheetProduct.BottomSheetListener  {
    private ImageButton imgBtnBack;
    private TextView txtAddProduct;
    private RelativeLayout relSelectSchool;
    private Spinner spinnerSelectSchool;
    private RecyclerView recyclerProducts;
    private EditText textSearchProduct;
    private ProductAdapter productAdapter;
    private ApiInterface apiInterface;
    private PrefManager prefManager;
    /**
     * -1 until set from preferences or a spinner selection; it goes into every product request and
     * every intent this screen starts.
     */
    private Integer schoolId = -1;
    private ArrayAdapter<SchoolData> arrayAdapter;
    /**
     * This same list object backs arrayAdapter, so getSchools refills it in place and notifies;
     * assigning a new list would leave the spinner showing the old one.
     */
    private List<SchoolData> schoolDataList = new ArrayList<>();
    /**
     * Replaced by each successful product load and patched by onSaveClicked; it is the unfiltered
     * source that filter searches.
     */
    private List<ProductData> productDataList = new ArrayList<>();
    /**
     * One sheet instance is reused for every product click, with new arguments set on each show.
     */
    private BottomSheetProduct bottomSheetProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        initializeView();

        prefManager = PrefManager.getInstance(this);
        // The activity is passed as the ProductClickEvents listener, so row taps come back to the
        // onProductClicked, onEditClicked, onProductWasteClicked and onSaveClicked methods below.
        productAdapter = new ProductAdapter(this, this);
        recyclerProducts.setAdapter(productAdapter);

        apiInterface = Database.getClient(this).create(ApiInterface.class);

        // ArrayAdapter labels each row with the item's toString(), so the spinner text is whatever
        // SchoolData.toString returns.
        arrayAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, schoolDataList);

        spinnerSelectSchool.setAdapter(arrayAdapter);
        bottomSheetProduct = new BottomSheetProduct();

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        spinnerSelectSchool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes schoolDataList directly because that list is the adapter's
                // backing list.
                schoolId = schoolDataList.get(position).getId();
                getProductBySchoolId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        textSearchProduct.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit, once the text has changed.
                filter(editable.toString());
            }
        });

        // Managers are bound to their own school; others pick one from the list
        if (TextUtils.equals(prefManager.getString("user_name"), "MANAGER")) {
            // Managers keep this school for the whole screen, since the spinner that could change
            // it is hidden and no schools are fetched.
            schoolId = prefManager.getInteger("school_id");
            relSelectSchool.setVisibility(View.GONE);
        } else {
            relSelectSchool.setVisibility(View.VISIBLE);
            // Asynchronous: schoolId stays -1 until a spinner selection arrives after the schools
            // load.
            getSchools();
        }

        txtAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addProductIntent = new Intent(Products.this, AddProduct.class);
                addProductIntent.putExtra("type", "ADD");
                // Passes schoolId as it is at tap time, which for a non-manager is -1 if no school
                // has been selected yet.
                addProductIntent.putExtra("school_id", schoolId);
                startActivity(addProductIntent);
            }
        });
        // This first load uses the schoolId set just above, -1 for non-managers. onResume, which
        // follows onCreate, issues the same request again.
        getProductBySchoolId();
    }

    /**
     * Case-insensitive substring match on product_name over the full list, e.g. "App" keeps "Apple
     * juice" and "Pineapple"; empty text matches every product and restores the whole list. A
     * later reload replaces the adapter's rows with the full list, whatever the search text.
     */
    private void filter(String text) {
        //new array list that will hold the filtered data
        List<ProductData> list = new ArrayList<>();

        //looping through all the elements in productDataList
        for(ProductData s : productDataList){
            //if the existing elements contains the search input
            if(s.getProduct_name().toLowerCase().contains(text.toLowerCase())){
                //adding the element to filtered list
                list.add(s);
            }
        }
        //calling a method of the adapter class and passing the filtered list
        productAdapter.setProducts(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads when returning from AddProduct or ProductWaste, so changes made there show in
        // the list.
        getProductBySchoolId();
    }

    /**
     * Sends only school_id. On SC_01 both the search source and the adapter get the returned list;
     * any other outcome leaves both as they were and shows a toast.
     */
    private void getProductBySchoolId() {
        ProductModel productModel = new ProductModel();
        productModel.setSchool_id(schoolId);

        Call<ProductListResponse> call = apiInterface.getAllProductsBySchoolId(productModel);
        call.enqueue(new Callback<ProductListResponse>() {
            @Override
            public void onResponse(Call<ProductListResponse> call, Response<ProductListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            productDataList = response.body().getData();
                            productAdapter.setProducts(response.body().getData());
                        } else {
                            Toast.makeText(Products.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductListResponse> call, Throwable t) {
                Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSchools() {
        SchoolModel schoolModel = new SchoolModel();
        // Schools are fetched for the user_id held in preferences.
        schoolModel.setUid(prefManager.getInteger("user_id"));

        Call<SchoolListResponse> call = apiInterface.getAllSchools(schoolModel);
        call.enqueue(new Callback<SchoolListResponse>() {
            @Override
            public void onResponse(Call<SchoolListResponse> call, Response<SchoolListResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // Cleared and refilled in place rather than replaced, to keep the
                            // spinner's adapter bound to this list.
                            schoolDataList.clear();
                            schoolDataList.addAll(response.body().getData());
                            arrayAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(Products.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SchoolListResponse> call, Throwable t) {
                Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initializeView() {
        imgBtnBack = findViewById(R.id.imgBtnBack);
        txtAddProduct = findViewById(R.id.txtAddProduct);
        relSelectSchool = findViewById(R.id.relSelectSchool);
        spinnerSelectSchool = findViewById(R.id.spinnerSelectSchool);
        textSearchProduct = findViewById(R.id.textSearchProduct);
        recyclerProducts = findViewById(R.id.recyclerProducts);
        recyclerProducts.setHasFixedSize(false);
        recyclerProducts.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onProductClicked(ProductData productData, int adapterPosition) {
        // The sheet gets the tapped product as Gson JSON and its adapter position, which it needs
        // in order to report back through onSaveClicked.
        bottomSheetProduct.show(getSupportFragmentManager(), "product");
        bottomSheetProduct.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putString("product", new Gson().toJson(productData));
        bundle.putInt("position", adapterPosition);
        bottomSheetProduct.setArguments(bundle);
    }

    @Override
    public void onEditClicked(ProductData productData, int adapterPosition) {
        // "EDIT" mode gets the product as Gson JSON, alongside the current schoolId that add mode
        // also receives.
        Intent addProductIntent = new Intent(this, AddProduct.class);
        addProductIntent.putExtra("type", "EDIT");
        addProductIntent.putExtra("school_id", schoolId);
        addProductIntent.putExtra("product", new Gson().toJson(productData));
        startActivity(addProductIntent);
    }

    @Override
    public void onProductWasteClicked(ProductData product) {
        // ProductWaste reads these as school_id and product_id, falling back to -1 when an extra
        // is missing.
        Intent productWasteIntent = new Intent(this, ProductWaste.class);
        productWasteIntent.putExtra("school_id", schoolId);
        productWasteIntent.putExtra("product_id", product.getId());
        startActivity(productWasteIntent);
    }

    /**
     * Adds quantity to the product's stock using the product's own school_id rather than the
     * selected schoolId. On SC_01 the row at adapterPosition, and the product in the full list
     * that filter() searches, are replaced with the product the server returns.
     */
    @Override
    public void onSaveClicked(ProductData product, int adapterPosition, int quantity) {
        ProductModel productModel = new ProductModel();
        productModel.setSchool_id(product.getSchool_id());
        productModel.setProduct_quantity(quantity);
        productModel.setProduct_id(product.getId());

        Call<ProductResponse> call = apiInterface.addProductStock(productModel);
        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            // Matches by product id across the full list and replaces every match,
                            // so a later search shows the new stock too.
                            for (int i = 0; i < productDataList.size(); i++) {
                                if (productDataList.get(i).getId() == product.getId()) {
                                    productDataList.set(i, response.body().getData());
                                }
                            }
                            // The adapter row is updated at the position passed in, which refers
                            // to the list as it was shown when the sheet opened.
                            productAdapter.updateProduct(response.body().getData(), adapterPosition);
                        } else {
                            Toast.makeText(Products.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                Toast.makeText(Products.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
