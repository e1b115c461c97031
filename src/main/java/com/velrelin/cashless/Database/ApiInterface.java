/*
 * Declares the Retrofit calls the app makes to its PHP server, each mapping one method to an
 * endpoint relative to the Retrofit base URL. Most send a model object as the request body. Some
 * send form fields, multipart parts or URL query values instead. Each method returns a Call that
 * does nothing until the caller runs it with execute or enqueue. Admin, cashier, mobile-number and
 * loyalty calls are grouped in that order.
 */
package com.velrelin.cashless.Database;

import com.velrelin.cashless.Database.Models.Dashboard.DashboardModel;
import com.velrelin.cashless.Database.Models.Dashboard.DashboardResponse;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductListResponse;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductModel;
import com.velrelin.cashless.Database.Models.MasterProduct.MasterProductResponse;
import com.velrelin.cashless.Database.Models.Order.AllOrderModel;
import com.velrelin.cashless.Database.Models.Order.AllOrdersResponse;
import com.velrelin.cashless.Database.Models.Order.OrderModel;
import com.velrelin.cashless.Database.Models.Order.OrderResponse;
import com.velrelin.cashless.Database.Models.Product.ProductListResponse;
import com.velrelin.cashless.Database.Models.Product.ProductModel;
import com.velrelin.cashless.Database.Models.Product.ProductResponse;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteListResponse;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteModel;
import com.velrelin.cashless.Database.Models.ProductWaste.ProductWasteResponse;
import com.velrelin.cashless.Database.Models.School.NegativeBalanceLimitResponse;
import com.velrelin.cashless.Database.Models.School.SchoolListResponse;
import com.velrelin.cashless.Database.Models.School.SchoolModel;
import com.velrelin.cashless.Database.Models.School.SchoolResponse;
import com.velrelin.cashless.Database.Models.Student.StudentListResponse;
import com.velrelin.cashless.Database.Models.Student.StudentModel;
import com.velrelin.cashless.Database.Models.Student.StudentResponse;
import com.velrelin.cashless.Database.Models.User.AllUserModel;
import com.velrelin.cashless.Database.Models.User.UserListResponse;
import com.velrelin.cashless.Database.Models.User.UserModel;
import com.velrelin.cashless.Database.Models.User.UserResponse;
import com.velrelin.cashless.Responses.ChangeMobileResponse;
import com.velrelin.cashless.Responses.ReplaceCardResponse;
import com.google.gson.JsonObject;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiInterface {

    // Admin APIs

    @POST("login_admin.php")
    Call<UserResponse> loginUser(@Body UserModel userModel);

    /**
     * Both this and updateUser send a UserModel to cashier endpoints and get back the same
     * UserResponse type as login.
     */
    @POST("get_cashier_profile.php")
    Call<UserResponse> getUserProfile(@Body UserModel userModel);

    @POST("update_cashier.php")
        Call<UserResponse> updateUser(@Body UserModel userModel);

    /**
     * The dashboard request carries its filters in a DashboardModel body.
     */
    @POST("get_admin_dashboard.php")
    Call<DashboardResponse> getAdminDashboard(@Body DashboardModel dashboardModel);

    @POST("add_new_school.php")
    Call<SchoolResponse> addNewSchool(@Body SchoolModel schoolModel);

    @POST("delete_school.php")
    Call<SchoolResponse> deleteSchool(@Body SchoolModel schoolModel);

    @POST("update_school.php")
    Call<SchoolResponse> updateSchool(@Body SchoolModel schoolModel);

    /**
     * Even the list call is a POST, with a SchoolModel body rather than query parameters.
     */
    @POST("get_all_schools.php")
    Call<SchoolListResponse> getAllSchools(@Body SchoolModel schoolModel);

    @POST("add_new_cashier.php")
    Call<UserResponse> addNewCashier(@Body UserModel userModel);

    @POST("delete_user.php")
    Call<UserResponse> deleteUser(@Body UserModel userModel);

    /**
     * Takes an AllUserModel, not a UserModel, as the body.
     */
    @POST("get_all_cashier_byschoolid.php")
    Call<UserListResponse> getAllCashierBySchoolId(@Body AllUserModel allUserModel);

    @POST("add_product.php")
    Call<ProductResponse> addProduct(@Body ProductModel productModel);

    @POST("update_product.php")
    Call<ProductResponse> updateProduct(@Body ProductModel productModel);

    /**
     * The named parts go out as form-data text fields; the image part has no name here, which
     * Retrofit allows only for a MultipartBody.Part that carries its own name and filename.
     */
    @Multipart
    @POST("add_master_product.php")
    Call<MasterProductResponse> addMasterProduct(
            @Part("type") RequestBody type,
            @Part("product_name") RequestBody productName,
            @Part("product_price") RequestBody productPrice,
            @Part("is_active") RequestBody isActive,
            @Part MultipartBody.Part product_image
    );

    /**
     * This overload and the next hit the same endpoint; this one sends no image part and the next
     * adds one, and Java picks between them by argument count.
     */
    @Multipart
    @POST("update_master_product.php")
    Call<MasterProductResponse> updateMasterProduct(
            @Part("type") RequestBody type,
            @Part("product_id") RequestBody productId,
            @Part("product_name") RequestBody productName,
            @Part("product_price") RequestBody productPrice,
            @Part("is_active") RequestBody isActive
    );

    @Multipart
    @POST("update_master_product.php")
    Call<MasterProductResponse> updateMasterProduct(
            @Part("type") RequestBody type,
            @Part("product_id") RequestBody productId,
            @Part("product_name") RequestBody productName,
            @Part("product_price") RequestBody productPrice,
            @Part("is_active") RequestBody isActive,
            @Part MultipartBody.Part product_image
    );


    /**
     * The list is requested with a MasterProductModel body.
     */
    @POST("get_all_master_products.php")
    Call<MasterProductListResponse> getAllMasterProducts(@Body MasterProductModel masterProductModel);

    /**
     * Products for one school are requested with a ProductModel body.
     */
    @POST("get_all_products_byschoolid.php")
    Call<ProductListResponse> getAllProductsBySchoolId(@Body ProductModel productModel);

    @POST("get_product_detail.php")
    Call<ProductResponse> getProductDetail(@Body ProductModel productModel);

    @POST("delete_product.php")
    Call<ProductResponse> deleteProduct(@Body ProductModel productModel);

    @POST("delete_master_product.php")
    Call<MasterProductResponse> deleteMasterProduct(@Body MasterProductModel masterProductModel);

    /**
     * Sent form-encoded, so the int fields school_id and force_tag go out as their decimal text.
     */
    @FormUrlEncoded
    @POST("add_student.php")
    Call<StudentResponse> addStudent(
            @Field("school_id") int school_id,
            @Field("student_name") String student_name,
            @Field("student_detail") String student_detail,
            @Field("tag_id") String tag_id,
            @Field("force_tag") int force_tag
    );

    /**
     * Topping up a wallet posts a StudentModel and returns a StudentResponse, like the other
     * single-student calls.
     */
    @POST("topup_student_wallet.php")
    Call<StudentResponse> topupStudentWallet(@Body StudentModel studentModel);


    @POST("delete_student.php")
    Call<StudentResponse> deleteStudent(@Body StudentModel studentModel);

    @POST("update_student.php")
    Call<StudentResponse> updateStudent(@Body StudentModel studentModel);
    /**
     * Attaching and removing an NFC tag both post a StudentModel.
     */
    @POST("attach_nfc_tag.php")
    Call<StudentResponse> attachNfcTag(@Body StudentModel studentModel);

    @POST("remove_nfc_tag.php")
    Call<StudentResponse> removeNfcTag(@Body StudentModel studentModel);


    @POST("get_all_students_byschoolid.php")
    Call<StudentListResponse> getAllStudentsBySchoolId(@Body StudentModel studentModel);
    
    @POST("get_student_detail.php")
    Call<StudentResponse> getStudentDetail(@Body StudentModel studentModel);

    /**
     * Looks up one student by tag, with the tag id carried in the StudentModel body.
     */
    @POST("get_student_by_tag.php")
    Call<StudentResponse> getStudentByTag(@Body StudentModel studentModel);

    /**
     * Gets school settings back as a NegativeBalanceLimitResponse, not a SchoolResponse.
     */
    @POST("get_school_settings.php")
    Call<NegativeBalanceLimitResponse> getSchoolSettings(@Body SchoolModel schoolModel);

    /**
     * replaceCard and markCardLost post to the same replace_card.php; they differ only in sending
     * new_card_id or a lost field next to old_card_id.
     */
    @FormUrlEncoded
    @POST("replace_card.php")
    Call<ReplaceCardResponse> replaceCard(
            @Field("old_card_id") String oldCardId,
            @Field("new_card_id") String newCardId
    );

    @FormUrlEncoded
    @POST("replace_card.php")
    Call<ReplaceCardResponse> markCardLost(
            @Field("old_card_id") String oldCardId,
            @Field("lost") String lost
    );

    /**
     * Returns a raw Gson JsonObject with no typed model, so callers read its fields by name.
     */
    @FormUrlEncoded
    @POST("get_sales_summary.php")
    Call<JsonObject> getSalesSummary(
            @Field("school_id") int schoolId);

    /**
     * getAllOrders and getAllOrdersReport both send an AllOrderModel and get back an
     * AllOrdersResponse, but from different endpoints.
     */
    @POST("get_all_orders.php")
    Call<AllOrdersResponse> getAllOrders(@Body AllOrderModel allOrderModel);

    /**
     * Like the sales summary, this is form-encoded with one school_id field and returns an untyped
     * JsonObject.
     */
    @FormUrlEncoded
    @POST("get_all_orders_summary.php")
    Call<JsonObject> getAllOrdersSummary(
            @Field("school_id") int schoolId);

    @POST("get_all_orders_report.php")
    Call<AllOrdersResponse> getAllOrdersReport(@Body AllOrderModel allOrderModel);

    /**
     * Adding stock reuses ProductModel and ProductResponse rather than a model of its own.
     */
    @POST("add_product_stock.php")
    Call<ProductResponse> addProductStock(@Body ProductModel productModel);

    @POST("add_product_waste.php")
    Call<ProductWasteResponse> addProductWaste(@Body ProductWasteModel productWasteModel);

    /**
     * Waste records are read with the same ProductWasteModel type used to add them.
     */
    @POST("get_product_waste.php")
    Call<ProductWasteListResponse> getProductWaste(@Body ProductWasteModel productWasteModel);

    // Cashier APIs
    @POST("get_cashier_products.php")
    Call<ProductListResponse> getCashierProducts(@Body ProductModel productModel);

    /**
     * Normal and manual orders both post an OrderModel to separate endpoints and share the
     * OrderResponse type.
     */
    @POST("mark_order.php")
    Call<OrderResponse> markCashierOrder(@Body OrderModel orderModel);

    @POST("mark_manual_order.php")
    Call<OrderResponse> markCashierManualOrder(@Body OrderModel orderModel);

    /**
     * Sends an OrderModel but gets back the AllOrdersResponse list type used by the admin order
     * calls.
     */
    @POST("get_school_orders.php")
    Call<AllOrdersResponse> getCashierSchoolOrders(@Body OrderModel orderModel);

    // Mobile Update APIs

    @GET("change_mobile_number.php?action=fetch")
    Call<ChangeMobileResponse> getStudentMobile(
            @Query("card_id") String cardUid
    );

    @GET("change_mobile_number.php?action=update")
    Call<ChangeMobileResponse> updateStudentMobile(
            @Query("card_id") String cardUid,
            @Query("new_mobile") String newMobile
    );


    // Loyalty APIs

    @POST("submit_loyalty_order.php")
    Call<JsonObject> submitLoyalty(@Body JsonObject body);
}
