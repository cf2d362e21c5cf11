/*
 * Answers the week widget's list requests by building a new AgendaWidgetViewsFactory from the
 * application context and the request intent.
 */
package com.valtaren.weekyplanner;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return(createFactory(intent));
	}
	
	public AgendaWidgetViewsFactory createFactory(Intent intent) {
		return(new AgendaWidgetViewsFactory(getApplicationContext(), intent));
	}

}
