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
	 * Posts one notification for the event. Type 0 plays the system notification sound, and type 1
	 * loops a raw ring-stream sound until dismissed. Sound is skipped during quiet hours.
	 */
	public static void showNotification(Context act,Elemento forst, int typeNotif) {
		Calendar today = Calendar.getInstance();
		DateFormatter helper = new DateFormatter(act);
		
		Calendar sTime = com.valtaren.weekyplanner.calendar.AppUtils.calendarForDayAndMinute(forst.diaInicio, forst.horaInicio);

		Calendar eTime = com.valtaren.weekyplanner.calendar.AppUtils.calendarForDayAndMinute(forst.diaFinal, forst.horaFinal);

		Notification simpleNote = null;
		
		NotificationCompat.Builder yy = new NotificationCompat.Builder(act).setSmallIcon(R.drawable.ic_stat_modelo2);
		Intent osad = new Intent(act, MainActivity.class);
		// The request code is 0, so the data URI (scheme chosen by account type, plus the event
		// id) keeps each event's PendingIntent separate.
		if (forst.accountType.length()>0) {
			osad.setData(android.net.Uri.fromParts("Notifv2Android", "" + forst.id, null));
		} else {
			osad.setData(android.net.Uri.fromParts("Notifv2Week", "" + forst.id, null));
		}
		osad.putExtra("elementoE",forst);
        PendingIntent intentPendiente = PendingIntent.getActivity(act, 0, osad, 0);
		yy.setContentIntent(intentPendiente);

		yy.setColor(forst.color);
		yy.setContentTitle(""+forst.getAsunto());

		String centerTimeText = helper.formatEventTimes(
				com.valtaren.weekyplanner.calendar.AppUtils.daysSince1973(today),
				sTime, eTime);

		yy.setContentText(""+centerTimeText);
		yy.setAutoCancel(true);

		// The timestamp is the moment of posting, not the event start.
		yy.setWhen(today.getTimeInMillis());
		yy.setLights(Color.WHITE, 3000, 3000);

		yy.setDeleteIntent(null);

		// icono grande: circulo del color del elemento
		Bitmap iconBitmap = null;

		try { 
			// Converts 32 dp to pixels. At density 2.0 this gives 64 px.
			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, act.getResources().getDisplayMetrics());
		
			GradientDrawable circle = DrawableFactory.createOvalDrawable(forst.color);
			iconBitmap = Bitmap.createBitmap(Math.round(px), Math.round(px), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(iconBitmap);
			
			// Clears to fully transparent so the corners outside the circle stay see-through.
			canvas.drawColor(0x00FFFFFF);
			
			circle.setBounds(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
			circle.draw(canvas);
			
			//poner el icono de la categoria si hay
			if (forst.icon!=null && forst.icon.length()>0) {
		        Uri imageUri = Uri.parse(forst.icon);

		        InputStream input = null;
	        	try {
	        		input = act.getContentResolver().openInputStream(imageUri);
	        	} catch (FileNotFoundException e) {
	        		e.printStackTrace();
	        	}
	            	
				if (input!=null) {
					Drawable d = Drawable.createFromStream(input, imageUri.toString()); 
					input.close();
					// The category icon is inset 5 px on each side inside the circle.
					d.setBounds(5,5, iconBitmap.getWidth()-5, iconBitmap.getHeight()-5);
					d.draw(canvas);
				}
			}
  
		} catch (Exception e) {
			
		}
	
		// An exception while drawing leaves either no bitmap, so no large icon is set, or a partly
		// drawn bitmap, which is still used.
		if (iconBitmap!=null) {
			yy.setLargeIcon(iconBitmap);	
		}
		
		// 0: normal, 1: insistente
		if (typeNotif==0) {
			Uri notification = Uri.parse("content://settings/system/notification_sound");
			if (notification!=null && !com.valtaren.weekyplanner.calendar.AppUtils.isQuietHours(act)) {
			    yy.setSound(notification, AudioManager.STREAM_NOTIFICATION);
			}
			
			//vibrate
			long[] vibrate = {1000,1000,1000};
			// The pattern starts with a 1 s delay, then alternates 1 s on and 1 s off.
			yy.setVibrate(vibrate);
			simpleNote = yy.build();
			
		} else if (typeNotif==1) {
			
			long[] vibrate = {1000,1000,1000,1000,1000};
			yy.setVibrate(vibrate);
			Uri notification1 = Uri.parse("android.resource://" + act.getPackageName() + "/raw/fadein");
			if (notification1!=null && !com.valtaren.weekyplanner.calendar.AppUtils.isQuietHours(act)) {
			    yy.setSound(notification1, AudioManager.STREAM_RING);
			}
			simpleNote = yy.build();
			simpleNote.flags |= Notification.FLAG_INSISTENT;
		}
		
		simpleNote.defaults|=0x10;
		
		// The (int) cast keeps only the low 32 bits of the event id used as the notification id.
		NotificationManager posterpepe = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
		// ATENCION si usamos ids repetidos se solaparan las notificaciones, debe ser el id del evento.
		posterpepe.notify((int)forst.getId(), simpleNote);		
	}
}
