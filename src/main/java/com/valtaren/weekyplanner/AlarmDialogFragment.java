/*
 * Shows a titleless dialog that lists one or more events and loops an alarm sound while it is
 * open. setEvent has to be called before the view is built, because onCreateView puts that event
 * first in the list and reads its sound field. addEvent only adds rows once onCreateView has made
 * the adapter. The two buttons either open MainActivity on the event or just close, and onDestroy
 * stops the sound and finishes the host activity.
 */
package com.valtaren.weekyplanner;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AlarmDialogFragment extends DialogFragment{
	
	/**
	 * Backing list shared with the adapter; onCreateView and addEvent both append to it and pass
	 * it back to the adapter.
	 */
	ArrayList<Elemento> events = new ArrayList<Elemento>();
    EventAdapter adapter;
    Elemento event;
    ListView list;
    MediaPlayer player;
    
    public void setEvent(Elemento value) {
		event = value;	    	
    }

    public void addEvent(Elemento value) {
    	// Before onCreateView the adapter is null, so an event added this early is dropped, not
    	// queued.
    	if(adapter!=null) {
	    	events.add(value);
	    	adapter.setElements(events, -1);
    	}
    }    
    
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {    	
    	// Flags go on the host activity's window, so a locked or sleeping device wakes and shows
    	// the dialog.
    	this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    	
    	Dialog dialog = new Dialog(this.getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		return dialog;    	
    }
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		View layout = inflater.inflate(R.layout.popup_alarm, container, false);
		
	    RelativeLayout evento = (RelativeLayout) layout.findViewById(R.id.eventov2);        	    	
	    list = (ListView) layout.findViewById(R.id.padre);
	    
		TextView idParar 	= (TextView) layout.findViewById(R.id.idParar);
		TextView idVer 		= (TextView) layout.findViewById(R.id.idVer);
		TextView idCabecera = (TextView) layout.findViewById(R.id.idCabecera);
		
		idVer.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {				
				    Intent openIntent = new Intent(getActivity(), MainActivity.class);
				    // Both the id and the whole event are passed as extras; any exception in this
				    // block is caught and the dialog then stays open.
				    openIntent.putExtra("elementoid", event.id);
				    openIntent.putExtra("elementoE",  event);
					getActivity().startActivity(openIntent);
					getActivity().finish();					
					dismiss();
				} catch(Exception e) { }
			}
		});						
		
		idParar.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {				
				try {				
					dismiss();
					getActivity().finish();
				} catch(Exception e) { }
			}
		});		
		
		idCabecera.setText(getResources().getString(R.string.preferences_alerts_popup_title));
		
	    // The event from setEvent becomes the first row; rows from addEvent follow it.
	    events.add(event);
	    
	    adapter = new EventAdapter(getActivity(), events, -1);
	    list.setAdapter( adapter );
	    
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        
		String[] soundParts = event.sound.split("\\|");
		String sound = "";
		Boolean playSound = true;
		if(soundParts.length>1) {
			sound = soundParts[1];
		}
		if (sound.contentEquals("null")) {
			playSound = false;
		}
		
		sound = sound.length()==0?prefs.getString("sonido_alarm", "content://settings/system/alarm_alert"):sound;
	    
		Uri uri = Uri.parse(sound);
		
	    if(playSound) {
			 Uri fallbackSound = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/fadein");			
			 // A player that already exists is left playing, so building the view again does not
			 // start a second sound.
			 if(player==null) {
				 // Logarithmic volume attenuation
				 float volume = (float) (Math.log(5)/Math.log(50));;
				
				 // create returns null when the sound cannot be opened; the bundled one is used then.
				 player = MediaPlayer.create(getActivity(), uri);
				 if(player==null) {
					 player = MediaPlayer.create(getActivity(), fallbackSound);
				 }
				 // log(5)/log(50) is about 0.411, so both channels play at about 0.589.
				 player.setVolume(1-volume, 1-volume);
				 player.setLooping(true);
				 // create has already prepared the player, so it starts at once.
				 player.start();
			 }
	    }
		return layout;
	}	
	
	
	/**
	 * With sound off the player stays null; the try swallows the resulting stop failure so the
	 * host activity is still finished.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		 try {		 
			 player.stop();			
			 player.release();
			 player = null;
		} catch (Exception e) {
		}		
		getActivity().finish();
	}
	
	public void onStop()
	{
		super.onStop();
	}
}
