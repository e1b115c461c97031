/*
 * Shows a form that creates, edits or deletes a master product with a name, a price, an active
 * flag and an image. When the intent's type is EDIT, onCreate parses the product from a JSON
 * extra, fills the form and stores the id in productId, which later decides between the update and
 * add requests. Tapping the image area runs a permission check and then opens an image picker. The
 * picked file returns through onActivityResult into selectedFile. Add and update send multipart
 * parts built from the fields and that file, and delete sends only the id.
 */
package com.velrelin.cashless;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrelin.cashless.Database.ApiInterface;
import com.velrelin.cashless.Database.Database;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductData;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductModel;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductResponse;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.gson.Gson;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMasterProduct extends AppCompatActivity {
    //Views

    private TextView txtTitle;
    private ImageButton imgBtnBack;
    private RelativeLayout relAddImage;
    private ImageView imgProduct;
    private EditText textProductName, textProductPrice;
    private Button btnAddProduct, btnDelete;
    private CheckBox checkStatus;
    private TextView txtAddImage;

    //Others
    private ProgressDialog progressDialog;
    private ApiInterface apiInterface;
    /**
     * Set only in edit mode, from the product JSON extra.
     */
    private MasterProductData masterProductData;
    /**
     * -1 means add mode. A positive id from the edit extra sends saves to updateProduct and lets
     * validation skip the image requirement.
     */
    private Integer productId = -1;

    /**
     * Set only by onActivityResult, so it stays null until the user picks an image. addProduct
     * needs it, while updateProduct treats it as optional.
     */
    private File selectedFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_master_product);

        initializeView();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait...");

        apiInterface = Database.getClient(this).create(ApiInterface.class);

        if (TextUtils.equals(getIntent().getStringExtra("type"), "EDIT")) {
            String jsonData = getIntent().getStringExtra("product");
            // Gson maps the JSON extra onto MasterProductData. Its id, name, price, image and
            // active flag then fill the form.
            masterProductData = new Gson().fromJson(jsonData, MasterProductData.class);
            productId = masterProductData.getId();

            textProductName.setText(masterProductData.getProduct_name());
            // The price is converted to text so the field shows the number itself.
            textProductPrice.setText(String.valueOf(masterProductData.getDefault_price()));
            Glide.with(this).load(masterProductData.getProduct_image()).into(imgProduct);
            // The box is checked only when is_active equals exactly 1.
            checkStatus.setChecked(masterProductData.getIs_active() == 1);
            btnDelete.setVisibility(View.VISIBLE);
            txtTitle.setText("Update Master Product");

            // With no stored image URL the add-image prompt stays visible. Otherwise the loaded
            // image replaces the prompt.
            if (TextUtils.isEmpty(masterProductData.getProduct_image())) {
                txtAddImage.setVisibility(View.VISIBLE);
            } else {
                txtAddImage.setVisibility(View.GONE);
                imgProduct.setVisibility(View.VISIBLE);
            }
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
                // validateField shows its own toast, so a failed check ends the click here.
                if (validateField()) {
                    if (productId > 0)
                        updateProduct();
                    else
                        addProduct();
                }
            }
        });

        relAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picker directly if access is already granted. Otherwise it asks first,
                // and the flow continues in onRequestPermissionsResult.
                checkPermission();
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteProduct();
            }
        });
    }

    /**
     * Sends only the product id. The delete button is visible only in edit mode, where productId
     * holds the parsed id.
     */
    private void deleteProduct() {
        MasterProductModel masterProductModel = new MasterProductModel();
        masterProductModel.setProduct_id(productId);

        progressDialog.show();
        apiInterface.deleteMasterProduct(masterProductModel).enqueue(new Callback<MasterProductResponse>() {
            @Override
            public void onResponse(Call<MasterProductResponse> call, Response<MasterProductResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // On SC_01 the screen closes without a toast. Any other code shows the
                        // server message and keeps the form open.
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            onBackPressed();
                        } else
                            Toast.makeText(AddMasterProduct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MasterProductResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds one text/plain part for the key and for each field, plus the image file part.
     * productId is -1 on this path, so validateField has already required selectedFile.
     */
    private void addProduct() {
        RequestBody rKey = RequestBody.create(MediaType.parse("text/plain"), Database.KEY);
        RequestBody rProductName = RequestBody.create(MediaType.parse("text/plain"), textProductName.getText().toString());
        RequestBody rProductPrice = RequestBody.create(MediaType.parse("text/plain"), textProductPrice.getText().toString());
        // The active flag is sent as the text 1 or 0, which matches the is_active == 1 check used
        // when the form is filled for editing.
        RequestBody rIsActive = checkStatus.isChecked() ? RequestBody.create(MediaType.parse("text/plain"), "1") :
                RequestBody.create(MediaType.parse("text/plain"), "0");

        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), selectedFile);
        // The file is sent under the form field product_image, with the file's own name as the
        // uploaded name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("product_image", selectedFile.getName(), requestBody);

        Call<MasterProductResponse> call = apiInterface.addMasterProduct(rKey, rProductName, rProductPrice, rIsActive, part);
        progressDialog.show();
        call.enqueue(new Callback<MasterProductResponse>() {
            @Override
            public void onResponse(Call<MasterProductResponse> call, Response<MasterProductResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            onBackPressed();
                        } else
                            Toast.makeText(AddMasterProduct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MasterProductResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
        progressDialog.show();
    }

    /**
     * Sends the same parts as addProduct plus the product id as text, so 12 is sent as "12". A new
     * image part is attached only if one was picked.
     */
    private void updateProduct() {
        RequestBody rKey = RequestBody.create(MediaType.parse("text/plain"), Database.KEY);
        RequestBody rProductId = RequestBody.create(MediaType.parse("text/plain"), productId + "");
        RequestBody rProductName = RequestBody.create(MediaType.parse("text/plain"), textProductName.getText().toString());
        RequestBody rProductPrice = RequestBody.create(MediaType.parse("text/plain"), textProductPrice.getText().toString());
        RequestBody rIsActive = checkStatus.isChecked() ? RequestBody.create(MediaType.parse("text/plain"), "1") :
                RequestBody.create(MediaType.parse("text/plain"), "0");

        Call<MasterProductResponse> call = null;

        // selectedFile is non-null only after a pick on this screen, so an edit without a new
        // image calls the overload that takes no file part.
        if (selectedFile != null) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), selectedFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("product_image", selectedFile.getName(), requestBody);
            call = apiInterface.updateMasterProduct(rKey, rProductId, rProductName, rProductPrice, rIsActive, part);
        } else
            call = apiInterface.updateMasterProduct(rKey, rProductId, rProductName, rProductPrice, rIsActive);

        progressDialog.show();

        call.enqueue(new Callback<MasterProductResponse>() {
            @Override
            public void onResponse(Call<MasterProductResponse> call, Response<MasterProductResponse> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (TextUtils.equals(response.body().getCode(), "SC_01")) {
                            onBackPressed();
                        } else
                            Toast.makeText(AddMasterProduct.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MasterProductResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(AddMasterProduct.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts the picker with cropping, a compress setting of 1024 and results capped at 1080 by
     * 1080. The chosen image comes back through onActivityResult.
     */
    private void openPhotoSelector() {
        ImagePicker.Companion.with(this).crop().compress(1024).maxResultSize(1080, 1080).start();
    }

    /**
     * On API R and newer, the check is whether the app manages external storage. Below that, it
     * checks whether the camera permission is granted. In both branches a missing grant leads to
     * requestPermission.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager())
                openPhotoSelector();
            else
                requestPermission();
        } else {
            if (ContextCompat.checkSelfPermission(AddMasterProduct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                requestPermission();
            else
                openPhotoSelector();
        }
    }

    private void requestPermission() {
        // The request code 100 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(AddMasterProduct.this, new String[]{Manifest.permission.CAMERA}, 100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is checked because only one permission is requested. An empty
        // result array counts as denied.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPhotoSelector();
            } else
                Toast.makeText(AddMasterProduct.this, "Permission not granted", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with request code 2404 are read as a picked image. Any other code passes through
        // untouched.
        if (requestCode == 2404) {
            if (resultCode == RESULT_OK) {
                Uri fileUri = data.getData();
                // The path of the URI is wrapped in a File, and the upload later reads the image
                // from that path.
                selectedFile = new File(fileUri.getPath());
                imgProduct.setImageURI(fileUri);
                txtAddImage.setVisibility(View.GONE);
                imgProduct.setVisibility(View.VISIBLE);
            } else
                Toast.makeText(AddMasterProduct.this, "Task Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateField() {
        // The image is required only in add mode. With productId -1 and no picked file, the save
        // stops here, while an edit can keep its existing image.
        if (selectedFile == null && productId == -1) {
            Toast.makeText(AddMasterProduct.this, "Select product image", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(textProductName.getText().toString())) {
            Toast.makeText(AddMasterProduct.this, "Enter product name", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The price is checked only for being non-empty, and its text is sent as entered.
        if (TextUtils.isEmpty(textProductPrice.getText().toString())) {
            Toast.makeText(AddMasterProduct.this, "Enter product price", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Must run after setContentView so the lookups find the inflated layout. Every view used above
     * is assigned here.
     */
    private void initializeView() {
        txtTitle = findViewById(R.id.txtTitle);
        imgBtnBack = findViewById(R.id.imgBtnBack);
        relAddImage = findViewById(R.id.relAddImage);
        imgProduct = findViewById(R.id.imgProduct);
        textProductName = findViewById(R.id.textProductName);
        textProductPrice = findViewById(R.id.textProductPrice);
        btnDelete = findViewById(R.id.btnDelete);
        btnAddProduct = findViewById(R.id.btnAddProduct);
        checkStatus = findViewById(R.id.checkStatus);
        txtAddImage = findViewById(R.id.txtAddImage);
    }
}
