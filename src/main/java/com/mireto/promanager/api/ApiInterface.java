/*
 * Declares the Retrofit calls to the backend; all but one are form-encoded POSTs to the same
 * script path. Because every POST hits that one path, the server can tell the requests apart only
 * by their form fields, and each request starts with the dm_c value the caller passes in. Each
 * method returns void and hands its parsed JSON body, or a failure, to the supplied Callback.
 * Calls are therefore asynchronous and results arrive later.
 */
package com.mireto.promanager.api;

import com.mireto.promanager.pojo.ClientAddParser;
import com.mireto.promanager.pojo.ClientVisitParser;
import com.mireto.promanager.pojo.ProductResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

public interface ApiInterface {

    /**
     * The three lookups share one request shape, dm_c plus company_id, and one response type, a
     * List of ProductResponse; only the dm_c value passed in tells them apart.
     */
    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void getProductMaster(@Field("dm_c") String product_master,
                          @Field("company_id") String company_id,
                          Callback<List<ProductResponse>> callback);

    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void getCustomerRecord(@Field("dm_c") String customerRecord_key,
                           @Field("company_id") String company_id,
                           Callback<List<ProductResponse>> callback);


    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void getUOM(@Field("dm_c") String Decryption_key,
                @Field("company_id") String company_id,
                Callback<List<ProductResponse>> callback);


    /**
     * The header data travels as one JSON string in json_header_data, so the caller must serialize
     * it first.
     */
    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void setClientVisitHeader(
            @Field("dm_c") String clientVisitHeader,
            @Field("json_header_data") String json_header_data,
            Callback<List<ClientVisitParser>> callback);


    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void setClientVisitItem(
            @Field("dm_c") String dm_c,
            @Field("json_item_data") String json_item_data,
            Callback<List<ClientVisitParser>> callback);


    /**
     * Sends the same json_item_data as setClientVisitItem, with the company, employee, header row
     * and tour identifiers as separate fields beside it.
     */
    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void setClientItem(
            @Field("dm_c") String clientItem,
            @Field("json_item_data") String json_item_data,
            @Field("company_id") String company_id,
            @Field("employee_id") String employee_id,
            @Field("header_row_id") String header_row_id,
            @Field("tour_title") String tour_title,
            @Field("tour_id") String tour_id,
            Callback<List<ClientVisitParser>> callback);


    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void setbackgroundData(
            @Field("dm_c") String key,
            @Field("json_location_data") String json_location_data,
            Callback<List<ClientVisitParser>> callback);


    /**
     * Adds mobile_number alongside the location JSON that setbackgroundData sends.
     */
    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void setbackgroundLastLocation(
            @Field("dm_c") String key,
            @Field("mobile_number") String mobile_number,
            @Field("json_location_data") String json_location_data,
            Callback<List<ClientVisitParser>> callback);



    @FormUrlEncoded
    @POST("/promanager_new/db_controller.php")
    void setClient(
            @Field("dm_c") String key,
            @Field("first_name") String first_nameS,
            @Field("last_name") String last_nameS,
            @Field("password1") String passwordS,
            @Field("mobile_num") String contactNoS,
            @Field("country") String countryS,
            @Field("state") String stateS,
            @Field("city") String cityS,
            @Field("street") String emailIdS,
            @Field("center_id") String address_idS,
            @Field("created_by") String created_by,
            @Field("user_type") String designation_idS,
            @Field("area_id") String incentive_idS,
            @Field("zone_id") String branch_idS,
            @Field("latitude_v") String latitude,
            @Field("longitude_v") String longitude,
            @Field("active") String checkActiveStatus,
            @Field("registered_date") String registered_date,
            @Field("company_id") String company_id,
            @Field("designation_name") String designation_nameS,
            @Field("pincode") String pincodeS,
            @Field("customer_office_number") String customer_nofice_num,
            @Field("customer_email") String customer_email,
            Callback<ClientAddParser> callback);


    /**
     * This is the only GET and it takes no parameters, so it carries no dm_c or company_id.
     */
    @GET("/promanager_new/db_controller.php")
    void getUsersList(Callback<List<ClientAddParser>> callback);



}
