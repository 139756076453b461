/*
 * A test screen whose buttons each run one diagnostic action against local SQLite tables,
 * WorkManager jobs or a background service, logging results through Common. Location work is
 * grouped under one tag, so one button can cancel what the others scheduled. setService walks
 * every client visit row through showRecord, which appends one JSON object per row to the shared
 * jsonArrayItem; setInsertDatabase posts that array and marks the rows the server names as synced.
 * uploadMultipleFile turns a JSON array of image records into a multipart upload and, on an "OK"
 * reply, flags the matching image rows as synced. contentValues is shared: the update button adds
 * to the same instance, while both network callbacks replace it before use.
 */
package com.mireto.promanager;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.mireto.promanager.api.Api;
import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.database.ImageSqlliteHandler;
import com.mireto.promanager.general.Common;
import com.mireto.promanager.handler.ApiService;
import com.mireto.promanager.pojo.ClientVisitParser;
import com.mireto.promanager.utility.BackgroundStartWorker;
import com.mireto.promanager.utility.BackgroundStopWorker;
import com.mireto.promanager.utility.BackgroundWorker;
import com.mireto.promanager.utility.ClientVisitDataSendService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Activity wiring nine buttons in onCreate; the helpers below are built once per activity instance
 * and used from button handlers and network callbacks.
 */
public class TestActivity extends AppCompatActivity {
    /**
     * Self reference used as the Context for the helper objects and for starting the sync service
     * from inside anonymous listeners.
     */
    TestActivity activeClass = this;
    Common common = new Common(activeClass);
    /**
     * Never cleared, so each setService run appends its rows after those from earlier runs, and
     * setInsertDatabase sends everything gathered so far.
     */
    JSONArray jsonArrayItem = new JSONArray();
    JSONObject jsonObjectItem = new JSONObject();
    /**
     * Shared across handlers; the update button keeps adding to the same instance, so any keys put
     * elsewhere stay in it unless a callback replaces it first.
     */
    ContentValues contentValues = new ContentValues();
    ClientVisitSqlLiteDB clientVisitSqlLiteDB = new ClientVisitSqlLiteDB(this);
    ImageSqlliteHandler imageSqlliteHandler = new ImageSqlliteHandler(activeClass);
    DBLocationBackgroundArray dbLocationBackgroundArray = new DBLocationBackgroundArray(activeClass);
    String tourId ="";

    /**
     * Tag put on the periodic worker and the delayed start worker, so cancelAllWorkByTag with it
     * removes both kinds together.
     */
    public static final String LOCATION_WORK_TAG = "BACKGROUND_LOCATION";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        final Button serviceButton = findViewById(R.id.button5);
        final Button updateButton = findViewById(R.id.button_update);
        final Button syncButton = findViewById(R.id.button_sync);
        final Button imageDataButton = findViewById(R.id.button_image_data);
        final Button workerButton = findViewById(R.id.button_start_worker);
        final Button backgroundButton = findViewById(R.id.button_back);
        final Button stopButton = findViewById(R.id.button_stop_worker);
        final Button checkRunningButton = findViewById(R.id.button_check_running);
        final Button dateButton = findViewById(R.id.button_pre_date);

        // Enqueues BackgroundStopWorker once, right away, with no tag or constraints, so the stop
        // button's tag cancel does not remove it.
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneTimeWorkRequest backgroundStopWorker =
                        new OneTimeWorkRequest.Builder(BackgroundStopWorker.class)
                                .build();
                WorkManager.getInstance().enqueue(backgroundStopWorker);
            }
        });

        imageDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both BETWEEN bounds are the same text, so only rows whose time_in string equals
                // that exact time are counted.
                String alterWhereClause = "time_in" +" " + "BETWEEN" + " " + "'" + "12:20:42" + "'"+ " " + "and"  + " " + "'"+ "12:20:42" + "'";
                clientVisitSqlLiteDB.open();
                Cursor cursor = clientVisitSqlLiteDB.showRecord("client_visit_details"," * ",alterWhereClause);
                int count = cursor.getCount();
                // The logged value is the number of rows the query returned for that window.
                common.printLine("Row count" + count);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every pending or periodic request carrying the tag, both the 20 minute
                // worker and the delayed start worker.
                WorkManager.getInstance().cancelAllWorkByTag(LOCATION_WORK_TAG);
                common.showToast("Stop Work");
            }
        });


        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A where clause of 1 is true for every row, so the whole location array table is
                // read.
                String whereClause = " 1 " ;
                String selectItem =  " * ";
                String locationArray = common.getBackgroundLocationArry("locationarray",selectItem,whereClause);
                common.printLine("Background Location Array" + locationArray);
            }
        });

        checkRunningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works out the delay from now until 10:15:00.000, moving one day ahead only when
                // now is before the value returned by common.getDate(); Calendar.before yields
                // true only when that value is a Calendar.
                Calendar alterTime = Calendar.getInstance();
                long alterTimeLong = alterTime.getTimeInMillis();
                // Example with no day shift: at 09:00 the target is 10:15 the same day, giving
                // 4,500,000 ms; at 11:00 it gives minus 2,700,000 ms, since the target stays on
                // today.
                if (alterTime.before(common.getDate())) {
                    alterTime.add(Calendar.HOUR_OF_DAY, 24);
                }
                alterTime.set(Calendar.HOUR_OF_DAY, 10);
                alterTime.set(Calendar.MINUTE, 15);
                alterTime.set(Calendar.SECOND, 0);
                alterTime.set(Calendar.MILLISECOND, 0);
                // Difference in milliseconds between the 10:15 target and the moment captured
                // above, used as the initial delay.
                long timeCal = (alterTime.getTimeInMillis() - alterTimeLong);

                final WorkManager workManager = WorkManager.getInstance();
                final Constraints simpleRequestConstraints = new Constraints.Builder()
                        .setRequiresBatteryNotLow(true)
                        .build();
               // Cancels every tagged request first, so the one-time start worker replaces both
               // the periodic worker and any earlier start request.
               workManager.cancelAllWorkByTag(LOCATION_WORK_TAG);
               // One-time request so the start worker runs only once after the delay
                OneTimeWorkRequest backgroundWorker = new OneTimeWorkRequest.Builder(BackgroundStartWorker.class)
                                .setConstraints(simpleRequestConstraints)
                                .setInitialDelay(timeCal, TimeUnit.MILLISECONDS)
                                .addTag(LOCATION_WORK_TAG)
                                .build();
               workManager.enqueue(backgroundWorker);
            }
        });


        workerButton.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
               // Only low battery blocks these runs; setRequiresDeviceIdle(false) leaves device
               // idle state out of the rules.
               final Constraints simpleRequestConstraints = new Constraints.Builder()
                       .setRequiresBatteryNotLow(true)
                       .setRequiresDeviceIdle(false)
                       .build();
                // Repeats BackgroundWorker every 20 minutes, above WorkManager's 15 minute
                // minimum; plain enqueue adds a new periodic request on each click rather than
                // replacing one.
                PeriodicWorkRequest dataWork =
                        new PeriodicWorkRequest.Builder(BackgroundWorker.class,20L, TimeUnit.MINUTES)
                       .setConstraints(simpleRequestConstraints)
                        .addTag(LOCATION_WORK_TAG)
                        .build();
               WorkManager.getInstance().enqueue(dataWork);
           }
        });


       updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // Added to the shared instance, then applied to row 10 only; the log shows
                    // whatever count updateRecord returns.
                    contentValues.put("remotesynflag","1");
                    String rowId = "10";
                    String alterWhereClause = "_id" +" = " + "'"+ rowId + "'";
                    int update = common.updateRecord("client_visit_details",contentValues,alterWhereClause);
                    common.printLine("Update Record" + update);
                }
                catch (Exception e){
                    // Any exception from the update is only logged, so the click never crashes the
                    // screen.
                    common.printLine("Error" + e);
                }

            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs every client visit row and collects each as JSON in jsonArrayItem.
                setService();
            }
        });
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ClientVisitDataSendService through an explicit intent; what it sends is
                // decided inside the service.
                activeClass.startService(new Intent(activeClass, ClientVisitDataSendService.class));
            }
        });

    }

    /**
     * Expects a JSON array string whose items carry image_path, tour_id and tour_leg_id. A parse
     * error stops collecting paths at the bad item, but the upload still goes out with the paths
     * gathered before it.
     */
    private void uploadMultipleFile(final String imageRecordArr) {
        // A new Retrofit client is built on each call, with Gson converting response bodies.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://www.fieldservice.example")
                .addConverterFactory(GsonConverterFactory.create());
        List<MultipartBody.Part> imageList = new ArrayList<>();
        Retrofit retrofit = builder.build();
         ApiService service = retrofit.create(ApiService.class);
        ArrayList<String> fileList = new ArrayList<>();
        try{
            JSONArray imageRecord = new JSONArray(imageRecordArr);
            for(int i=0;i<imageRecord.length();i++){
                JSONObject imageRecordItem = imageRecord.getJSONObject(i);
                String imageName = imageRecordItem.getString("image_path");
                fileList.add(imageName);
            }
        }
        catch (Exception e){
            System.out.println("Exception" + e.getMessage());
        }



        for (int index = 0; index  < fileList.size(); index++) {
            // Part names follow the list order, image0, image1 and so on, which the server can
            // match against the count field.
            imageList.add(prepareFilePart("image" + index, fileList.get(index).toString()));
        }

        // Form field with a fixed customer value, sent as multipart form data next to the files.
        RequestBody customerName = RequestBody.create(
                MultipartBody.FORM, "99999");
        // Number of file parts as text, for example "3" for three image paths.
        RequestBody imageLength = RequestBody.create(
                MultipartBody.FORM, "" + imageList.size());

        // The full image record array is also sent as a form field, so the server receives tour
        // and leg ids next to the files.
        RequestBody fileArray = RequestBody.create(
                MultipartBody.FORM,imageRecordArr);
        Call<ResponseBody> call = service.uploadClientImage(fileArray,customerName,imageLength,imageList);
        // Runs the request off the calling thread; on Android, Retrofit delivers these callbacks
        // on the main thread.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String message = response.message();
                System.out.println("File Upload" + message);
                // Success is judged by the HTTP reason phrase, not the status code, so other
                // phrases leave the image rows untouched.
                if(message.equals("OK")){
                    try{
                        // Parses the array again so that each uploaded record marks its own rows.
                        JSONArray imageRecord = new JSONArray(imageRecordArr);
                        imageSqlliteHandler.open();
                        for(int i=0;i<imageRecord.length();i++){
                            JSONObject imageRecordItem = imageRecord.getJSONObject(i);
                            String tourId = imageRecordItem.getString("tour_id");
                            String tourLegId = imageRecordItem.getString("tour_leg_id");
                            // Fresh values for each record, so keys put by other handlers, such as
                            // remotesynflag, do not go into the image table update.
                            contentValues = new ContentValues();
                            contentValues.put("image_syn_flag","1");
                            // sqlEscapeString wraps each id in single quotes and doubles any quote
                            // inside it; one record may match several rows sharing the tour and
                            // leg.
                            String alterWhereClause = "tour_id" + " = " + DatabaseUtils.sqlEscapeString(tourId) + " and legid=" + DatabaseUtils.sqlEscapeString(tourLegId);
                            int update = imageSqlliteHandler.updateRecord("tour_client_visit_image",contentValues,alterWhereClause);
                            common.printLine("Update Record" + update);
                        }
                        imageSqlliteHandler.close();
                    }
                    catch (Exception e){
                        common.printLine("Exception image update"+e);
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // A failure only logs, so image rows keep their current sync flag.
                System.out.println("Error Upload" + t.getMessage());
            }
        });
    }

    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, String fileUri) {
        // Builds a form part from a local file path, using the file's own name as the uploaded
        // filename and its bytes as the body.
        File file = new File(fileUri);
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(
                MediaType.parse(fileUri),
                file
        );
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Reads every header row but shows only the last one; an empty table gives a false moveToLast,
     * so nothing is logged.
     */
    private void getHeaderTable() {
        String selectItem=" * ";
        String whereClause =" 1 ";
        Cursor clientCursor = common.fetchResult("client_visit_header", selectItem, whereClause);
        if(clientCursor.moveToLast()){
                showHeaderRecord(clientCursor);
        }

    }

    /**
     * Reads columns by position 0 to 5, so the output depends on the column order of
     * client_visit_header.
     */
    private void showHeaderRecord(Cursor clientCursor) {
        common.printLine("Id"+clientCursor.getString(0));
        common.printLine("Tour Id"+clientCursor.getString(1));
        common.printLine("Tour Completed"+clientCursor.getString(2));
        common.printLine("Remote Sync Flag"+clientCursor.getString(3));
        common.printLine("Title"+clientCursor.getString(4));
        common.printLine("Sync Flag"+clientCursor.getString(5));

    }

    /**
     * The do-while after moveToFirst makes sure the first row is handled before moving on; an
     * empty table logs nothing, not even the array.
     */
    private  void setService(){
        String selectItem=" * ";
        String whereClause = " 1 ";
        Cursor clientCursor = common.fetchResult("client_visit_details", selectItem, whereClause);
        if(clientCursor.moveToFirst()){
           do{
               showRecord(clientCursor);
           }
           while (clientCursor.moveToNext());
            common.printLine("JSON ARRAY" + jsonArrayItem.toString());
        }
    }

    /**
     * Shows a modal dialog that cannot be cancelled; both callbacks dismiss it, so it stays until
     * the request ends either way.
     */
    private void setInsertDatabase(){

        final ProgressDialog progressDialog = new ProgressDialog(activeClass);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        // Sends the collected visit JSON with a fixed id and empty extra fields through the older
        // Retrofit callback API.
        Api.getClient().setClientItem("206", jsonArrayItem.toString(), "", "","","","",new retrofit.Callback<List<ClientVisitParser>>() {
            @Override
            public void success(List<ClientVisitParser> clientItem, retrofit.client.Response response) {
                progressDialog.dismiss();
                clientVisitSqlLiteDB.open();

                // Rows are marked only when the reply is non-empty and its first item's error is
                // not the empty string; a null error also passes. Then every item's row_id is
                // flagged, for example ids 3 and 5 from a two-item reply.
                if (!clientItem.isEmpty() && clientItem.get(0) !=null && !"".equals(clientItem.get(0).getError())) {
                    for(int index=0;index<clientItem.size();index++){
                        common.printLine("Error" + clientItem.get(index).getError());
                        contentValues = new ContentValues();
                        String rowId = clientItem.get(index).getRow_id();
                        contentValues.put("remotesynflag","1");
                        // Escapes the server-supplied row id, so a quote inside it cannot break
                        // the where clause.
                        String alterWhereClause = "_id" +" = " + DatabaseUtils.sqlEscapeString(rowId);
                        int update = common.updateRecord("client_visit_details",contentValues,alterWhereClause);
                        common.printLine("Update Record" + update);
                    }
                }
                clientVisitSqlLiteDB.close();
            }

            @Override
            public void failure(RetrofitError error) {
                // The failure path only logs the HTTP response and cause; no row's flag is
                // changed.
                progressDialog.dismiss();
                System.out.println("Error"+error.toString());
                common.printLine("Error Body" + error.getResponse());
                common.printLine("Error Body" + error.getCause());

            }
        });
    }

    /**
     * Reads columns 0 to 29 by position, logs 0 to 21, and builds one JSON object from the visit
     * fields; the table must have at least 30 columns in this order.
     */
    private void showRecord(Cursor clientCursor) {
        // A new object for each row is needed because the array keeps a reference to each object
        // it holds; reusing one would make every entry show the last row.
        jsonObjectItem = new JSONObject();
        common.printLine("Id"+clientCursor.getString(0));
        common.printLine("TourId"+clientCursor.getString(1));
        common.printLine("Tour Leg Id"+clientCursor.getString(2));
        common.printLine("Company Id"+clientCursor.getString(3));
        common.printLine("Employee Id"+clientCursor.getString(4));
        common.printLine("Client name"+clientCursor.getString(5));
        common.printLine("Client City"+clientCursor.getString(6));
        common.printLine("Client State"+clientCursor.getString(7));
        common.printLine("Client ORG"+clientCursor.getString(8));
        common.printLine("Follow Date"+clientCursor.getString(9));
        common.printLine("TIme In"+clientCursor.getString(10));
        common.printLine("TIme OUT"+clientCursor.getString(11));
        common.printLine("Latitude"+clientCursor.getString(12));
        common.printLine("Longitude"+clientCursor.getString(13));
        common.printLine("Comment"+clientCursor.getString(14));
        common.printLine("Tour Id Completed"+clientCursor.getString(15));
        common.printLine("Remote SysncFlag"+clientCursor.getString(16));
        common.printLine("Date In"+clientCursor.getString(17));
        common.printLine("Date OUT"+ clientCursor.getString(18));
        common.printLine("Tour Title"+ clientCursor.getString(19));
        common.printLine("Battery Status"+ clientCursor.getString(20));
        common.printLine("Last Location Flag"+ clientCursor.getString(21));
        common.printLine("-------------------------------------------------------");
        String rowId = clientCursor.getString(0);
        String tourId = clientCursor.getString(1);
        String tourLegId = clientCursor.getString(2);
        String companyId = clientCursor.getString(3);
        String employeeId = clientCursor.getString(4);
        String clientName = clientCursor.getString(5);
        String clientCity = clientCursor.getString(6);
        String clientState = clientCursor.getString(7);
        String clientOrg = clientCursor.getString(8);
        String followUpDate = clientCursor.getString(9);
        String visitInTime = clientCursor.getString(10);
        String visitOutTime = clientCursor.getString(11);
        String tourTitle = clientCursor.getString(19);
        clientOrg = clientCursor.getString(8);
        String dateIn = clientCursor.getString(17);
        String dateOut = clientCursor.getString(18);
        String latitude = clientCursor.getString(12);
        String longitude = clientCursor.getString(13);
        String comment = clientCursor.getString(14);
        String batteryStatus = clientCursor.getString(20);
        // Columns 22 to 29 are read only for the JSON, not logged, and hold customer location,
        // purpose, feedback, time spent and customer id.
        String customerLatitude = clientCursor.getString(22);
        String customerLongitude = clientCursor.getString(23);
        String visitPurpose = clientCursor.getString(24);
        String visitPurposeDetails = clientCursor.getString(25);
        String visitFeedback = clientCursor.getString(26);
        String visitFeedbackDetails = clientCursor.getString(27);
        String spendTime = clientCursor.getString(28);
        String customerId = clientCursor.getString(29);

        try
        {
            // Keys are the field names the upload expects; the server matches its reply to local
            // rows through row_id.
            jsonObjectItem.put("row_id",rowId);
            jsonObjectItem.put("company_id",companyId);
            jsonObjectItem.put("employee_id",employeeId);
            jsonObjectItem.put("tour_id",tourId);
            jsonObjectItem.put("tour_leg_id",tourLegId);
            jsonObjectItem.put("tour_title",tourTitle);
            jsonObjectItem.put("visit_purpose",visitPurpose);
            jsonObjectItem.put("visit_details",visitPurposeDetails);
            jsonObjectItem.put("client_name",clientName);
            jsonObjectItem.put("client_organization_name",clientOrg);
            jsonObjectItem.put("client_city",clientCity);
            jsonObjectItem.put("client_state",clientState);
            jsonObjectItem.put("follow_up_date",followUpDate);
            jsonObjectItem.put("time_in",visitInTime);
            jsonObjectItem.put("time_out",visitOutTime);
            jsonObjectItem.put("duration",spendTime);
            jsonObjectItem.put("date_in",dateIn);
            jsonObjectItem.put("date_out",dateOut);
            jsonObjectItem.put("visit_feedback",visitFeedback);
            jsonObjectItem.put("visit_feedback_details",visitFeedbackDetails);
            jsonObjectItem.put("employee_latitude",latitude);
            jsonObjectItem.put("employee_longitude",longitude);
            jsonObjectItem.put("client_comment",comment);
            jsonObjectItem.put("battery_status",batteryStatus);
            jsonObjectItem.put("battery_status",batteryStatus);
            jsonObjectItem.put("customer_latitude",customerLatitude);
            jsonObjectItem.put("customer_longitude",customerLongitude);
            jsonObjectItem.put("customer_id",customerId);
            // Appended only after every put succeeds; if a put throws, this row is skipped and the
            // loop moves on to the next row.
            jsonArrayItem.put(jsonObjectItem);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
