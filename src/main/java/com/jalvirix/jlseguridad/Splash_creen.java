/*
 * Shows the splash layout with a fixed screen orientation and installs a thread policy that
 * permits network use on the calling thread. It checks that the device and manifest support Google
 * Cloud Messaging, then either requests a registration or records the existing one. Login then
 * continues in a LogonTask on a new thread, which gets this activity twice.
 */
package com.jalvirix.jlseguridad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Splash_creen extends Activity{
  // The default amount of time to delay in milliseconds
  protected int      splashDelayMs = 3000;
  protected String   message;
  SharedPreferences  prefs = null;
    
  /**
   * Joins every line of the stream with no separator, so line breaks are lost; on an IOException
   * the text read so far is returned.
   */
  final StringBuilder readStream(InputStream inputStream) {
    BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder stringbuilder = new StringBuilder();
    String line;
    try{
      while ((line = bufferedreader.readLine()) != null)
        stringbuilder.append(line);
      bufferedreader.close();
    }
    catch(IOException e){e.printStackTrace();
    }
    return stringbuilder;

  }
  
   
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_splash_creen);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork()   
      .permitNetwork().build();  
      StrictMode.setThreadPolicy(policy);
      
      GCMRegistrar.checkDevice(this);
      GCMRegistrar.checkManifest(this);
      
      final String regId = GCMRegistrar.getRegistrationId(this);
      // An empty id means the device has no registration yet, so one is requested; otherwise the
      // shared GCMIntentService.registered flag is set.
      if (regId.equals(""))
      {
      	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
      } else {
		   Log.v("holitas", "Already registered "+ regId);
		   GCMIntentService.registered = true;
	  }
      
     Thread logonThread =  new Thread(new LogonTask(this,this));
     logonThread.start();
  }
  
}
