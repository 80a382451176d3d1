/*
 * Keeps the saved recorders in the app's private preferences as a JSON array under "devices",
 * mirrored in memory by a DeviceConfig list and an adapter of display strings kept in the same
 * order. onCreate rebuilds both from the stored array, onClickAdd checks the form and appends to
 * the stored array and to both lists, and tapping a row stores that recorder in MyApp as live on
 * camera 0 before handing over to Viewer.
 */
package com.jalvirix.jlseguridad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The saved recorders. A form adds one; picking one opens it live on its first camera.
 */
public class Equipos extends Activity {

	/**
	 * Parallel arrays: index i pairs a JSON key with its form field, and the order matches the
	 * DeviceConfig constructor (name, id, ip, port, user, password).
	 */
	private static final String[] FIELDS = {"name", "id", "ip", "port", "user", "password"};
	private static final int[] FIELD_IDS = {R.id.name, R.id.devid, R.id.ip, R.id.port, R.id.user, R.id.password};

	private final List<DeviceConfig> devices = new ArrayList<DeviceConfig>();
	private ArrayAdapter<String> adapter;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equipos);
		prefs = getSharedPreferences("com.jalvirix.jlseguridad", Context.MODE_PRIVATE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.devices);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match devices indices because add() appends to both in step.
				open(devices.get(position));
			}
		});
		try {
			JSONArray saved = new JSONArray(prefs.getString("devices", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject d = saved.getJSONObject(i);
				// getString throws when a key is missing, which ends the loop; recorders read
				// before that stay listed.
				add(new DeviceConfig(d.getString("name"), d.getString("id"), d.getString("ip"), d.getString("port"),
						d.getString("user"), d.getString("password")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void add(DeviceConfig device) {
		devices.add(device);
		adapter.add(device.getName() + " (" + device.getIp() + ":" + device.getPort() + ")");
	}

	/**
	 * Adds the recorder of the form; name, IP and port must be filled.
	 */
	public void onClickAdd(View view) throws JSONException {
		String[] values = new String[FIELDS.length];
		for (int i = 0; i < FIELDS.length; i++) {
			values[i] = ((EditText) findViewById(FIELD_IDS[i])).getText().toString().trim();
		}
		// Only name (0), IP (2) and port (3) are required; id, user and password may be empty.
		if (values[0].length() == 0 || values[2].length() == 0 || values[3].length() == 0) {
			Toast.makeText(this, R.string.MissingFields, Toast.LENGTH_LONG).show();
			return;
		}
		// The stored array is read again and appended to, so each add keeps the earlier entries;
		// commit writes synchronously.
		JSONArray saved = new JSONArray(prefs.getString("devices", "[]"));
		JSONObject d = new JSONObject();
		for (int i = 0; i < FIELDS.length; i++) {
			d.put(FIELDS[i], values[i]);
			((EditText) findViewById(FIELD_IDS[i])).setText("");
		}
		saved.put(d);
		prefs.edit().putString("devices", saved.toString()).commit();
		add(new DeviceConfig(values[0], values[1], values[2], values[3], values[4], values[5]));
	}

	private void open(DeviceConfig device) {
		MyApp appState = (MyApp) getApplicationContext();
		appState.setSelectedDevice(device);
		// Selects the first camera, live, before Viewer starts reading this state.
		appState.setSelectedIndex(0);
		appState.setActive(true);
		startActivity(new Intent(this, Viewer.class));
		finish();
	}
}
