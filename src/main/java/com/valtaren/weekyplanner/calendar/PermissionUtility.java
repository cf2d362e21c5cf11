/*
 * Wraps runtime permission checks and requests through the support-library compat classes, with
 * the calendar, contacts and accounts permission names kept as public strings.
 */
package com.valtaren.weekyplanner.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class PermissionUtility {
	public static String readCalendar = "android.permission.READ_CALENDAR";
	public static String writeCalendar = "android.permission.WRITE_CALENDAR";
	public static String calendarPermissionGroup = "android.permission-group.CALENDAR";
	public static String readContacts = "android.permission.READ_CONTACTS";
	public static String getAccounts = "android.permission.GET_ACCOUNTS";

	public static void requestPermission(Activity ctx, String permission,int requestId) {

		// A request is made only when the permission is not already granted. An empty permission
		// string asks for READ_CALENDAR instead, and the result returns to the activity under
		// requestId.
		if(hasPermission(ctx, permission)==false) {
			if (permission.length() == 0) {
				ActivityCompat.requestPermissions(ctx, new String[]{readCalendar},requestId);
			} else {
				ActivityCompat.requestPermissions(ctx, new String[]{permission},requestId);
			}
		}
	}

	public static boolean hasPermission(Context ctx,String permission){

		boolean permisoOk=false;
		// True only for PERMISSION_GRANTED; the outcome is also written to the debug log.
		if (ContextCompat.checkSelfPermission(ctx, permission)==PackageManager.PERMISSION_GRANTED){
			permisoOk=true;
			Log.d("permiso","true");
		}
		else
			Log.d("permiso","false");


		return permisoOk;
	}
}
