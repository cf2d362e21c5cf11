/*
 * Shows a screen with a toolbar titled "Nuevo Evento" and a menu inflated from R.menu.nuevo, where
 * the save item simply closes the activity.
 */
package com.valtaren.weekyplanner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;

public class NuevoActivity extends AppCompatActivity {

	Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.valtaren.weekyplanner.R.layout.activity_nuevo);

		Toolbar mainToolbar = (Toolbar) findViewById(R.id.main_toolbar);
		setSupportActionBar(mainToolbar);
		getSupportActionBar().setTitle("Nuevo Evento");
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.nuevo, menu);
		this.menu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				// The home item is consumed without any action, so it neither closes the activity
				// nor reaches the superclass handler.
				break;
			case R.id.btnGuardar:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rewraps each item's title in a SpannableString every time the menu is prepared for
		// display.
		for (int i = 0; i < menu.size(); i++) {
			MenuItem mi = menu.getItem(i);
			mi.setTitle(new SpannableString(mi.getTitle()));
		}
		return super.onPrepareOptionsMenu(menu);
	}

}
