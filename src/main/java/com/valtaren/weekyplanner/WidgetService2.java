/*
 * Answers the list widget's requests with a new WidgetViewsFactory made from the application
 * context and the request intent.
 */
package com.valtaren.weekyplanner;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService2 extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return(createFactory(intent));
	}
	
	public WidgetViewsFactory createFactory(Intent intent) {
		return(new WidgetViewsFactory(getApplicationContext(), intent));
	}
}
