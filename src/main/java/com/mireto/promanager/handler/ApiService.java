/*
 * Declares one multipart POST that Retrofit turns into a Call. Each element of files is already a
 * named part, so only the three text fields carry names here. The path starts with a slash, so
 * Retrofit resolves it from the host root of the base URL and drops any path the base URL has.
 */
package com.mireto.promanager.handler;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit 2 interface for the visit images: the image records as JSON, the company id, the
 * number of files and one part per file (image0, image1, ...).
 */
public interface ApiService {

    @Multipart
    @POST("/promanager_new/upload_client_visit_image.php")
    Call<ResponseBody> uploadClientImage(@Part("image_record") RequestBody imageRecord,
                                         @Part("company_id") RequestBody companyId,
                                         @Part("no_of_file") RequestBody numberOfFiles,
                                         @Part List<MultipartBody.Part> files);
}
