/*
 * Shared helpers for the app's screens and services, built around the Context passed to the
 * constructor. One group formats the current date and time, reads battery level and network
 * country, shows toasts and dialogs, opens the home or main screen, and checks running services
 * and location providers. A second group opens a local database helper, walks the cursor and turns
 * each row into a JSONObject in the shared jsonArrayItem, returning the array as text or
 * "not_found". A third group reads the start and end times from the first company/employee row and
 * schedules start and stop work, either as daily AlarmManager broadcasts or as WorkManager
 * one-time requests. The JSON builders reset and refill instance fields, so overlapping calls on
 * one instance would mix their rows.
 */
package com.mireto.promanager.general;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.mireto.promanager.HomeActivity;
import com.mireto.promanager.MainActivity;
import com.mireto.promanager.database.ClientVisitSqlLiteDB;
import com.mireto.promanager.database.CustomerInformationDB;
import com.mireto.promanager.database.DBAdapter;
import com.mireto.promanager.database.DBAttendance;
import com.mireto.promanager.database.DBLocationBackground;
import com.mireto.promanager.database.DBLocationBackgroundArray;
import com.mireto.promanager.database.DBSaleordermanagment;
import com.mireto.promanager.database.ImageSqlliteHandler;
import com.mireto.promanager.utility.BackgroundStartWorker;
import com.mireto.promanager.utility.BackgroundStopWorker;
import com.mireto.promanager.utility.ClientVisitBackgroundService;
import com.mireto.promanager.utility.ClientVisitDataSendService;
import com.mireto.promanager.utility.ForeGroundJobIntentService;
import com.mireto.promanager.utility.StartAlarmReceiver;
import com.mireto.promanager.utility.StopAlarmReceiver;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Common {
	/**
	 * Context for system services, database helpers, toasts, dialogs and activity starts; set once
	 * by the constructor and never replaced.
	 */
	Context ctx;
	public static final String dialogBoxTitle="Promanager";
    public static final String strUrl="https://company.example/promanager_new/db_controller.php";
	public static final String strUrlInsert="https://www.partner.example/collection/insert_collection_details_entry.php";
	public static final String BASE_API_CONTROLLER_PATH = "https://www.company.example";
	public static final String API_CONTROLLER_PATH = "/promanager_new/db_controller.php";
	/**
	 * Tag put on every delayed request from startServiceOnTime and endService, so WorkManager can
	 * look up or cancel that work as a group by tag.
	 */
	public static final String LOCATION_WORK_TAG = "BACKGROUND_LOCATION";

	ArrayList<String> userMaster = new ArrayList<String>();
	/**
	 * req collects the objects built by showRecord; reqObj holds the one being filled at the
	 * moment.
	 */
	JSONArray req = new JSONArray();
	JSONObject reqObj;
	
	/**
	 * jsonArrayItem is replaced at the start of each get...Record method and filled by its
	 * matching show... helper; jsonObjectItem is the row being converted.
	 */
	JSONArray jsonArrayItem=new JSONArray();
	JSONObject jsonObjectItem=new JSONObject();

	/**
	 * Keeps the last level read, so if the sticky battery intent comes back null the earlier value
	 * is returned, or null if none was ever read.
	 */
	String batteryLevelData;

	 public Common(Context ctx)
	 {
		 this.ctx=ctx;
	 }

	/* get Date */
	public String getDate()
	{
		// Formats now as a four-digit year, month and day joined by hyphens; each call builds its
		// own SimpleDateFormat, so no formatter is shared between callers.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		df = new SimpleDateFormat("yyyy-MM-dd");
		String convertedDate = df.format(c);
	    return convertedDate;	
	}

	public String getDateFormat1()
	{
		// Day, short month name and year, with the month name taken from the default locale.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		df = new SimpleDateFormat("dd MMM yyyy");
		String convertedDate = df.format(c);
		return convertedDate;
	}
	public String getTomarrowDate() {
		// Formatting then parsing today's date gives midnight; adding one day lets Calendar roll
		// the month and year, so the last day of a month yields the first of the next. If the
		// parse failed, cal would still hold the current time and the formatted result would still
		// be tomorrow's date.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = sdf.format(c);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cal.add(Calendar.DATE, 1);

		return sdf.format(cal.getTime());
	}
	
	public String getPreviousDate() {
		// Same midnight round trip as getTomarrowDate, going back one day; the first of a month
		// yields the last day of the previous month.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = sdf.format(c);
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(sdf.parse(strDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		cal.add(Calendar.DATE, -1);

		return sdf.format(cal.getTime());
	}

	/* get Date and Time */
	public String getDateTime()
	{
		// 24-hour clock with seconds, separated from the date by a space.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String convertedDate = df.format(c);
		return convertedDate;
	}

	public String getDateTimewithoutSpace(){
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		// The same fields as getDateTime, with an underscore instead of the space so the result
		// holds no whitespace.
		df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
		String convertedDate = df.format(c);
		return convertedDate;
	}

	public String getCountryIso(){
		// Country code of the network the phone is registered on, as lower-case ISO letters; it
		// can be empty when there is no registered network.
		TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCodeValue = manager.getNetworkCountryIso();
		return  countryCodeValue;
	}


	/* get Date */
	public String getDateFormat()
	{
		// Round-trips getDate through a parse and re-formats it as day, short month and year,
		// giving the same text getDateFormat1 gives for today.
		String date=getDate();

		SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			date1 = originalFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String formattedDate = new SimpleDateFormat("dd MMM yyyy").format(date1);
		System.out.println(formattedDate);
		return formattedDate;	
	}

	
	/* get Time */
	public String getCurrentTime()
	{
		// 24-hour time with seconds and no date.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		df = new SimpleDateFormat("HH:mm:ss");
		String strTime= df.format(c);
		
		return strTime;
	}

	public String getCurrentTimeFormat()
	{
		// 12-hour time with an AM/PM marker from the default locale; calculateMinute parses times
		// in this shape.
		Date c= Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		df = new SimpleDateFormat("hh:mm:ss a");
		String strTime= df.format(c);

		return strTime;
	}

	public String getCurrentTimeFormat1()
	{
		// Uses the same pattern as getCurrentTimeFormat, so both return identical text.
		Date c = Calendar.getInstance().getTime();
		SimpleDateFormat df=null;
		df = new SimpleDateFormat("hh:mm:ss a");
		String strTime= df.format(c);

		return strTime;

	}

	
	
	/*Toast message*/
	public void showToast(String msg)
	{
		// Long-duration toast on ctx; ctx must be able to show UI.
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}
	
	public void internetNotfoundshowToast()
	{
		
		// Despite the name, the message is shown in showConnectionError's dialog and not as a
		// toast.
		showConnectionError("Internet connection is required to complete this activity");
	}
	
	
   private void sendtoServer(JSONArray req) {
	   System.out.println("Print Json Record"+req.toString());
	}
   
	@SuppressWarnings("deprecation")
	private void showRecord(Cursor c) throws JSONException{
		reqObj = new JSONObject();

		String ccCenterId,supplierId,supplierNumber,collectionDate,collectedQty,collectedFat,collectedClr,collectedSnf,milkType,rowId;

			System.out.println("cc_center_id"+c.getString(1));
			System.out.println("Supplier Id"+c.getString(2));
			String convertedcollectiondate=c.getString(3);
			collectedQty=c.getString(5);
			collectedFat=c.getString(6);
			collectedClr=c.getString(7);
			collectedSnf=c.getString(8);
			milkType=c.getString(9);
			rowId=c.getString(0);
			ccCenterId=c.getString(1);
			supplierId=c.getString(2);
			supplierNumber=c.getString(3);
			collectionDate=c.getString(4);

		reqObj.put("rowId", rowId);
		reqObj.put("cc_center_id", ccCenterId);
		reqObj.put("supplierId", supplierId);
		reqObj.put("supplier_id", supplierNumber);
		reqObj.put("collection_date",collectionDate );
		reqObj.put("collected_qty", collectedQty);
		reqObj.put("collected_fat", collectedFat);
		reqObj.put("collected_clr", collectedClr);
		reqObj.put("collected_snf", collectedSnf);
		reqObj.put("dbcollectedMilkType", milkType);

		req.put(reqObj);
	

	}

	public String getRandomNumber(){
	   // Math.random() times ten million, rounded, gives an integer from 0 to 10,000,000 inclusive
	   // with no leading zeros; repeats between calls are possible.
	   Long tsLong = Math.round(Math.random() * 10000000);
	   String ts = tsLong.toString();
	   return ts;
   }

    public String getBatteryPercentage(){
		// ACTION_BATTERY_CHANGED is sticky: registering no receiver returns the last one at once,
		// so the level is read before this returns.
		Intent intent = this.ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				int level = -1;
				// Scales the raw level to a percentage with integer division, e.g. level 37 on
				// scale 50 gives 74; when either extra is missing, level stays -1 and "-1" is
				// returned.
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
				}
				System.out.println("Battry Status---" + level);
				batteryLevelData=""+level;
		}
		return batteryLevelData;
	}

	 /**
	  * True when getacomempData yields at least one row, i.e. a company/employee record is stored
	  * on the device.
	  */
	 public boolean getCompanyRecord(){
		 DBAdapter db=new DBAdapter(ctx);
		 db.open();
		 
		 boolean flag=false;
		 Cursor c=db.getacomempData();
		 	if (c.moveToFirst()) {
				flag=true;
		 	}
		
		return flag;
	 }
	 
	 /**
	  * Returns the cursor before its first row, so callers must move it first; getHeaderRecord
	  * reads column 6 as employee id and column 7 as company id.
	  */
	 public Cursor getUserRecord(){
		 DBAdapter db=new DBAdapter(ctx);
		 db.open();
		 
		 Cursor c=db.getacomempData();
		 return c;
	  }
	 
	 /**
	  * Uses only the last row from getEmployeeAttendanceRecord("0"): column 7 equal to "IN" gives
	  * "IN", any other value gives "OUT", and no rows gives an empty string.
	  */
	 public String checkINOUT(){
		 DBAttendance db=new DBAttendance(ctx);
		 db.open();
		 String Data="";
		 Cursor c=db.getEmployeeAttendanceRecord("0");
		 if(c.moveToLast()) {
			 Data=c.getString(7);
			 if(Data.equals("IN")){
				 Data="IN";
			 }else {
				 Data="OUT";
			 }
		 }
			return  Data;
	}

	/**
	 * Reads column 15 as the start time, 16 as the end time, 17 as a numeric flag, 18 as
	 * travelling status, 19 as the set-time flag and 20 as the row id. Alarms are set only when
	 * the set-time flag is "0" and travelling status is "1". Writing "1" into the flag afterwards
	 * stops later calls from rescheduling. Both times must hold three colon-separated integers, or
	 * parseInt or the array index throws.
	 */
	public void setBackgroundLocation(String action){
		DBAdapter util=new DBAdapter(ctx);
		util.open();
		Cursor c=util.getacomempData();
		if(c.moveToFirst()){
			String companyId=c.getString(0);
			String setTimeFlag=c.getString(19);
			String startTime=c.getString(15);
			String endTime=c.getString(16);
			String startEndSetFlag=c.getString(17);
			String travlingStatus=c.getString(18);
			int rowId=c.getInt(20);

			System.out.println("Set Flag Status"+setTimeFlag);
			System.out.println("startTime"+startTime);
			System.out.println("endTime"+endTime);
			System.out.println("statusSetTimeOrNot"+travlingStatus);

			if(setTimeFlag.equals("0")&& travlingStatus.equals("1")){
				// set Start and Stop alaram
				String[] separateStartTime = startTime.split(":"); // split the time
				int startHour = Integer.parseInt(separateStartTime[0]); // first element of the array is hours
				int startMinute = Integer.parseInt(separateStartTime[1]); // second element of the array is minutes
				int startSecond = Integer.parseInt(separateStartTime[2]);

				String[] separateEndTime=endTime.split(":");
				int endHour = Integer.parseInt(separateEndTime[0]); // first element of the array is hours
				int endMinute = Integer.parseInt(separateEndTime[1]); // second element of the array is minutes
				int endSecond = Integer.parseInt(separateEndTime[2]);

				int sFlagValue=Integer.parseInt(startEndSetFlag);

				Intent intent1 = new Intent(ctx, StartAlarmReceiver.class);
				// Request code 0 here and 1 in setStopAlarm keep the start and stop PendingIntents
				// apart; FLAG_CANCEL_CURRENT cancels any earlier intent with the same code before
				// a new one is made.
				PendingIntent pintent1 = PendingIntent.getBroadcast(ctx, 0, intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				startTime(pintent1,startHour, startMinute,startSecond);

				// for stop
				Intent intent2 = new Intent(ctx, StopAlarmReceiver.class);
				setStopAlarm(intent2,endHour,endMinute,endSecond);
				util.updateSetTimeFlag(rowId,"1");
			}
		}
		util.close();
	}

	private void setStopAlarm(Intent intent2, int endHour, int endMinute, int endSecond) {

		// Request code 1 keeps this stop broadcast separate from the start broadcast, which uses
		// code 0.
		PendingIntent pintent2 = PendingIntent.getBroadcast(ctx, 1, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
		forDayStop(pintent2,endHour,endMinute,endSecond);
	}

	/**
	 * The calendar is set to today's end time. A time already past today gives a trigger in the
	 * past, which AlarmManager fires at once before repeating every day.
	 */
	private void forDayStop(PendingIntent pintent2, int endHour, int endMinute, int endSecond) {

		System.out.println("Pending Intent set"+pintent2);
		AlarmManager alarmManager = (AlarmManager)(ctx.getSystemService( ctx.ALARM_SERVICE ));
		Calendar calendar = Calendar.getInstance();
		System.out.println("set Hours:"+endHour);
		System.out.println("set Minute:"+endMinute);

		calendar.set(Calendar.HOUR_OF_DAY, endHour);
		calendar.set(Calendar.MINUTE,endMinute);
		calendar.set(Calendar.SECOND,endSecond);
		calendar.set(Calendar.MILLISECOND,0);
		// Registering the same PendingIntent again replaces the earlier alarm. On SDK 19 to 21 the
		// else branch below also runs, so the setRepeating call is the one that remains there.
		// From 23 up only the inexact branch runs.
		if(android.os.Build.VERSION.SDK_INT>=19 && android.os.Build.VERSION.SDK_INT<=21){
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pintent2);
			System.out.println("SDK VERSION= OR >19"+android.os.Build.VERSION.SDK_INT);
		}

		if(Build.VERSION.SDK_INT>=23){
			System.out.println("Api 23 Trigger for stop");
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pintent2);
			System.out.println("SDK VERSION= OR >19"+android.os.Build.VERSION.SDK_INT);
		}else{
			System.out.println("LOWER SDK VERSION"+Build.VERSION.SDK_INT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pintent2);
		}
	}

	/**
	 * Mirrors forDayStop for the start broadcast: today's start time, repeating daily, with the
	 * same SDK branching and the same replacement on 19 to 21.
	 */
	private void startTime(PendingIntent pintent1, int startHour, int startMinute, int startSecond) {

		AlarmManager alarmManager = (AlarmManager)(ctx.getSystemService( ctx.ALARM_SERVICE ));
		Calendar calendar = Calendar.getInstance();
		System.out.println("set Hours:"+startHour);
		System.out.println("set Minute:"+startMinute);

		calendar.set(Calendar.HOUR_OF_DAY, startHour);
		calendar.set(Calendar.MINUTE,startMinute);
		calendar.set(Calendar.SECOND,startSecond);
		calendar.set(Calendar.MILLISECOND,0);
		if(android.os.Build.VERSION.SDK_INT>=19 && android.os.Build.VERSION.SDK_INT<=21){
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pintent1);
			System.out.println("SDK VERSION= OR >19"+android.os.Build.VERSION.SDK_INT);
		}


		if(Build.VERSION.SDK_INT>=23){
			System.out.println("Api 23 Trigger start Alarm");
			System.out.println("SDK VERSION= OR >19"+android.os.Build.VERSION.SDK_INT);
			alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pintent1);
			System.out.println("SDK VERSION= OR >19"+android.os.Build.VERSION.SDK_INT);
		}else{
			System.out.println("LOWER SDK VERSION"+Build.VERSION.SDK_INT);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pintent1);
		}
	}


	public void showAlertDialogBox(String msg){
		// Each dialog helper builds a new CustomDialog and passes ctx, so ctx must be able to host
		// a dialog.
		CustomDialog alert=new CustomDialog();
		alert.showDialog(this.ctx, msg);
	}

	public void showAlertDialogBoxCond(String msg,String result){
		CustomDialog alert=new CustomDialog();
		alert.showDialogWithCond(this.ctx, msg,result);
	}

	public void showSuccessAlert(String heading,String msg) {
		CustomDialog alert=new CustomDialog();
		alert.showsuccessDialog(this.ctx, heading, msg);
	}

	public void showConfirmDialog(String msg,String status){
		CustomDialog alert=new CustomDialog();
		alert.showConfirmDialog(this.ctx, msg, status);
	}

	public void showConnectionError(String msg){
		CustomDialog alert=new CustomDialog();
		alert.showConnectionError(this.ctx, msg);
	}

	/**
	 * Cursor from getlocationData with the helper left open so the caller can read it.
	 */
	public Cursor getLastLocation(){
		DBLocationBackground db=new DBLocationBackground(ctx);
		db.open();
		Cursor c=db.getlocationData();
		return c;
	}

	/**
	 * Matches running services by fully qualified class name. From Android 8, getRunningServices
	 * reports only the calling app's own services, which covers this check. The two methods that
	 * follow do the same for their own service class.
	 */
	public boolean checkMainBackground(Class<ForeGroundJobIntentService> serviceClass ) {
		ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public boolean checkClinetVisitLocationBackground(Class<ClientVisitBackgroundService> serviceClass){
		ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public boolean checkClinetVisitDataSendService(Class<ClientVisitDataSendService> serviceClass){
		ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void setHomeActivity(){
		Intent i = new Intent(ctx, HomeActivity.class);
		// CLEAR_TOP removes activities above an existing instance of the target. NEW_TASK lets the
		// start succeed when ctx is not an Activity.
		i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(i.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public void setMainActivity(){
		Intent i = new Intent(ctx, MainActivity.class);
		i.addFlags(i.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(i.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}

	public Cursor getQuotation(){
		DBSaleordermanagment db=new DBSaleordermanagment(ctx);
		db.open();
		// Rows of the quotation table selected by the argument "0".
		Cursor c=db.getQuotation("0");
		return  c;
	}

	/**
	 * Prefixes both times with today's date and parses them as 12-hour times with AM/PM, so they
	 * must look like getCurrentTimeFormat output. The difference is cut to whole minutes: 10:15:30
	 * AM to 11:00:00 AM is 44 minutes 30 seconds, giving "44". An out time before the in time
	 * gives a negative count. A parse failure returns an empty string.
	 */
	public String calculateMinute(String TimeIn, String TimeOut){
		try {
			String currentdate=getDate();
			printLine("Date1"+currentdate+" " +TimeIn);
			printLine("Date1"+currentdate+" " +TimeOut);

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

			Date date1 = simpleDateFormat.parse(currentdate+" " + TimeIn);
			Date date2 = simpleDateFormat.parse(currentdate+" " + TimeOut);
			System.out.println(date1);
			System.out.println(date2+"\n");

			// The grouped format only affects the log line; the returned text is the plain
			// integer.
			DecimalFormat dff = new DecimalFormat("###,###");

			long milliseconds = (date2.getTime() - date1.getTime());

			int minut=(int)(milliseconds/60000);
			System.out.println("difference between minutues: " + dff.format(minut));
			return minut+"";

		} catch (ParseException e) {
			System.out.println("Parse Exception");
		}
		return "";
	}

	public void printLine(String msg){
    	System.out.println("==="+msg);
    }

    /**
     * Column 1 of the last header row matching rowId; empty when there is none.
     */
    public String getTourId(String rowId){
    	String tourId="";
    	ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
    	db.open();
    	Cursor c=db.getHeaderTableTourId(rowId);
    	if(c.moveToLast()){
    		tourId=c.getString(1);
    	}
    	db.close();
		return tourId;
	}

	/**
	 * Column 2 of the last client-visit item row matching rowId; empty when there is none.
	 */
	public String getTourLegId(String rowId){
		String tourLegId="";

		ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
		db.open();
		Cursor c=db.getClientVisitItemRecord(rowId);
		if(c.moveToLast()){
			tourLegId=c.getString(2);
		}
		db.close();

		return tourLegId;
	}

	/**
	 * Passes the 29 values in order to insertClientItemData and returns its result, closing the
	 * helper afterwards.
	 */
	public long setVisitItemTable(String col1, String col2, String col3, String col4, String col5, String col6, String col7,
								  String col8, String col9, String col10, String col11, String col12, String col13, String col14,
								  String col15, String col16, String col17, String col18, String col19, String col20, String col21,
								  String col22, String col23, String col24, String col25, String col26, String col27, String col28,
								  String col29){
		ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
		db.open();
		long result=db.insertClientItemData(col1,col2,col3,col4,col5,col6,col7,col8,col9,col10,col11,col12
				,col13,col14,col15,col16,col17,col18,col19,col20,col21,col22,col23,col24,col25,col26,col27,col28,col29);
		db.close();
		return result;
	}

	/**
	 * Returns the cursor with its helper still open, since a closed database would leave it
	 * unreadable.
	 */
	public Cursor  fetchResult(String columnName, String value, String tableName){
		ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
		db.open();
		Cursor c=db.showRecord(columnName,value,tableName);
		return  c;
	}

	public int updateRecord(String tableName,ContentValues cv, String cond){
		ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
		db.open();
		int result=db.updateRecord(tableName,cv,cond);
		return result;
	}

	/**
	 * Company and employee ids come from the first user row and stay null when there is none. Each
	 * matching header row becomes one object, and the result is a JSON array string or "not_found"
	 * when nothing matches.
	 */
	public String getHeaderRecord(String columnName, String value, String tableName){
		String cmpId=null,empId=null;
		Cursor d=getUserRecord();
		if(d.moveToFirst()){
			empId=d.getString(6);
			cmpId=d.getString(7);
		}

		jsonArrayItem=new JSONArray();
		ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
		db.open();
		Cursor c=fetchResult(columnName,value,tableName);
		if (c.moveToFirst()) {
			do {
				showHeaderRecord(c,cmpId,empId);
			} while (c.moveToNext());
			return jsonArrayItem.toString();
		} else {
			return "not_found";
		}
	}

	/**
	 * Builds one object per matching image row through showImageRecord; "not_found" when the query
	 * is empty.
	 */
	public String  getImageRecord(String columnName, String value,String tableName){
		jsonArrayItem=new JSONArray();
		ImageSqlliteHandler db=new ImageSqlliteHandler(ctx);
		db.open();
		Cursor c=db.showRecord(columnName,value,tableName);
		if(c.moveToFirst()){
			do{
				showImageRecord(c);
			}while (c.moveToNext());
			return jsonArrayItem.toString();
		}else{
			return  "not_found";
		}
	}

	/**
	 * One object per matching background-location row through showBackgroundLocArray; "not_found"
	 * when empty.
	 */
	public String  getBackgroundLocationArry(String columnName, String value,String tableName){
		jsonArrayItem=new JSONArray();
		DBLocationBackgroundArray db=new DBLocationBackgroundArray(ctx);
		db.open();
		Cursor c=db.showRecord(columnName,value,tableName);
		if(c.moveToFirst()){
			do{
				showBackgroundLocArray(c);
			}while (c.moveToNext());
			return jsonArrayItem.toString();
		}else{
			return  "not_found";
		}
	}

	/**
	 * Same table helper as getBackgroundLocationArry, but showBackgroundLocStatus reads column 4
	 * as location_status instead of location.
	 */
	public String  getBackgroundLocationStatus(String columnName, String value,String tableName){
		jsonArrayItem=new JSONArray();
		DBLocationBackgroundArray db=new DBLocationBackgroundArray(ctx);
		db.open();
		Cursor c=db.showRecord(columnName,value,tableName);
		if(c.moveToFirst()){
			do{
				showBackgroundLocStatus(c);
			}while (c.moveToNext());
			return jsonArrayItem.toString();
		}else{
			return  "not_found";
		}
	}

	/**
	 * Reads stored last locations through DBLocationBackground; "not_found" when empty.
	 */
	public String  getBackgroundLastLocation(String columnName, String value,String tableName){
		jsonArrayItem=new JSONArray();
		DBLocationBackground db=new DBLocationBackground(ctx);
		db.open();
		Cursor c=db.showRecord(columnName,value,tableName);
		if(c.moveToFirst()){
			do{
				showBackgroundLastRecord(c);
			}while (c.moveToNext());
			return jsonArrayItem.toString();
		}else{
			return  "not_found";
		}
	}

	private void showBackgroundLastRecord(Cursor c) {
		// Columns 0 to 6 become row_id, coordinates, ids, date and timestamp. Any exception drops
		// this row without adding it.
		jsonObjectItem=new JSONObject();
		try{
			String rodId,latitude,longitude,company_id,emp_id,locDate,locTime;


			rodId=c.getString(0);
			latitude=c.getString(1);
			longitude=c.getString(2);
			company_id=c.getString(3);
			emp_id=c.getString(4);
			locDate=c.getString(5);
			locTime=c.getString(6);


			jsonObjectItem.put("row_id",rodId);
			jsonObjectItem.put("latitude", latitude);
			jsonObjectItem.put("longitude", longitude);
			jsonObjectItem.put("company_id", company_id);
			jsonObjectItem.put("employee_id", emp_id);
			jsonObjectItem.put("date", locDate);
			jsonObjectItem.put("timestamp", locTime);

			jsonArrayItem.put(jsonObjectItem);
		}catch (Exception e) {
		}
	}

	private void showBackgroundLocStatus(Cursor c) {
		// Columns 0 to 5 become ids, date, location status and sync flag; a failing row is dropped
		// silently.
		jsonObjectItem=new JSONObject();
		try{
			String rodId,company_id,emp_id,date,location_status,syncFlag;


			rodId=c.getString(0);
			company_id=c.getString(1);
			emp_id=c.getString(2);
			date=c.getString(3);
			location_status=c.getString(4);
			syncFlag=c.getString(5);


			jsonObjectItem.put("row_id",rodId);
			jsonObjectItem.put("company_id", company_id);
			jsonObjectItem.put("employee_id", emp_id);
			jsonObjectItem.put("date", date);
			jsonObjectItem.put("location_status", location_status);
			jsonObjectItem.put("syncflag", syncFlag);
			jsonArrayItem.put(jsonObjectItem);
		}catch (Exception e) {
		}
	}

	private void showBackgroundLocArray(Cursor c) {
		// Same column layout as showBackgroundLocStatus, with column 4 exported under the key
		// location.
		jsonObjectItem=new JSONObject();
		try{
			String rodId,company_id,emp_id,date,location,syncFlag;


			rodId=c.getString(0);
			company_id=c.getString(1);
			emp_id=c.getString(2);
			date=c.getString(3);
			location=c.getString(4);
			syncFlag=c.getString(5);


			jsonObjectItem.put("row_id",rodId);
			jsonObjectItem.put("company_id", company_id);
			jsonObjectItem.put("employee_id", emp_id);
			jsonObjectItem.put("date", date);
			jsonObjectItem.put("location", location);
			jsonObjectItem.put("syncflag", syncFlag);



			jsonArrayItem.put(jsonObjectItem);
		}catch (Exception e) {
		}
	}

	private void showImageRecord(Cursor c) {
		// Columns 0 to 8 become ids, tour and leg, image name and path, sync flag and image
		// number; a failing row is dropped silently.
		jsonObjectItem=new JSONObject();
		try{
			String rodId,company_id,emp_id,tour_id,tour_leg_id,imageName,imagePath,syncFlag,imageNumValue;


			rodId=c.getString(0);
			company_id=c.getString(1);
			emp_id=c.getString(2);
			tour_id=c.getString(3);
			tour_leg_id=c.getString(4);
			imageName=c.getString(5);
			imagePath=c.getString(6);
			syncFlag=c.getString(7);
			imageNumValue=c.getString(8);


			jsonObjectItem.put("row_id",rodId);
			jsonObjectItem.put("company_id", company_id);
			jsonObjectItem.put("employee_id", emp_id);
			jsonObjectItem.put("tour_id", tour_id);
			jsonObjectItem.put("tour_leg_id", tour_leg_id);
			jsonObjectItem.put("image_name", imageName);
			jsonObjectItem.put("image_path", imagePath);
			jsonObjectItem.put("image_sync_flag", syncFlag);
			jsonObjectItem.put("image_num_val",imageNumValue);



			jsonArrayItem.put(jsonObjectItem);
		}catch (Exception e) {
		}
	}
	private void showHeaderRecord(Cursor c,String cmpId,String empId) {
		// Cursor reads sit outside the try, so a failing read propagates to getHeaderRecord's
		// caller, while a JSONException only skips the row. Company and employee ids come from the
		// arguments, not the row.
		jsonObjectItem=new JSONObject();
		String rodId,tourId,remote_sync_flag,tour_id_complete,tourTitle,syncFlag;


		rodId=c.getString(0);
		tourId=c.getString(1);
		tour_id_complete=c.getString(2);
		remote_sync_flag=c.getString(3);
		tourTitle=c.getString(4);
		syncFlag=c.getString(5);
		try{
		jsonObjectItem.put("header_row_id",rodId);
		jsonObjectItem.put("company_id", cmpId);
		jsonObjectItem.put("employee_id", empId);
		jsonObjectItem.put("tour_id", tourId);
		jsonObjectItem.put("tour_title", tourTitle);
		jsonObjectItem.put("tour_id_complete", tour_id_complete);
		jsonObjectItem.put("remote_sync_flag", remote_sync_flag);
		jsonObjectItem.put("syncFlag",syncFlag);


		jsonArrayItem.put(jsonObjectItem);
		}catch (JSONException e){

		}

	}

    /**
     * Same flow as getHeaderRecord, with showClientItemRecord converting each row and no user
     * lookup.
     */
    public String getItemDetailsRecord(String columnName, String value, String tableName){
		jsonArrayItem=new JSONArray();
		ClientVisitSqlLiteDB db=new ClientVisitSqlLiteDB(ctx);
		db.open();
		Cursor c=fetchResult(columnName,value,tableName);
		if (c.moveToFirst()) {
			do {
				showClientItemRecord(c);
			} while (c.moveToNext());
			return jsonArrayItem.toString();
		} else {
			return "not_found";
		}
	}

	/**
	 * Columns are not read in order: 8 is the organisation, 17 and 18 the dates, 19 the tour title
	 * and 20 the battery status. Columns 15 and 21 are not read, and column 16 is only logged.
	 */
	private void showClientItemRecord(Cursor c) {
		jsonObjectItem=new JSONObject();
		String rodId,tourId,tourLegId,companyId,employeeId,clientName,clientCity,clientState,clientFollowupDate,clientTimeIn,
		clientTimeOut,tourTitle,clinetOrganizationName,clientDateIn,clientDateOut,empLatitude,empLongitude,clientComment,battryStatus,
		clientLatitude,clientLongitude,purpose,details,feedback,feedbackDetail,visitDuration,customerId,isLocationNear;


		rodId=c.getString(0);
		tourId=c.getString(1);
		tourLegId=c.getString(2);
		companyId=c.getString(3);
		employeeId=c.getString(4);
		clientName=c.getString(5);
		clientCity=c.getString(6);
		clientState=c.getString(7);
		clientFollowupDate=c.getString(9);
		clientTimeIn=c.getString(10);
		clientTimeOut=c.getString(11);
		tourTitle=c.getString(19);
		clinetOrganizationName=c.getString(8);
		clientDateIn=c.getString(17);
		clientDateOut=c.getString(18);
		empLatitude=c.getString(12);
		empLongitude=c.getString(13);
		clientComment=c.getString(14);
		battryStatus=c.getString(20);
		clientLatitude=c.getString(22);
		clientLongitude=c.getString(23);
		purpose=c.getString(24);
		details=c.getString(25);
		feedback=c.getString(26);
		feedbackDetail=c.getString(27);
		visitDuration=c.getString(28);
		customerId=c.getString(29);
		isLocationNear=c.getString(30);

		printLine("Remote SysncFlag"+c.getString(16));



		try{
			jsonObjectItem.put("row_id",rodId);
			jsonObjectItem.put("company_id",companyId);
			jsonObjectItem.put("employee_id", employeeId);
			jsonObjectItem.put("tour_id", tourId);
			jsonObjectItem.put("tour_leg_id", tourLegId);
			jsonObjectItem.put("tour_title", tourTitle);
			jsonObjectItem.put("visit_purpose",purpose);
			jsonObjectItem.put("visit_details",details);
			jsonObjectItem.put("client_name", clientName);
			jsonObjectItem.put("client_organization_name",clinetOrganizationName);
			jsonObjectItem.put("client_city", clientCity);
			jsonObjectItem.put("client_state", clientState);
			jsonObjectItem.put("follow_up_date", clientFollowupDate);
			jsonObjectItem.put("time_in", clientTimeIn);
			jsonObjectItem.put("time_out", clientTimeOut);
			jsonObjectItem.put("duration",visitDuration);
			jsonObjectItem.put("date_in", clientDateIn);
			jsonObjectItem.put("date_out", clientDateOut);
			jsonObjectItem.put("visit_feedback", feedback);
			jsonObjectItem.put("visit_feedback_details", feedbackDetail);
			jsonObjectItem.put("employee_latitude", empLatitude);
			jsonObjectItem.put("employee_longitude", empLongitude);
			jsonObjectItem.put("client_comment", clientComment);
			jsonObjectItem.put("battery_status", battryStatus);
			jsonObjectItem.put("battery_status", battryStatus);
			jsonObjectItem.put("customer_latitude", clientLatitude);
			jsonObjectItem.put("customer_longitude", clientLongitude);
			jsonObjectItem.put("customer_id", customerId);
			jsonObjectItem.put("is_location_near",isLocationNear);

			jsonArrayItem.put(jsonObjectItem);

		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be dismissed with Back or an outside touch. Location Settings opens the
	 * system location screen and Cancel only closes the dialog.
	 */
	public void turnOnLocationSetting(){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
		builder.setCancelable(false);
		builder.setTitle("Enable Location")
				.setMessage("Your Locations Settings is set to 'Off'.\nPlease Enable Location to use this app")
				.setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which){
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						ctx.startActivity(intent);
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){

					}
				});
		builder.show();
	}

	/**
	 * True when the GPS or the network provider is enabled; any exception, including one from a
	 * null manager, gives false.
	 */
	public boolean isLocationEnabled(LocationManager locationManager) {
		Boolean GpsStatus = false;
		try {
			GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			Boolean NetworkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (GpsStatus == true || NetworkStatus == true) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * One object per matching customer row through showCustomerInfo; "not_found" when empty.
	 */
	public String getCustomerInfo(String columnName, String value, String tableName){
		jsonArrayItem=new JSONArray();
		CustomerInformationDB db=new CustomerInformationDB(ctx);
		db.open();
		Cursor c=db.showRecord(columnName,value,tableName);
		if (c.moveToFirst()) {
			do {
				showCustomerInfo(c);
			} while (c.moveToNext());
			return jsonArrayItem.toString();
		} else {
			return "not_found";
		}

	}

	/**
	 * Columns 0 to 17 map one to one onto the keys below, with column 14 exported as
	 * remotesynflag.
	 */
	private void showCustomerInfo(Cursor c) {
		jsonObjectItem=new JSONObject();
		String rowId,companyId,customerNum,customer_country,customer_state,customer_city,customer_organisation_name,customer_person_name,customer_person_designation,customer_mobile_num,
		customer_office_num,customer_email_id,customer_latitude,customer_longitude,customer_remote_sync_flag,customer_zone,customer_subzone,customer_address_streetaddress;


		rowId=c.getString(0);
		companyId=c.getString(1);
		customerNum=c.getString(2);
		customer_country=c.getString(3);
		customer_state=c.getString(4);
		customer_city=c.getString(5);
		customer_organisation_name=c.getString(6);
		customer_person_name=c.getString(7);
		customer_person_designation=c.getString(8);
		customer_mobile_num=c.getString(9);
		customer_office_num=c.getString(10);
		customer_email_id=c.getString(11);
		customer_latitude=c.getString(12);
		customer_longitude=c.getString(13);
		customer_remote_sync_flag=c.getString(14);
		customer_zone=c.getString(15);
		customer_subzone=c.getString(16);
		customer_address_streetaddress=c.getString(17);


		try{
			jsonObjectItem.put("row_id",rowId);
			jsonObjectItem.put("company_id",companyId);
			jsonObjectItem.put("customer_num", customerNum);
			jsonObjectItem.put("country", customer_country);
			jsonObjectItem.put("state", customer_state);
			jsonObjectItem.put("city", customer_city);
			jsonObjectItem.put("organisation_name", customer_organisation_name);
			jsonObjectItem.put("person_name", customer_person_name);
			jsonObjectItem.put("designation", customer_person_designation);
			jsonObjectItem.put("mobile_num", customer_mobile_num);
			jsonObjectItem.put("office_num", customer_office_num);
			jsonObjectItem.put("email_id", customer_email_id);
			jsonObjectItem.put("latitude", customer_latitude);
			jsonObjectItem.put("longitude", customer_longitude);
			jsonObjectItem.put("remotesynflag", customer_remote_sync_flag);
			jsonObjectItem.put("customer_zone", customer_zone);
			jsonObjectItem.put("customer_subzone", customer_subzone);
			jsonObjectItem.put("customer_address_street", customer_address_streetaddress);

			jsonArrayItem.put(jsonObjectItem);

		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same schedule columns as setBackgroundLocation and then looks up today's row in
	 * the worker table. If one exists, a start is enqueued only when travelling status and action
	 * are both "1", and the row's date is written again. If none exists, status "1" or "2"
	 * enqueues a start now, schedules the stop at the end time and inserts today's row, so the
	 * stop is scheduled once per day.
	 */
	public void setBackgroundWorker(String action){
		DBAdapter util=new DBAdapter(ctx);
		util.open();
		Cursor c=util.getacomempData();
		printLine("Start Id"+action);
		if(c.moveToFirst()){
			String companyId=c.getString(0);
			String setTimeFlag=c.getString(19);
			String startTime=c.getString(15);
			String endTime=c.getString(16);
			String startEndSetFlag=c.getString(17);
			String travlingStatus=c.getString(18);
			int rowId=c.getInt(20);

			System.out.println("Set Flag Status"+setTimeFlag);
			System.out.println("startTime"+startTime);
			System.out.println("endTime"+endTime);
			System.out.println("statusSetTimeOrNot"+travlingStatus);

			String[] separateStartTime = startTime.split(":"); // split the time
			int startHour = Integer.parseInt(separateStartTime[0]); // first element of the array is hours
			int startMinute = Integer.parseInt(separateStartTime[1]); // second element of the array is minutes
			int startSecond = Integer.parseInt(separateStartTime[2]);

			String[] separateEndTime=endTime.split(":");
			int endHour = Integer.parseInt(separateEndTime[0]); // first element of the array is hours
			int endMinute = Integer.parseInt(separateEndTime[1]); // second element of the array is minutes
			int endSecond = Integer.parseInt(separateEndTime[2]);

			int sFlagValue=Integer.parseInt(startEndSetFlag);
			String date=getDate();

			util.close();

			DBLocationBackgroundArray db=new DBLocationBackgroundArray(ctx);
			db.open();
			// Selects the worker rows whose date equals today's getDate value; moveToLast then
			// takes the newest.
			Cursor c1=db.showRecord("worker"," * "," date= '"+date+"'");
			if(c1.moveToLast()){
				String id=c1.getString(0);
				if(travlingStatus.equals("1") && action.equals("1")){
					startService(startHour,startMinute);
				}

				long result=0;
				String where=" _id= '"+id+"'";
				ContentValues cv=new ContentValues();
				cv.put("date",date);
				result=db.updateRecord("worker",cv,where);
				printLine("Update Status"+result);
				db.close();
			}else{
				if(travlingStatus.equals("1")){
					startService(startHour,startMinute);
					endService(endHour,endMinute);
					long result=0;
					result=db.insertWorker(date,"1");
					printLine("Db Location"+result);
					db.close();
				}

				if(travlingStatus.equals("2")){
					startService(startHour,startMinute);
					endService(endHour,endMinute);
					long result=0;
					result=db.insertWorker(date,"1");
					printLine("Db Location"+result);
					db.close();
				}
			}
			util.close();
		}
	}

	/**
	 * Works in minutes of the day to pick today or tomorrow. At 18:30 a 09:00 target gives 540 <
	 * 1110, so 24 hours are added before setting 09:00, and the delay is about 14.5 hours. The
	 * current seconds are not zeroed, so the delay comes out a little short of whole minutes. A
	 * target in the current minute stays today.
	 */
	public void startServiceOnTime(int hourOfDay,int minOfDay) {
		printLine("Start on Time Service"+hourOfDay+" "+minOfDay);
		Calendar currentTime = Calendar.getInstance();
		long currentTimeInMillis=currentTime.getTimeInMillis();
		// a time already past today is taken as that time tomorrow
		if(hourOfDay * 60 + minOfDay < currentTime.get(Calendar.HOUR_OF_DAY) * 60 + currentTime.get(Calendar.MINUTE)) {
			currentTime.add(Calendar.HOUR_OF_DAY, 24);
		}
		currentTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
		currentTime.set(Calendar.MINUTE, minOfDay);
		currentTime.set(Calendar.SECOND,0);
		currentTime.set(Calendar.MILLISECOND,0);
		long startTimeInvalue=currentTime.getTimeInMillis();
		long result1=startTimeInvalue-currentTimeInMillis;

		WorkManager mWorkManager=WorkManager.getInstance();
		// Not requiring an idle device places no idle restriction, so the worker may run while the
		// device is in use.
		Constraints constraints = new Constraints.Builder()
				.setRequiresDeviceIdle(false)
				.build();
		OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(BackgroundStartWorker.class)
				.setConstraints(constraints)
				.setInitialDelay(result1, TimeUnit.MILLISECONDS)
				.addTag(LOCATION_WORK_TAG)
				.build();
		mWorkManager.enqueue(mRequest);
	}

	public void endService(int hourOfDay, int minOfDay) {
		printLine("End Service"+hourOfDay+" "+minOfDay);
		Calendar currentTime = Calendar.getInstance();
		long currentTimeInMillis=currentTime.getTimeInMillis();
		// a time already past today is taken as that time tomorrow
		if(hourOfDay * 60 + minOfDay < currentTime.get(Calendar.HOUR_OF_DAY) * 60 + currentTime.get(Calendar.MINUTE)) {
			currentTime.add(Calendar.HOUR_OF_DAY, 24);
		}
		currentTime.set(Calendar.HOUR_OF_DAY,hourOfDay);
		currentTime.set(Calendar.MINUTE, minOfDay);
		currentTime.set(Calendar.SECOND,0);
		currentTime.set(Calendar.MILLISECOND,0);
		long endTimeInvalue=currentTime.getTimeInMillis();
		long result1=endTimeInvalue-currentTimeInMillis;

		WorkManager mWorkManager=WorkManager.getInstance(ctx);

		// Past its initial delay, the stop worker still waits until the battery is not low.
		Constraints constraints = new Constraints.Builder()
				.setRequiresBatteryNotLow(true)
				.build();
		OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(BackgroundStopWorker.class)
				.setConstraints(constraints)
				.setInitialDelay(result1, TimeUnit.MILLISECONDS)
				.addTag(LOCATION_WORK_TAG)
				.build();
		mWorkManager.enqueue(mRequest);
	}

	public void startService(int hourOfDay, int minOfDay){
		// Enqueues the start worker at once with no delay, tag or constraints.
		OneTimeWorkRequest mRequest = new OneTimeWorkRequest.Builder(BackgroundStartWorker.class)
				.build();
		WorkManager.getInstance(ctx).enqueue(mRequest);
	}
}
