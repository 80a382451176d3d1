/*
 * Runs on a background thread after the splash screen appears. It waits out the splash delay and
 * then waits for push registration. Unless the "logon" flag is already stored in preferences, it
 * posts a form to a URL taken from preferences, with a default. The form holds the encrypted
 * device id, the encrypted Key resource, the stored token and a fixed "A", and the flag is set
 * when the reply is "ok". Whether the post succeeds, fails or is skipped, it then opens Equipos
 * and finishes the splash activity.
 */
package com.jalvirix.jlseguridad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class LogonTask implements Runnable {
	/**
	 * Receives the stored token in its message field and is the context named in the intent for
	 * the next screen.
	 */
	private final Splash_creen tokenScreen;
	final Splash_creen splashScreen;
	LogonTask(Splash_creen splash, Splash_creen token) {
		this.splashScreen = splash;
		this.tokenScreen = token;
	}
	@Override
	public void run() {
		try {
			// If the thread is interrupted, the sleep only prints the stack trace and the task
			// carries on.
			Thread.sleep(splashScreen.splashDelayMs);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Wait until the push registration has finished
		while (!GCMIntentService.registered) {
		}
		Intent intent = new Intent();
		String deviceId, c, d, e;
		SharedPreferences prefs = splashScreen.getSharedPreferences(
				"com.jalvirix.jlseguridad", Context.MODE_PRIVATE);
		String url = prefs.getString("logonUrl", "https://www.backend-service.example/apps/jadda.php");
		// The token is empty when none has been saved, and it is posted unchanged as field "e".
		tokenScreen.message = prefs.getString("token", "");
		// The flag is written only after an "ok" reply, so the post is repeated on every launch
		// until the server accepts it.
		if (!prefs.getBoolean("logon", false)) {
			try {
				deviceId = ((TelephonyManager) splashScreen
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				// The device id and the Key resource are both passed through CryptoUtil.encrypt
				// with the same flag URL_SAFE before posting.
				c = CryptoUtil.encrypt(deviceId.getBytes(), Base64.URL_SAFE);
				d = CryptoUtil.encrypt(splashScreen.getString(R.string.Key).getBytes(), Base64.URL_SAFE);
				e = tokenScreen.message;
				// Create a new HttpClient and Post Header
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("c", c));
				nameValuePairs.add(new BasicNameValuePair("d", d));
				nameValuePairs.add(new BasicNameValuePair("e", e));
				nameValuePairs.add(new BasicNameValuePair("f", "A"));
				try {
					// If encoding fails, the request is still executed, just without an entity.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				StringBuilder responseString = splashScreen.readStream(response
						.getEntity().getContent());
				// The connection manager is shut down only after the whole body has been read into
				// responseString.
				httpclient.getConnectionManager().shutdown();
				Log.i("Resposta Web", responseString.toString());
				// The comparison ignores case, so "OK" also counts; any other reply, including an
				// empty one, leaves the flag unset.
				if (responseString.toString().equalsIgnoreCase("ok"))
					prefs.edit().putBoolean("logon", true).commit();
			} catch (ClientProtocolException ce) {
				Log.i("", " POST ClientProtocolException " + ce.getMessage());
			} catch (IOException ie) {
				Log.i("", " POST IOException " + ie.getMessage());
			} catch (Exception ee) {
				ee.printStackTrace();
				Log.i("", " POST Exception " + ee.getMessage());
			}
		}
		intent.setClass(tokenScreen, Equipos.class);
		splashScreen.startActivity(intent);
		splashScreen.finish();
	}
}
