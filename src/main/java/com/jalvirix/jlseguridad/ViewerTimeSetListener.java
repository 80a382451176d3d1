/*
 * Applies a time picked in a dialog to the Viewer. It stores the hour and minute, writes them into
 * the app's last-update Date, shows them as hh:mm and restarts playback.
 */
package com.jalvirix.jlseguridad;

import android.app.TimePickerDialog;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class ViewerTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final Viewer viewer;
	ViewerTimeSetListener(Viewer viewer) {
		this.viewer = viewer;
	}
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		this.viewer.hour = hourOfDay;
		this.viewer.minute = minute; 
		MyApp app = ((MyApp) viewer.getApplicationContext());
		// The returned Date is changed in place and handed back. Its date part and seconds stay as
		// they were.
		Date d = app.getLastUpdate();
		d.setHours(viewer.hour);
		d.setMinutes(viewer.minute);
		app.setLastUpdate(d);
		TextView time = (TextView) viewer.findViewById(R.id.time);
		time.setText(new StringBuilder().append(Viewer.formatTwoDigits(viewer.hour)).append(":")
				.append(Viewer.formatTwoDigits(viewer.minute)));
		viewer.startPlayback();
	}
}
