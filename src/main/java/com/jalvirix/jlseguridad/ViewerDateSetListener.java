/*
 * Applies a date picked in a dialog to the Viewer. It stores the year, the 1-based month and the
 * day, writes them into the app's last-update Date, shows them separated by slashes and restarts
 * playback.
 */
package com.jalvirix.jlseguridad;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Date;

class ViewerDateSetListener implements DatePickerDialog.OnDateSetListener {

	final Viewer viewer;
	
	ViewerDateSetListener(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		this.viewer.year = year;
		// DatePicker months start at 0, so picking March gives 2 here and stores 3.
		this.viewer.month = monthOfYear + 1;
		this.viewer.day = dayOfMonth;
		MyApp app = ((MyApp) viewer.getApplicationContext());
		Date d=  app.getLastUpdate();
		// Date.setYear counts from 1900, so 2020 becomes 120. setMonth takes the 0-based month
		// back, so 3 becomes 2.
		d.setYear(viewer.year-1900);
		d.setMonth(viewer.month-1);
		d.setDate(viewer.day);
		app.setLastUpdate(d);
		((TextView) viewer.findViewById(R.id.date)).setText(new StringBuilder().append(Viewer.formatTwoDigits(viewer.day)).append("/")
				.append(Viewer.formatTwoDigits(viewer.month)).append("/")
				.append(Viewer.formatTwoDigits(viewer.year)));
		// Playback restarts using the newly chosen date.
		viewer.startPlayback();
	}
}
