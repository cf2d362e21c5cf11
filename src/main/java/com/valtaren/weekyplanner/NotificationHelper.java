/*
 * Builds and posts a status-bar notification for one calendar element, keeping no state between
 * calls. showNotification formats the element's start and end into the content text and attaches
 * an intent that reopens MainActivity with the element. It draws a circle in the element's colour
 * as the large icon, with the category image on top when one loads. It then picks sound, vibration
 * and flags from typeNotif and posts the result under the element's id.
 */
package com.valtaren.weekyplanner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Calendar;

public class NotificationHelper {
	
	/**
	 * typeNotif chooses the alert style: 0 gives the system notification sound on the notification
	 * stream with a short vibration, and 1 gives the bundled fadein sound on the ring stream with
	 * a longer, insistent alert.
	 */
	public static void showNotification(Context context,Elemento event, int typeNotif) {
		Calendar today = Calendar.getInstance();
		DateFormatter helper = new DateFormatter(context);
		
		Calendar sTime = com.valtaren.weekyplanner.calendar.AppUtils.calendarForDayAndMinute(event.diaInicio, event.horaInicio);

		Calendar eTime = com.valtaren.weekyplanner.calendar.AppUtils.calendarForDayAndMinute(event.diaFinal, event.horaFinal);

		Notification simpleNote = null;
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_stat_modelo2);
		Intent openIntent = new Intent(context, MainActivity.class);
		// The scheme records whether accountType is non-empty, and the id forms the
		// scheme-specific part. Intents for different elements therefore differ in their data,
		// which PendingIntent compares while ignoring extras; this matters because request code 0
		// is shared.
		if (event.accountType.length()>0) {
			openIntent.setData(android.net.Uri.fromParts("Notifv2Android", "" + event.id, null));
		} else {
			openIntent.setData(android.net.Uri.fromParts("Notifv2Week", "" + event.id, null));
		}
		openIntent.putExtra("elementoE",event);
        PendingIntent intentPendiente = PendingIntent.getActivity(context, 0, openIntent, 0);
		builder.setContentIntent(intentPendiente);

		builder.setColor(event.color);
		builder.setContentTitle(""+event.getAsunto());

		// formatEventTimes receives today's day index from daysSince1973 along with both
		// calendars, and its string becomes the collapsed text.
		String centerTimeText = helper.formatEventTimes(
				com.valtaren.weekyplanner.calendar.AppUtils.daysSince1973(today),
				sTime, eTime);

		builder.setContentText(""+centerTimeText);
		builder.setAutoCancel(true);

		// The timestamp shown is the moment of posting, not the element's start time.
		builder.setWhen(today.getTimeInMillis());
		builder.setLights(Color.WHITE, 3000, 3000);

		builder.setDeleteIntent(null);

		// icono grande: circulo del color del elemento
		Bitmap iconBitmap = null;

		try { 
			// Converts 32 dp to pixels for this screen, so at density 2.0 this is 64 px, rounded
			// for the bitmap size.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
		
			GradientDrawable circle = DrawableFactory.createOvalDrawable(event.color);
			iconBitmap = Bitmap.createBitmap(Math.round(px), Math.round(px), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iconBitmap);
			
			canvas.drawColor(0x00FFFFFF);
			
			// The oval fills the whole bitmap, so the circle's diameter equals the computed size.
			circle.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
			circle.draw(canvas);
			
			//poner el icono de la categoria si hay
			if (event.icon!=null && event.icon.length()>0) {
		        // event.icon is opened as a Uri through the ContentResolver; a missing file only
		        // logs the stack trace and leaves the plain circle.
		        Uri imageUri = Uri.parse(event.icon);

		        InputStream input = null;
	        	try {
	        		input = context.getContentResolver().openInputStream(imageUri);
	        	} catch (FileNotFoundException e) {
	        		e.printStackTrace();
	        	}
	            	
				if (input!=null) {
					Drawable iconDrawable = Drawable.createFromStream(input, imageUri.toString()); 
					input.close();
					// A 5 px inset on each side keeps the category image inside the circle; on a
					// 64 px bitmap it spans from 5 to 59.
					iconDrawable.setBounds(5,5, iconBitmap.getWidth()-5, iconBitmap.getHeight()-5);
					iconDrawable.draw(canvas);
				}
			}
  
		} catch (Exception e) {
			
		}
	
		// If an exception stops the drawing, iconBitmap is either null, when it was never created,
		// or partly drawn; only a created bitmap becomes the large icon.
		if (iconBitmap!=null) {
			builder.setLargeIcon(iconBitmap);	
		}
		
		// 0: normal, 1: insistente
		if (typeNotif==0) {
			Uri notification = Uri.parse("content://settings/system/notification_sound");
			// Sound is attached only outside the quiet hours reported by AppUtils; vibration and
			// posting still happen inside them.
			if (notification!=null && !com.valtaren.weekyplanner.calendar.AppUtils.isQuietHours(context)) {
			    builder.setSound(notification, AudioManager.STREAM_NOTIFICATION);
			}
			
			//vibrate
			long[] vibrate = {1000,1000,1000};
			// Durations are in milliseconds and alternate off and on, starting with a delay: wait
			// 1 s, vibrate 1 s, wait 1 s.
			builder.setVibrate(vibrate);
			simpleNote = builder.build();
			
		} else if (typeNotif==1) {
			
			long[] vibrate = {1000,1000,1000,1000,1000};
			// Five entries give wait, vibrate, wait, vibrate, wait, each 1 s, so two pulses
			// instead of one.
			builder.setVibrate(vibrate);
			Uri ringSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/fadein");
			if (ringSound!=null && !com.valtaren.weekyplanner.calendar.AppUtils.isQuietHours(context)) {
			    builder.setSound(ringSound, AudioManager.STREAM_RING);
			}
			simpleNote = builder.build();
			// FLAG_INSISTENT repeats the sound until the notification is cancelled or the shade is
			// opened; it is set on the built Notification, so it must follow build().
			simpleNote.flags |= Notification.FLAG_INSISTENT;
		}
		
		simpleNote.defaults|=0x10;
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// ATENCION si usamos ids repetidos se solaparan las notificaciones, debe ser el id del evento.
		notificationManager.notify((int)event.getId(), simpleNote);		
	}
}
