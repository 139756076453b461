/*
 * Runs as a foreground Android service that, each time it is started while a connection is
 * available, pushes locally stored client-visit headers, finished-tour headers, visit details,
 * visit images and background location data to a remote server, then marks the pushed SQLite rows
 * as synced. onCreate posts the required notification and loads the employee, company and mobile
 * values into fields that later requests read. onStartCommand runs the connectivity check, which
 * starts an AsyncTask whose background thread calls each sync step in a fixed sequence. Each step
 * reads unsynced rows as one string through Common and sends it with an asynchronous callback.
 * Sync flags are changed only in success callbacks, so a failed request leaves its rows unsynced
 * and they are sent again on a later start. A separate blocking form-post path for location rows
 * passes the current row between methods through shared fields.
 */
package com.mireto.promanager.utility;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.mireto.promanager.R;
import com.mireto.promanager.api.Api;
import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.database.ImageSqlliteHandler;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.ApiService;
import com.mireto.promanager.pojo.ClientVisitParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ClientVisitDataSendService extends Service {
    DBAdapter dbadpter;
    DBLocationBackground dbObjectLoc;
    ConnectionDetector cd;
    /**
     * Refreshed on every start by checkInternetToSendData and only read there.
     */
    Boolean isInternetPresent =false;
    DBLocationBackgroundArray locationArrayObject;
    /**
     * permitAll turns off StrictMode checks, including network-on-main-thread detection;
     * sendDataToLocationTableMYSQL applies it before making its blocking HTTP call on the current
     * thread.
     */
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    /**
     * Set to true by any failure in sendDataToLocationTableMYSQL and reset to false only after the
     * server answers with success and the row is flagged.
     */
    Boolean isFlagtimeOut=false;
    /**
     * is and result are fields rather than locals, so the three try blocks of
     * sendDataToLocationTableMYSQL hand the stream and the response text to each other through
     * them.
     */
    InputStream is=null;
    String result="";

    /**
     * Filled by displayLocationTableData from one cursor row; location_array_sn is read later in
     * sendDataToLocationTableMYSQL to flag that row, so the two methods must run for the same row,
     * in that order, with no other row read in between.
     */
    String location_array_sn;
    String location_array_companyid;
    String location_array_employeeid;
    String location_array_date;
    String location_array_location;
    String location_array_syncflag;
    /**
     * Loaded once in onCreate from the company/employee table: comId is sent with image uploads
     * and mobileNum with the last-location request, while empId is only printed.
     */
    String empId,comId,mobileNum;

    /**
     * These helpers are built during construction, before onCreate runs, with the service passed
     * as their Context.
     */
    ClientVisitSqlLiteDB clientVisitSqlLiteDB = new ClientVisitSqlLiteDB(this);
    ImageSqlliteHandler imageSqlliteHandler = new ImageSqlliteHandler(this);
    DBLocationBackgroundArray dbLocationBackgroundArray = new DBLocationBackgroundArray(this);
    Common common = new Common(ClientVisitDataSendService.this);

    /**
     * Shared by createNotificationChannel and the notification builder; on Android O and later the
     * ids must match for the foreground notification to be shown.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    public ClientVisitDataSendService() {
    }

    /**
     * Returning null means clients can only start this service, never bind to it.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Replaced in onCreate; onDestroy removes mHandlerTask from whichever handler the field holds
     * at that time.
     */
    Handler mHandler = new Handler();

    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            System.out.println("scheduleNext method called");
        }
    };

    @Override
    public void onCreate() {

        System.out.println("Bind method");
        // The channel has to exist before startForeground on Android O and later, so it is created
        // first.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, ClientVisitDataSendService.class);
        // Tapping the notification delivers another start command to this service, which triggers
        // one more sync pass.
        PendingIntent pendingIntent = PendingIntent.getService(this,
                0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("ProManager notification services working fine")
                .setContentText("ProManager")
                .setSmallIcon(R.drawable.ic_action_notification)
                .setContentIntent(pendingIntent)
                .build();

        // Calling startForeground in onCreate makes the service foreground before the first
        // onStartCommand arrives; id 1 identifies the ongoing notification.
        startForeground(1, notification);

        dbObjectLoc = new DBLocationBackground(ClientVisitDataSendService.this);
        locationArrayObject = new DBLocationBackgroundArray(ClientVisitDataSendService.this);
        cd = new ConnectionDetector(getApplicationContext());
        dbadpter=new DBAdapter(this);
        // Runs before any sync, because onStartCommand always follows onCreate, so comId and
        // mobileNum are already set when requests are built.
        getCompanyInforamationData();

        // Creates a new handler on the thread running onCreate, replacing the one made at field
        // initialization.
        mHandler= new Handler();
        System.out.println("Client Visit data Service Started.............");
        super.onCreate();
    }

    private void createNotificationChannel() {
        // Notification channels exist only from API 26; on older versions the builder simply
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Every returned row overwrites the same fields, so the last row wins: with two rows, the
     * second row's ids are kept. With no rows the fields stay null.
     */
    private void getCompanyInforamationData(){
        dbadpter.open();
        Cursor cursor = dbadpter.getacomempData();
        if(cursor.moveToFirst()) {
            do {
                DisplayCompanyInformation(cursor);
            }while(cursor.moveToNext());
        }
        dbadpter.close();
    }

    /**
     * Columns are read by position (6 employee, 7 company, 0 mobile), so this depends on the
     * column order of the query in getacomempData.
     */
    private void DisplayCompanyInformation(Cursor cursor) {
        empId =cursor.getString(6);
        comId =cursor.getString(7);
        mobileNum= cursor.getString(0);
        System.out.println("Company id--"+comId );
        System.out.println("Employee id--"+empId );
        System.out.println("mobileNum--"+mobileNum );
    }

    /**
     * Each start command, including a restart by the system after START_STICKY when the intent may
     * be null, runs one sync pass; the intent is not read, and any exception is caught so one
     * failed pass does not stop the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            ping();

        }catch(Exception e)
        {
            e.printStackTrace();

        }

        return START_STICKY;
    }

    private void ping() throws JSONException {
        System.out.println("ping method called");

        checkInternetToSendData();
    }

    /**
     * Nothing is scheduled when offline; the next start command checks again.
     */
    private void checkInternetToSendData() throws JSONException {

        isInternetPresent = cd.isConnectingToInternet();
        if(isInternetPresent){
            System.out.println("Inside btn");
            // AsyncTask.execute uses a serial executor, so passes started by repeated start
            // commands run one after another; the argument 10 is not read by doInBackground.
            new EmployeeSetupInner().execute(10);
        }

    }


    /**
     * Moves the database reads and request setup off the main thread; it returns null and defines
     * no completion step.
     */
    private class EmployeeSetupInner extends AsyncTask<Integer, Integer, String> {


        @Override
        protected String doInBackground(Integer... arg0) {
            try {
                // An exception thrown by any step ends the rest of this pass, so later steps wait
                // for the next start.
                syncClientVisitRecords();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return null;


        }




    }

    /**
     * Steps run in this order: headers, finished headers, visit details, images, then location
     * array, GPS status and last location. The requests are asynchronous, so this is the order
     * they are issued, not the order in which they complete or are flagged.
     */
    private void syncClientVisitRecords() throws JSONException {

        //For send client visit data
        getClientVisitHeaderRecord();
        getClientVisitHeaderFinish();
        getClientVisitItemRecord();
        getClientVisitImageRecord();
        //Background location data
        getBackgroundRecord();
        getBackgroundLocationStatusUpdate();
        getLastLocation();
    }

    /**
     * Sends the string Common returns for the location table together with mobileNum; success
     * changes no local flag, so the same value can be sent on every pass.
     */
    private void getLastLocation() {
        String lastLocation = "not_found";
        dbObjectLoc = dbObjectLoc;
        lastLocation = common.getBackgroundLastLocation("location"," * "," 1 ");
        // "not_found" is Common's marker for nothing to send, so no request is made.
        if(!lastLocation.equals("not_found")) {
            common.printLine("lastLocation" + lastLocation);
            Api.getClient().setbackgroundLastLocation("211", mobileNum, lastLocation.toString(), new Callback<List<ClientVisitParser>>() {
                @Override
                public void success(List<ClientVisitParser> clientVisitResponse, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        System.out.println("Error" + error.toString());
                        // A network failure carries no response, so getResponse or getCause can be
                        // null; the surrounding catch absorbs the resulting exception and the
                        // callback never throws.
                        common.printLine("Error Body" + error.getResponse().toString());
                        common.printLine("Error Body" + error.getCause().toString());
                    } catch (Exception e) {

                    }
                }

            });
        }
    }

    /**
     * Sends unsynced gps_setting rows; the server answers with a list of row ids and update dates
     * that decides which rows are flagged.
     */
    private void getBackgroundLocationStatusUpdate() {
        String locationGPSStatus = "not_found";
        dbLocationBackgroundArray = dbLocationBackgroundArray;
        locationGPSStatus = common.getBackgroundLocationStatus("gps_setting"," * "," syncflag='0' ");
        if(!locationGPSStatus.equals("not_found")) {
            common.printLine("getBackgroundLocationStatusUpdate" + locationGPSStatus);
            Api.getClient().setbackgroundData("210", locationGPSStatus.toString(), new Callback<List<ClientVisitParser>>() {
                @Override
                public void success(List<ClientVisitParser> clientVisitResponse, Response response) {

                    try {
                        dbLocationBackgroundArray.open();
                        String rowId, updatedDate, whereClause;
                        ContentValues clientVisitHeaderValues = new ContentValues();
                        clientVisitHeaderValues.put("syncflag", "1");
                        String previousDateToCheck = common.getPreviousDate();
                        for (int i = 0; i < clientVisitResponse.size(); i++) {
                            rowId = clientVisitResponse.get(i).getRow_id();
                            updatedDate = clientVisitResponse.get(i).getUpdate_date();
                            // Only rows reported with the previous day's date are marked as synced
                            if (previousDateToCheck.equals(updatedDate)) {
                                // sqlEscapeString quotes the id, so row 42 gives "_id = '42'".
                                // Example: if the reply lists rows 42 and 43 and only 42 carries
                                // the previous day's date, only 42 gets syncflag 1 and 43 is sent
                                // again next pass.
                                whereClause = "_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(rowId));
                                dbLocationBackgroundArray.updateRecord("gps_setting", clientVisitHeaderValues, whereClause);
                            }
                        }
                        // One connection is opened before the loop and closed after it, covering
                        // every update in this reply.
                        dbLocationBackgroundArray.close();

                    } catch (Exception e) {
                        common.printLine("Exception update" + e.toString());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        System.out.println("Error" + error.toString());
                        common.printLine("Error Body" + error.getResponse().toString());
                        common.printLine("Error Body" + error.getCause().toString());
                    } catch (Exception e) {

                    }
                }

            });
        }
    }

    /**
     * Same flow as the GPS status step but for locationarray rows, matched on locsn; replies that
     * do not carry the previous day's date leave the row at syncflag 0.
     */
    private void getBackgroundRecord() {
        String backgroundRecord = "not_found";
        dbLocationBackgroundArray = dbLocationBackgroundArray;
        backgroundRecord = common.getBackgroundLocationArry("locationarray"," * "," syncflag='0' ");
        if(!backgroundRecord.equals("not_found")) {
            common.printLine("getBackgroundRecord" + backgroundRecord);
            // The first argument is a request code passed to the API alongside the JSON string of
            // unsynced rows.
            Api.getClient().setbackgroundData("209", backgroundRecord.toString(), new Callback<List<ClientVisitParser>>() {
                @Override
                public void success(List<ClientVisitParser> clientVisitResponse, Response response) {
                    try{
                        dbLocationBackgroundArray.open();
                        String rowId,updatedDate,whereClause;
                        ContentValues clientVisitHeaderValues = new ContentValues();
                        clientVisitHeaderValues.put("syncflag", "1");
                        String previousDateToCheck =common.getPreviousDate();
                        for (int i = 0; i< clientVisitResponse.size(); i++){
                            rowId = clientVisitResponse.get(i).getRow_id();
                            updatedDate = clientVisitResponse.get(i).getUpdate_date();
                            if(previousDateToCheck.equals(updatedDate)){
                                whereClause = "locsn = " + DatabaseUtils.sqlEscapeString(String.valueOf(rowId));
                                dbLocationBackgroundArray.updateRecord("locationarray", clientVisitHeaderValues, whereClause);
                            }
                        }
                        dbLocationBackgroundArray.close();

                    }catch(Exception e){
                        common.printLine("Exception update"+e.toString());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }

            });
        }
    }

    /**
     * Collects unsynced image rows as a JSON string; the upload, not this method, flags them after
     * success.
     */
    private void getClientVisitImageRecord() {
        String imageRecord = "not_found";
        imageSqlliteHandler = imageSqlliteHandler;
        imageRecord = common.getImageRecord("tour_client_visit_image"," * "," image_syn_flag ='0' ");
        if(!imageRecord.equals("not_found")) {
            common.printLine("All Image data" + imageRecord);
            uploadMultipleFile(imageRecord);
        }
    }

    /**
     * Uses a Retrofit 2 client built on every call rather than the shared Api client, because the
     * upload is multipart. The image JSON is parsed twice: here for the file paths and again in
     * onResponse for the keys to flag.
     */
    private void uploadMultipleFile(String imageRecord) {
        ApiService api =null;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.visitsync.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        List<MultipartBody.Part> multiRequestBody = new ArrayList<>();
        api = retrofit.create(ApiService.class);

        ArrayList<String> image_Paths = new ArrayList<String>();
        try {
            // A parse failure is only printed; any paths read before it are still uploaded, and an
            // empty list still sends a request with zero files.
            JSONArray array = new JSONArray(imageRecord);
            for (int j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                String imagePath = object.getString("image_path");
                image_Paths.add(imagePath);
            }
        }catch (Exception e){

            System.out.println("Exception"+e.getMessage());
        }

        for (int i = 0; i < image_Paths.size(); i++){
            // Parts are named by position: three rows give image0, image1 and image2.
            multiRequestBody.add(prepareFilePart("image" + i, image_Paths.get(i).toString())); //add each part to the list
        }


        // The company id, the file count (for three parts, "3") and the full image JSON go as
        // plain form fields beside the files.
        RequestBody ii = RequestBody.create(MultipartBody.FORM, comId);
        RequestBody no_of_file = RequestBody.create(MultipartBody.FORM, multiRequestBody.size() +"");


        RequestBody description = RequestBody.create(MultipartBody.FORM, imageRecord);
        retrofit2.Call<ResponseBody> call = api.uploadClientImage(description, ii, no_of_file, multiRequestBody);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                System.out.println("File Upload"+response.message());
                // Only an HTTP reason phrase of exactly "OK" counts as success; any other reply
                // leaves image_syn_flag at 0.
                if(response.message().equals("OK")){
                    try {
                        String tourid,legId;
                        JSONArray jsonArrayItemRecord = new JSONArray(imageRecord);
                        imageSqlliteHandler.open();
                        for (int i = 0; i < jsonArrayItemRecord.length(); i++) {
                            JSONObject object = jsonArrayItemRecord.getJSONObject(i);
                            tourid = object.getString("tour_id");
                            legId = object.getString("tour_leg_id");
                            ContentValues clientVisitHeaderValues = new ContentValues();
                            clientVisitHeaderValues.put("image_syn_flag", "1");

                            // Rows are matched by tour and leg, not by image id: tour_id 5 with
                            // leg 2 gives "tour_id = '5' and legid='2'", which updates every image
                            // row with that pair.
                            String whereClausehaader = "tour_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(tourid)) + " and legid=" + DatabaseUtils.sqlEscapeString(String.valueOf(legId));
                            int image_update =imageSqlliteHandler.updateRecord("tour_client_visit_image", clientVisitHeaderValues, whereClausehaader);
                            common.printLine("Update Record"+image_update);
                        }
                        // Close is reached only when the whole loop succeeds.
                        imageSqlliteHandler.close();
                    }catch(Exception e){
                        common.printLine("Exception image update"+e);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * The file is read when OkHttp writes the request body, so a missing file makes the upload
     * fail at send time, not here; the part's filename is the last segment of the path.
     */
    private MultipartBody.Part prepareFilePart(String partName, String  image_path) {
        File file = new File(image_path);
        RequestBody requestBody = RequestBody.create(MediaType.parse(image_path), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestBody);
    }


    /**
     * Sends unsynced client_visit_details rows; every row id in the reply is flagged with
     * remotesynflag 1 through Common, with no date check, unlike the location steps.
     */
    private void getClientVisitItemRecord() {
        String itemRecord = "not_found";
        itemRecord = common.getItemDetailsRecord("client_visit_details"," * "," remotesynflag ='0' ");
        common.printLine("All Header data" + itemRecord);
        if(!itemRecord.equals("not_found")) {
            Api.getClient().setClientVisitItem("208", itemRecord.toString(), new Callback<List<ClientVisitParser>>() {
                @Override
                public void success(List<ClientVisitParser> clientVisitResponse, Response response) {
                    try{
                        String rowId,whereClause;
                        ContentValues clientVisitHeaderValues = new ContentValues();
                        clientVisitHeaderValues.put("remotesynflag", "1");
                        for (int i = 0; i< clientVisitResponse.size(); i++){
                            rowId = clientVisitResponse.get(i).getRow_id();
                            whereClause = "_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(rowId));
                            // The returned count is the number of rows updated; 0 means the reply
                            // held an id with no matching local row.
                            int clientVisistHeaderUpdate =common.updateRecord("client_visit_details", clientVisitHeaderValues, whereClause);
                            common.printLine("Update Record"+clientVisistHeaderUpdate);
                        }

                    }catch(Exception e){
                        common.printLine("Exception update"+e.toString());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        System.out.println("Error" + error.toString());
                        common.printLine("Error Body" + error.getResponse().toString());
                        common.printLine("Error Body" + error.getCause().toString());
                    } catch (Exception e) {

                    }
                }

            });
        }
    }

    /**
     * Sends headers not yet pushed; the reply identifies rows by header row id, matched against
     * the _sn column.
     */
    private void getClientVisitHeaderRecord() {
        String headerrecord = "not_found";
        headerrecord = common.getHeaderRecord("client_visit_header"," * "," remotesynflag ='0' ");
        common.printLine("All Header data" + headerrecord);
        if(!headerrecord.equals("not_found")) {
            Api.getClient().setClientVisitHeader("207", headerrecord.toString(), new Callback<List<ClientVisitParser>>() {
                @Override
                public void success(List<ClientVisitParser> clientVisitResponse, Response response) {
                    try{
                        String rowId,whereClause;
                        ContentValues clientVisitHeaderValues = new ContentValues();
                        clientVisitHeaderValues.put("remotesynflag", "1");
                        for (int i = 0; i< clientVisitResponse.size(); i++){
                            rowId = clientVisitResponse.get(i).getHeader_row_id();
                            whereClause = "_sn = " + DatabaseUtils.sqlEscapeString(String.valueOf(rowId));
                            int clientVisistHeaderUpdate =common.updateRecord("client_visit_header", clientVisitHeaderValues, whereClause);
                            common.printLine("Update Header Row"+clientVisistHeaderUpdate);
                        }
                    }catch(Exception e){
                        common.printLine("Exception update"+e.toString());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        System.out.println("Error" + error.toString());
                        common.printLine("Error Body" + error.getResponse().toString());
                        common.printLine("Error Body" + error.getCause().toString());
                    } catch (Exception e) {

                    }
                }

            });
        }
    }
    /**
     * Picks only completed tours whose completion has not been pushed and tracks them with
     * flag_sync, a different column from remotesynflag, so the same header can be sent by both the
     * header step and this step.
     */
    private void getClientVisitHeaderFinish() {
        String headerrecord = "not_found";
        headerrecord = common.getHeaderRecord("client_visit_header"," * "," tour_id_complete ='1' and flag_sync='0' ");
        common.printLine("All Header Finish Data" + headerrecord);
        if(!headerrecord.equals("not_found")) {
            // Uses the same header endpoint as getClientVisitHeaderRecord, with a different
            // request code.
            Api.getClient().setClientVisitHeader("212", headerrecord.toString(), new Callback<List<ClientVisitParser>>() {
                @Override
                public void success(List<ClientVisitParser> clientVisitResponse, Response response) {
                    try{
                        String rowId,whereClause;
                        ContentValues clientVisitHeaderValues = new ContentValues();
                        clientVisitHeaderValues.put("flag_sync", "1");
                        for (int i = 0; i< clientVisitResponse.size(); i++){
                            rowId = clientVisitResponse.get(i).getHeader_row_id();
                            whereClause = "_sn = " + DatabaseUtils.sqlEscapeString(String.valueOf(rowId));
                            int clientVisistHeaderUpdate =common.updateRecord("client_visit_header", clientVisitHeaderValues, whereClause);
                            common.printLine("Update Header Row"+clientVisistHeaderUpdate);
                        }
                    }catch(Exception e){
                        common.printLine("Exception update"+e.toString());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    try {
                        System.out.println("Error" + error.toString());
                        common.printLine("Error Body" + error.getResponse().toString());
                        common.printLine("Error Body" + error.getCause().toString());
                    } catch (Exception e) {

                    }
                }

            });
        }
    }

    /**
     * Walks every row from getAllDataFlag and posts each one synchronously on the calling thread,
     * one row at a time.
     */
    private void  sendTourLocationToMYSQL(){

        locationArrayObject.open();

        Cursor arrayCursor = locationArrayObject.getAllDataFlag();

        if(arrayCursor.moveToFirst()) {
            System.out.println("====================================Table Tour Location Data is Coming============================");
            do {

                // Each row is copied into the shared fields and posted before the cursor moves, so
                // the fields always describe the row being sent.
                displayLocationTableData(arrayCursor);
            }while(arrayCursor.moveToNext());


        }
        else
            System.out.println("No records found from location table");

        locationArrayObject.close();
    }

    /**
     * Columns are read by position: 0 row number, 1 company, 2 employee, 3 date, 4 location, 5
     * sync flag.
     */
    private void displayLocationTableData(Cursor cursor){
        System.out.println("====================================Table Location Array============================");
        location_array_sn = cursor.getString(0);
        location_array_companyid =cursor.getString(1);
        location_array_employeeid =cursor.getString(2);
        location_array_date =cursor.getString(3);
        location_array_location =cursor.getString(4);
        location_array_syncflag =cursor.getString(5);
        System.out.println("=============================================================================");

        System.out.println("location_array_sn: "+location_array_sn);
        System.out.println("location_array_companyid: "+location_array_companyid);
        System.out.println("location_array_employeeid: "+location_array_employeeid);
        System.out.println("location_array_date: "+location_array_date);
        System.out.println("location_array_location: "+location_array_location);
        System.out.println("location_array_syncflag: "+location_array_syncflag);
        System.out.println("=============================================================================");
        sendDataToLocationTableMYSQL(location_array_companyid, location_array_employeeid, location_array_date, location_array_location);

    }

    /**
     * Builds an URL-encoded form with the row's values and a constant dm_c field, posts it, and
     * flags the row only when the JSON reply has re equal to success.
     */
    private void sendDataToLocationTableMYSQL(String location_array_companyid, String location_array_employeeid, String location_array_date, String location_array_location) {
        ArrayList<NameValuePair> url_data = new ArrayList<NameValuePair>();
        url_data.add(new BasicNameValuePair("company_id",location_array_companyid));
        url_data.add(new BasicNameValuePair("employee_id",location_array_employeeid));
        url_data.add(new BasicNameValuePair("date",location_array_date));
        url_data.add(new BasicNameValuePair("location",location_array_location));
        url_data.add(new BasicNameValuePair("dm_c","11"));
        // Needed because this method performs blocking network I/O on whatever thread calls it.
        StrictMode.setThreadPolicy(policy);
        try{
            System.out.println("Time out error code");
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 3000;
            // Only connecting is limited, to 3000 ms; no socket read timeout is set here.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            HttpClient httpClient=new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost("https://visitsync.example/promanager_new/db_controller.php");
            httppost.setEntity(new UrlEncodedFormEntity(url_data));
            HttpResponse response=httpClient.execute(httppost);
            HttpEntity entity=response.getEntity();
            is=entity.getContent();
            Log.e("log_tag", "connection success to mysql for location table");

        }catch(Exception e){
            isFlagtimeOut=true;
            Log.e("log_tag", "Error in http connection "+e.toString());

        }
        try{
            // The reply is decoded as ISO-8859-1 through an 8-character buffer, and every line
            // gets a trailing newline.
            BufferedReader reader=new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb=new StringBuilder();
            String line=null;
            while ((line=reader.readLine())!=null){
                sb.append(line+"\n");
            }
            is.close();
            result=sb.toString();
        }catch(Exception e){
            isFlagtimeOut=true;
            Log.e("log_tag", "Error converting result "+e.toString());
        }
//parse json data
        try{
            // An empty result makes the JSONObject constructor throw a JSONException, which the
            // catch below records as a failure.
            if(result==null){
                result="";
            }
            JSONObject json_data=new JSONObject(result);
            // A reply such as {"re":"success"} flags the row; any other value leaves it unsynced
            // without setting the flag.
            String code=(json_data.getString("re"));
            System.out.println("result----------"+code);
            if(code.equals("success")){
                System.out.println("Data send Successfully table location");

                locationArrayObject.open();
                // Uses location_array_sn from the shared field, not a parameter, so it must still
                // hold the row just posted.
                locationArrayObject.updateRemotesynflagLocation(location_array_sn, "1");

                System.out.println("Data Update Successfully table location");
                locationArrayObject.close();
                isFlagtimeOut=false;
            }
        }
        catch(JSONException e){
            isFlagtimeOut=true;
            Log.e("log_tag", "Error parsing data code return--------------- "+e.toString());
            if(isFlagtimeOut)
            {}
        }
    }

    @Override
    public void onDestroy() {
        // Removes any pending run of mHandlerTask so nothing runs on the handler after the service
        // is gone.
        mHandler.removeCallbacks(mHandlerTask);
        System.out.println("Service Destroy----------------------------------------Client Visit Data Send Service ");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("Cancel Alarm ");
        Intent intent = new Intent(this, ClientVisitDataSendService.class);
        // PendingIntents match on an equal intent and request code 0, so this cancels any alarm
        // registered with the same service intent; the running service itself is not stopped here.
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmService = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmService.cancel(pendingIntent);
        super.onTaskRemoved(rootIntent);
    }


}
