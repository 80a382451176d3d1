/*
 * Plays live or recorded video from the device selected in MyApp through AVNetSDK. onCreate logs
 * in, first to the stored address and then to one fetched from a remote service, and starts a live
 * or playback stream on the selected channel; every other method shares the resulting login handle
 * and play handle. Arrow buttons and horizontal flings stop the current stream, step one channel
 * and restart it in the same mode. onClickPlay switches between live and playback, and the PTZ
 * buttons send move commands. retDvrs stops the stream, logs out and returns to Equipos.
 */
package com.jalvirix.jlseguridad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_PTZ;
import com.mm.android.avnetsdk.param.AV_IN_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_IN_RealPlay;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_PTZ;
import com.mm.android.avnetsdk.param.AV_OUT_PlayBackByTime;
import com.mm.android.avnetsdk.param.AV_OUT_RealPlay;
import com.mm.android.avnetsdk.param.AV_Time;
import com.mm.android.avplaysdk.IViewListener;
import com.mm.android.avplaysdk.render.BasicGLSurfaceView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Viewer extends Activity implements GestureDetector.OnGestureListener,IViewListener {
	/**
	 * Set by AV_Login in onCreate; stays null when the SDK is not ready or both login attempts
	 * fail, and retDvrs logs out and clears it.
	 */
	private AV_HANDLE loginHandle  = null;
    /**
     * Handle of the stream now playing, replaced each time a live or playback stream starts; each
     * stop sequence closes its audio first.
     */
    private AV_HANDLE playHandle   = null;
    private AV_IN_Login loginParam  = null;
    private AV_OUT_Login loginOutParam = null;
    private AV_IN_RealPlay realPlayParam = null;
    private AV_OUT_RealPlay realPlayOutParam = null;
    private AV_IN_PlayBackByTime playbackParam = null;
    private AV_OUT_PlayBackByTime playbackOutParam = null;
    private BasicGLSurfaceView previewView = null;
    
    /**
     * True for live view, false for playback; read from MyApp at creation and written back when it
     * changes, so a rebuilt activity resumes in the same mode.
     */
    private boolean realTimeMode = true;
    private GestureDetector gDetector;
    private String dateText = "01/01/2012";
    private String timeText = "";
    
    /**
     * Channel count reported by the login; stays 0 without a login, which blocks every channel
     * change.
     */
    private int channelCount = 0;
    /**
     * Set when the reported device type contains "NVR"; in landscape live view it keeps the sub
     * type at 1 instead of 0.
     */
    private boolean isNvr = false;
    /**
     * Full wake lock, acquired in onResume and released in onPause, so the screen stays on while
     * this activity is in front.
     */
    private PowerManager.WakeLock wl;
    
    Dialog loadingDialog;
    private AlertDialog.Builder loadingDialogBuilder;
    
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new ViewerTimeSetListener(this);
    
    private DatePickerDialog.OnDateSetListener mDateSetListener = new ViewerDateSetListener(this);
    
    /**
     * Playback moment taken from MyApp's last update; month is 1-based here, unlike java.util.Date
     * and the date picker.
     */
    int hour;
    int minute;
    int day;
    int month;
    int year;
    
    /**
     * Returns the whole response with line breaks dropped, so the resolver reply is read as one
     * line before its text up to ';' is taken.
     */
    private StringBuilder readStream(InputStream inputStream) {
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
    
    /**
     * Sends one PTZ command for the direction index and stops it 500 ms later. Indexes 0 to 9 each
     * pick an SDK command type, and any other index sends a stop at once. nParam2 is 4 except for
     * indexes 1 and 6, which send 3. For example, PtzDown passes 5, giving type 1 with nParam2 4.
     * The channel is taken from realPlayParam, so the command goes to the channel on screen.
     */
    private void controlPtz(int iDirection)
    {
    	AV_IN_PTZ inPtzParam = new AV_IN_PTZ();
    	inPtzParam.bStop = false;
    	inPtzParam.nParam2 = 4;
    	inPtzParam.nChannelID = realPlayParam.nChannelID;
    	
    	AV_OUT_PTZ outPtzParam = new AV_OUT_PTZ();
    	
    	switch(iDirection)
    	{
    	case 0:
    		inPtzParam.nType = 0;
    		break;
    	case 1:
        	inPtzParam.nParam2 = 3;
    		inPtzParam.nType = 3;
    		break;
    	case 2:
    		inPtzParam.nType = 5;
    		break;
    	case 3:
    		inPtzParam.nType = 7;
    		break;
    	case 4:
    		inPtzParam.nType = 9;
    		break;
    	case 5:
    		inPtzParam.nType = 1;
    		break;
    	case 6:
    		inPtzParam.nParam2 = 3;
    		inPtzParam.nType = 2;
    		break;
    	case 7:								
    		inPtzParam.nType = 4;
    		break;
    	case 8:
    		inPtzParam.nType = 8;
    		break;
    	case 9:
    		inPtzParam.nType = 10;
    		break;
    	default:
    		inPtzParam.bStop = true;
    		break;
    	}
    	AVNetSDK.AV_ControlPTZ(loginHandle, inPtzParam, outPtzParam);
    	// The same parameter object, now with bStop set, is reused for the delayed call, so the
    	// stop carries the same channel and command type.
    	inPtzParam.bStop = true;
    	// The stop follows half a second later on its own thread, so the UI thread does not wait
    	new Thread() {
    		public void run() {
    			try{
    				Thread.sleep(500);
    			}catch(Exception e){
    				
    			}finally{
    				AVNetSDK.AV_ControlPTZ(loginHandle, inPtzParam, outPtzParam);
    			}
    		}
    	}.start();
    }
    
    /**
     * Pads values below 10 with a leading zero: 7 gives "07" and 12 gives "12". Negative values
     * also get the prefix, so -3 gives "0-3".
     */
    static String formatTwoDigits(int iNum)
    {
    	if (iNum >= 10) return String.valueOf(iNum);
    	return "0"+ String.valueOf(iNum);
    }
    
	public void PtzDown(View view)
	{
		controlPtz(5);	
	}

	public void PtzIn(View view)
	{
		controlPtz(7);	
	}

	public void PtzLeft(View view)
	{
		controlPtz(6);	
	}

	public void PtzOut(View view)
	{
		controlPtz(2);	
	}
	
	public void PtzRight(View view)
	{
		controlPtz(1);	
	}
	
	public void PtzUp(View view)
	{
		controlPtz(0);	
	}
	
	/**
	 * Stops whatever stream is running and builds a playback window from the year to minute
	 * fields. It then starts playback with audio and shows the loading dialog. The play button
	 * then offers the way back to live view, and MyApp records the playback mode.
	 */
	public void startPlayback() {
		MyApp appState = ((MyApp)getApplicationContext());
		if(playHandle!=null && realTimeMode){
	        AVNetSDK.AV_CloseAudio(playHandle);
	        AVNetSDK.AV_StopRealPlay(playHandle);
			
			
		}else if(!realTimeMode){
	        AVNetSDK.AV_CloseAudio(playHandle);
	        AVNetSDK.AV_StopPlayBack(playHandle);
		}

		// The window starts at the chosen minute and ends 180000 ms, three minutes, after that
		// minute began. The Date constructor takes the year minus 1900 and a 0-based month, and
		// the getters are converted back the same way. Date rolls over, so 23:58 on the last day
		// of a year ends at 00:01 on the first day of the next.
		playbackParam.stuStartTime = new AV_Time(year,month,day,hour,minute,10,0);
		Date endDate = new Date(year-1900, month-1, day, hour, minute, 0);
		endDate.setTime(endDate.getTime()+180000);
		playbackParam.stuEndTime = new AV_Time(endDate.getYear()+1900,endDate.getMonth()+1,endDate.getDate(),endDate.getHours(),endDate.getMinutes(),endDate.getSeconds(),0);
		
		playHandle = AVNetSDK.AV_PlayBackByTime(loginHandle,playbackParam,playbackOutParam);
        AVNetSDK.AV_OpenAudio(playHandle);
        this.showDialog(997);
        realTimeMode = false;
        ((Button)this.findViewById(R.id.bPlay)).setText(R.string.RealPlay);
        appState.setActive(realTimeMode);
        
		// Title shows the device name, the 1-based camera number (channel 0 shows "CAM: 1") and
		// the mode; realTimeMode was just set false, so the mode text here is always the Play
		// string.
		int index = appState.getSelectedIndex()+1;
		String strMode = getString(R.string.RealPlay);
		if (!realTimeMode) strMode = getString(R.string.Play);
		this.setTitle(appState.getSelectedDevice().getName() + "\t "+"CAM: " +index
				+"\t " +strMode);		
	}
	
	/**
	 * Compares the default display's width and height: equal sides count as square, a smaller
	 * width as portrait, anything else as landscape. onCreate uses the result to pick the stream
	 * sub type and layout.
	 */
	public int getScreenOrientation()
	{
	    Display display = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    if(display.getWidth()==display.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(display.getWidth() < display.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	             orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}
	
	/**
	 * Id 998 is built in onCreateDialog as a date picker seeded with the current day, month and
	 * year.
	 */
	public void onClickDate(View view)
	{
		this.showDialog(998);
	}
	
	/**
	 * Moves to the previous channel, but only when the current one is above 0. The running stream
	 * is stopped before the channel changes, then a new stream in the same mode starts on the new
	 * channel and its audio is opened again.
	 */
	public void onClickLeft(View view)
	{
		MyApp appState = ((MyApp)getApplicationContext());
		boolean bChanged = false;
		if (realPlayParam.nChannelID > 0) {
			bChanged = true;
			AVNetSDK.AV_CloseAudio(playHandle);
			
			if (realTimeMode){
				AVNetSDK.AV_StopRealPlay(playHandle);
			} else {
		        AVNetSDK.AV_StopPlayBack(playHandle);
			}
			
			// Both parameter sets step together so live and playback stay on the same channel, and
			// MyApp keeps the index for the title.
			realPlayParam.nChannelID--;
			playbackParam.nChannelID--;
			Log.i("Playback channel: "," "+ playbackParam.nChannelID);
			appState.setSelectedIndex(realPlayParam.nChannelID);
			int index = appState.getSelectedIndex()+1;
			String strMode = getString(R.string.RealPlay);
			if (!realTimeMode) strMode = getString(R.string.Play);
			this.setTitle(appState.getSelectedDevice().getName() + "\t "+"CAM: " +index
					+"\t " +strMode);		

		}
		
		if (bChanged){
			if (realTimeMode){
				playHandle = AVNetSDK.AV_RealPlay(loginHandle, realPlayParam, realPlayOutParam);		
			}else{
				playHandle = AVNetSDK.AV_PlayBackByTime(loginHandle,playbackParam,playbackOutParam);
				this.showDialog(997);
			}
	        AVNetSDK.AV_OpenAudio(playHandle);
		}
	}
	
	/**
	 * Toggles the mode. From live view with a running stream, it stops live view and starts the
	 * three-minute playback window at the chosen moment. From playback, it returns to live view on
	 * the same channel. In live mode with no stream nothing starts, and only MyApp and the title
	 * are refreshed. The button text names the mode a tap would switch to.
	 */
	public void onClickPlay(View view)
	{
		MyApp appState = ((MyApp)getApplicationContext());
		if(playHandle!=null && realTimeMode){
	        AVNetSDK.AV_CloseAudio(playHandle);
	        AVNetSDK.AV_StopRealPlay(playHandle);
			
			// Same window as in startPlayback: start at the chosen minute, end 180000 ms, three
			// minutes, after it.
			playbackParam.stuStartTime = new AV_Time(year,month,day,hour,minute,10,0);
			Date endDate = new Date(year-1900, month-1, day, hour, minute, 0);
			endDate.setTime(endDate.getTime()+180000);
			playbackParam.stuEndTime = new AV_Time(endDate.getYear()+1900,endDate.getMonth()+1,endDate.getDate(),endDate.getHours(),endDate.getMinutes(),endDate.getSeconds(),0);
			
			playHandle = AVNetSDK.AV_PlayBackByTime(loginHandle,playbackParam,playbackOutParam);
	        AVNetSDK.AV_OpenAudio(playHandle);
	        this.showDialog(997);
	        realTimeMode = false;
	        ((Button)this.findViewById(R.id.bPlay)).setText(R.string.RealPlay);
			
		}else if(!realTimeMode){
	        AVNetSDK.AV_CloseAudio(playHandle);
	        AVNetSDK.AV_StopPlayBack(playHandle);
	        realTimeMode=true;
	        playHandle = AVNetSDK.AV_RealPlay(loginHandle, realPlayParam, realPlayOutParam);		
	        AVNetSDK.AV_OpenAudio(playHandle);
	        ((Button)this.findViewById(R.id.bPlay)).setText(R.string.Play);
		}
		appState.setActive(realTimeMode);
		
		int index = appState.getSelectedIndex()+1;
		String strMode = getString(R.string.RealPlay);
		if (!realTimeMode) strMode = getString(R.string.Play);
		this.setTitle(appState.getSelectedDevice().getName() + "\t "+"CAM: " +index
				+"\t " +strMode);		
		
	}
	
	/**
	 * Moves to the next channel while the current one is below channelCount - 1. With 4 channels
	 * the highest reachable is 3, and with channelCount 0 nothing happens. The stop, step and
	 * restart follow onClickLeft.
	 */
	public void onClickRight(View view)
	{
		MyApp appState = ((MyApp)getApplicationContext());
		
		boolean bChanged = false;
		if (realPlayParam.nChannelID < channelCount-1)
		{
			bChanged = true;
			AVNetSDK.AV_CloseAudio(playHandle);
			
			
			if (realTimeMode) {
				AVNetSDK.AV_StopRealPlay(playHandle);
			}
			else {
		        AVNetSDK.AV_StopPlayBack(playHandle);
			}
			
			realPlayParam.nChannelID++;
			playbackParam.nChannelID++;
			appState.setSelectedIndex(realPlayParam.nChannelID);
			Log.i("Playback channel: "," "+ playbackParam.nChannelID);
			int index = appState.getSelectedIndex()+1;
			String strMode = getString(R.string.RealPlay);
			if (!realTimeMode) strMode = getString(R.string.Play);
			this.setTitle(appState.getSelectedDevice().getName() + "\t "+"CAM: " +index
					+"\t " +strMode);		

		}
		
		if (bChanged) {
			if (realTimeMode){
				playHandle = AVNetSDK.AV_RealPlay(loginHandle, realPlayParam, realPlayOutParam);		
			}else{
				playHandle = AVNetSDK.AV_PlayBackByTime(loginHandle,playbackParam,playbackOutParam);
				this.showDialog(997);
			}
	        AVNetSDK.AV_OpenAudio(playHandle);
		}
	}
    	
	/**
	 * Id 999 is built in onCreateDialog as a 24-hour time picker seeded with the current hour and
	 * minute.
	 */
	public void onClickTime(View view)
	{
		this.showDialog(999);
	}
	
	/**
	 * Steps run in this order: wake lock and loading dialog, layout, title, preview init, address
	 * lookup, login, stream parameters, then the stream itself. Without a selected device, nothing
	 * past the layout and gesture detector is set up.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);   
        // Only created here; onResume acquires it and onPause releases it.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

        loadingDialogBuilder = new AlertDialog.Builder(this);
        loadingDialogBuilder.setTitle(getString(R.string.Loading));
        loadingDialogBuilder.setIcon(R.drawable.icon);
        loadingDialogBuilder.setMessage(getString(R.string.PBMessage));
        loadingDialog = loadingDialogBuilder.create();
        // Shown through showDialog(997) whenever a playback stream starts; being cancelable, it
        // can be dismissed with back.
        loadingDialog.setCancelable(true);
        	        
        setContentView(R.layout.activity_viewer);
        
        MyApp appState = ((MyApp)getApplicationContext());

        this.gDetector = new GestureDetector(this);
        DeviceConfig dev = appState.getSelectedDevice();
        realTimeMode = appState.isActive();
        if(dev != null){
        	
			
			int index = appState.getSelectedIndex()+1;
			String strMode = getString(R.string.RealPlay);
			if (!realTimeMode) strMode = getString(R.string.Play);
			this.setTitle(dev.getName() + "\t "+"CAM: " +index
					+"\t " +strMode);		

			
        	previewView     = (BasicGLSurfaceView)findViewById(R.id.preview1);
        	// The init result is only written to the log further down.
        	boolean init = previewView.init(this);        		
        	
            loginParam = new AV_IN_Login();
			String IP;
			// Ask the remote service for the device's current address (text before ';')
			// The request runs on its own thread: the UI thread may not use the network.
			// Without an answer the second login try goes to the stored address again.
			try {
				   final HttpClient client = new DefaultHttpClient();  
				   final HttpPost post = new HttpPost(getSharedPreferences("com.jalvirix.jlseguridad", MODE_PRIVATE)
						   .getString("resolverUrl", "https://www.dvr-resolver.example/apps/resDvr.php"));
				   List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				   nameValuePairs.add(new BasicNameValuePair("d", dev.getId()));
				   post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				   FutureTask<String> request = new FutureTask<String>(new Callable<String>() {
					   public String call() throws IOException {
					       try {
					           HttpResponse response = client.execute(post);
					           InputStream content = response.getEntity().getContent();
					           return readStream(content).toString();
					       } finally {
					           client.getConnectionManager().shutdown();
					       }
					   }
				   });
				   new Thread(request).start();
			       // get() blocks until the worker finishes; a failure inside the request arrives
			       // as an ExecutionException and lands in the catch below.
			       String res = request.get();
			       
			       // Keeps the text before the first ';'. If the reply has no ';', indexOf returns
			       // -1 and substring throws, so the stored address is used.
			       IP = res.substring(0,res.indexOf(';'));
			}catch(Exception e){
				  IP = dev.getIp();
			}			
			
			// The first attempt uses the stored address; the resolved IP is tried only if this
			// login returns null.
			loginParam.strDevIP = dev.getIp();
	        // The port is stored as text and must be numeric, since parseInt throws
	        // NumberFormatException otherwise.
	        loginParam.nDevPort = Integer.parseInt(dev.getPort());
	        loginParam.strUsername = dev.getUsername();
	        loginParam.strPassword = dev.getPassword();
	        loginParam.bReconnect = false;
	        loginParam.connStatusListener = new ViewerConnectStatusListener(this);
	        
	        loginOutParam = new AV_OUT_Login();
	        // Without a ready SDK no login happens, so loginHandle stays null, channelCount stays
	        // 0 and no stream is started below.
	        if(appState.isSdkReady()){
		        loginHandle = AVNetSDK.AV_Login(loginParam, loginOutParam);	
		        if(loginHandle == null){
		        	loginParam.strDevIP = IP;
		        	loginHandle = AVNetSDK.AV_Login(loginParam, loginOutParam);	
		        }
		        Log.d("jhe", loginOutParam.strDeviceType+":"+
		        loginOutParam.nAnalogChnNum+":"+loginOutParam.nChannelCount+":"+loginOutParam.nDigitalChnNum+":"+
		        loginOutParam.nProtocolVersion);
		        
		        if (loginOutParam.strDeviceType!=null){
			        Log.d("TIPO DE DISPOSITIVO",loginOutParam.strDeviceType);
			        if (loginOutParam.strDeviceType.contains("NVR"))
			        	isNvr = true;
		        }
		        this.channelCount = loginOutParam.nChannelCount;
	        }
       
	        
	        if(realPlayParam== null){
	        	realPlayParam = new AV_IN_RealPlay();
	        }
	        
	        if(playbackParam== null){
	        	playbackParam = new AV_IN_PlayBackByTime();
	        }
	        // The playback moment starts at MyApp's last update time; the deprecated getters give
	        // a 0-based month and a year counted from 1900, hence the +1 and +1900.
	        Date lastUpdate = appState.getLastUpdate();

			hour = lastUpdate.getHours();
			minute = lastUpdate.getMinutes();
			day = lastUpdate.getDate();
			month = lastUpdate.getMonth()+1;
			year = lastUpdate.getYear()+1900;
			

	    	// The date is not padded but the time is. For hour 7 and minute 5, timeText becomes
	    	// "0", then "07:", then "07:0", then "07:05". For hours of 10 or more, it keeps its
	    	// empty starting value before the hour is added.
	    	dateText = day+"/"+month+"/"+year;
			if(hour<10)
				this.timeText="0";

			this.timeText+=hour+":";
			if(minute<10)
				this.timeText+="0";

			this.timeText+=minute;
	    	if (this.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
	        	((TextView) this.findViewById(R.id.date)).setHint(this.dateText);
	    	    ((TextView) this.findViewById(R.id.time)).setHint(this.timeText);
	    	}
    	    	
			playbackParam.stuStartTime = new AV_Time(year,month,day,hour,minute,10,0);
			Date endDate = new Date(year-1900, month-1, day, hour, minute, 0);
			endDate.setTime(endDate.getTime()+180000);
			playbackParam.stuEndTime = new AV_Time(endDate.getYear()+1900,endDate.getMonth()+1,endDate.getDate(),endDate.getHours(),endDate.getMinutes(),endDate.getSeconds(),0);

			// Playback starts on the channel selected in MyApp, the same one given to live view
			// below.
			playbackParam.nChannelID = appState.getSelectedIndex();                                
			playbackParam.nRecordType = 0;                                               
			playbackParam.nSubType = 0; 
		       playbackParam.playView = previewView;
		      
		       // Each parameter set gets its own listener objects, all given this activity;
		       // playback and live view use different player event listener types.
		       playbackParam.dataListener=new ViewerDataListener(this);
			  playbackParam.netWorkListener=new ViewerConnectStatusListener(this);
		        playbackParam.playerEventListener = new PlaybackPlayerEventListener(this);
		        if(playbackOutParam == null){
		        	playbackOutParam = new AV_OUT_PlayBackByTime();
		        }
	       
		        // Sub type 1 is the live default; only landscape on a non-NVR device changes it to
		        // 0 below.
		        realPlayParam.nChannelID = appState.getSelectedIndex();
		        realPlayParam.nSubType = 1;
		        realPlayParam.playView = previewView;
		        realPlayParam.dataListener=new ViewerDataListener(this);
		        realPlayParam.netWorkListener=new ViewerConnectStatusListener(this);
		        realPlayParam.playerEventListener = new RealPlayPlayerEventListener(this);
		        if(realPlayOutParam == null){
		        	realPlayOutParam = new AV_OUT_RealPlay();
		        }
		          Log.i("init of realPlayOutParam: "+init,"realPlayOutParam"); 
		         
			  	// loginHandle is null here when the SDK was not ready or both logins failed, and
			  	// then only a log line is written.
			  	if (loginHandle != null){
			  		if (realTimeMode){
						// Landscape live view shows the six PTZ buttons and lets the preview fill
						// the parent to the left of the down button.
						if(this.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE){
							if (!isNvr){ 
				        		this.realPlayParam.nSubType = 0;
							}
							else{
				        		this.realPlayParam.nSubType = 1;
							}
				        	BasicGLSurfaceView preview = (BasicGLSurfaceView) findViewById(R.id.preview1);
				        	ImageButton downBut=(ImageButton) findViewById(R.id.ptzdown);
				        	ImageButton inBut=(ImageButton) findViewById(R.id.ptzi);
				        	ImageButton leftBut=(ImageButton) findViewById(R.id.ptzleft);
				        	ImageButton outBut=(ImageButton) findViewById(R.id.ptzo);
				        	ImageButton rightBut=(ImageButton) findViewById(R.id.ptzright);
				        	ImageButton upBut=(ImageButton) findViewById(R.id.ptzup);
				        	downBut.setVisibility(View.VISIBLE);
				        	inBut.setVisibility(View.VISIBLE);
				        	leftBut.setVisibility(View.VISIBLE);
				        	outBut.setVisibility(View.VISIBLE);
				        	rightBut.setVisibility(View.VISIBLE);
				        	upBut.setVisibility(View.VISIBLE);
				        	
							 RelativeLayout.LayoutParams layoutParams =
							 new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
							 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
							 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
							 layoutParams.addRule(RelativeLayout.LEFT_OF, downBut.getId());
							 preview.setLayoutParams(layoutParams);
							
				        }else{
				        	this.realPlayParam.nSubType = 1;
				        	
				        } 
			    		playHandle = AVNetSDK.AV_RealPlay(loginHandle, realPlayParam, realPlayOutParam);
			    		
			    	}else{
				        playHandle = AVNetSDK.AV_PlayBackByTime(loginHandle,playbackParam,playbackOutParam);
				        this.showDialog(997);
			    		// In portrait, playback only relabels the play button. In landscape, the
			    		// PTZ buttons are hidden and the preview fills from the top-left corner
			    		// with no left-of rule.
			    		if(this.getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE){
				  			((Button)this.findViewById(R.id.bPlay)).setText(R.string.RealPlay);	

			    		}else{

				        	BasicGLSurfaceView preview = (BasicGLSurfaceView) findViewById(R.id.preview1);
				        	ImageButton downBut=(ImageButton) findViewById(R.id.ptzdown);
				        	ImageButton inBut=(ImageButton) findViewById(R.id.ptzi);
				        	ImageButton leftBut=(ImageButton) findViewById(R.id.ptzleft);
				        	ImageButton outBut=(ImageButton) findViewById(R.id.ptzo);
				        	ImageButton rightBut=(ImageButton) findViewById(R.id.ptzright);
				        	ImageButton upBut=(ImageButton) findViewById(R.id.ptzup);
				        	downBut.setVisibility(View.INVISIBLE);
				        	inBut.setVisibility(View.INVISIBLE);
				        	leftBut.setVisibility(View.INVISIBLE);
				        	outBut.setVisibility(View.INVISIBLE);
				        	rightBut.setVisibility(View.INVISIBLE);
				        	upBut.setVisibility(View.INVISIBLE);
				        	
							 RelativeLayout.LayoutParams layoutParams =
							 new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
							 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
							 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
							 preview.setLayoutParams(layoutParams);

			    		}
			    	}
			        AVNetSDK.AV_OpenAudio(playHandle);
		  		 				        
		   	}else{
		   		Log.i("no real play","error");
		    }
		
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		this.wl.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reacquired on every resume to balance the release in onPause.
		this.wl.acquire();
	}
    
	/**
	 * showDialog caches a dialog only when this returns one. Id 997 shows the shared loading
	 * dialog itself and returns null, so each showDialog(997) comes back here. Ids 998 and 999
	 * build pickers from the current fields, the date picker with month - 1 because its months are
	 * 0-based.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id){
	    	case 997:
	    		loadingDialog.show();
	    		return null;
	    	case 998:
	    		return new DatePickerDialog(this, mDateSetListener, year, month-1,day);
	    	case 999:
	    		return	new TimePickerDialog(this, mTimeSetListener, hour, minute, true);
	    	default:
	    		return null;
	    }
		
	}

	@Override
    public void onViewMessage(int message, SurfaceView view, int index) {
		
    }


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}


	/**
	 * A fling to the right (start x below end x) selects the previous channel, and any other fling
	 * selects the next one. It uses the same bounds, stop and restart as the arrow buttons, and
	 * returns true even when the channel did not change.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		MyApp appState = ((MyApp)getApplicationContext());
		boolean bChanged = false;
		if(e1.getRawX() < e2.getRawX()){
			if (realPlayParam.nChannelID > 0) {
				bChanged = true;
				AVNetSDK.AV_CloseAudio(playHandle);
				if(realTimeMode){
					AVNetSDK.AV_StopRealPlay(playHandle);
				}else{
			        AVNetSDK.AV_StopPlayBack(playHandle);
				}
				realPlayParam.nChannelID--;
				playbackParam.nChannelID--;
				appState.setSelectedIndex(realPlayParam.nChannelID);
				int index = appState.getSelectedIndex()+1;
				String strMode = getString(R.string.RealPlay);
				if (!realTimeMode) strMode = getString(R.string.Play);
				this.setTitle(appState.getSelectedDevice().getName() + "\t "+"CAM: " +index
						+"\t " +strMode);		
			}	
		}else{
			if (realPlayParam.nChannelID < channelCount-1)
			{
				bChanged = true;
				AVNetSDK.AV_CloseAudio(playHandle);
				if(realTimeMode){
					AVNetSDK.AV_StopRealPlay(playHandle);
				}else{
			        AVNetSDK.AV_StopPlayBack(playHandle);
				}
				realPlayParam.nChannelID++;
				playbackParam.nChannelID++;
				appState.setSelectedIndex(realPlayParam.nChannelID);
			
				int index = appState.getSelectedIndex()+1;
				String strMode = getString(R.string.RealPlay);
				if (!realTimeMode) strMode = getString(R.string.Play);
				this.setTitle(appState.getSelectedDevice().getName() + "\t "+"CAM: " +index
						+"\t " +strMode);		

			}	
		}
		if (bChanged) {
			if (realTimeMode){
				playHandle = AVNetSDK.AV_RealPlay(loginHandle, realPlayParam, realPlayOutParam);		
			}else{
				playHandle = AVNetSDK.AV_PlayBackByTime(loginHandle,playbackParam,playbackOutParam);
				this.showDialog(997);
			}

			AVNetSDK.AV_OpenAudio(playHandle);
		}
		return true;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) {
		
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	/**
	 * Every touch reaching the activity goes to the gesture detector, where onFling is the only
	 * callback that acts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.gDetector.onTouchEvent(event);
	}

    /**
     * Back goes through retDvrs so the stream and login are closed before leaving, and the key is
     * reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.retDvrs(null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Stops the running stream and clears its handle, logs out and clears the login handle. It
	 * then resets MyApp and opens Equipos before finishing this activity.
	 */
	public void retDvrs(View view) {
        MyApp appState = ((MyApp)getApplicationContext());

		if(playHandle!=null && realTimeMode){
	        AVNetSDK.AV_CloseAudio(playHandle);
	        AVNetSDK.AV_StopRealPlay(playHandle);
	        playHandle = null;
		}else if(!realTimeMode){
	        AVNetSDK.AV_CloseAudio(playHandle);
	        AVNetSDK.AV_StopPlayBack(playHandle);
			playHandle = null;
	        
		}

		if(loginHandle!=null){
	        AVNetSDK.AV_Logout(loginHandle);
	        loginHandle = null;
		}
        // The next viewer therefore starts on the first channel in live view.
        appState.setSelectedIndex(0);
        appState.setActive(true);

		Intent intent = new Intent(this,Equipos.class);
        startActivity(intent);
        finish();
		
	}



}
