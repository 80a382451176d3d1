/*
 * Draws decoded video frames into a GLSurfaceView as one textured quad, and saves the current
 * frame as a JPEG on request. Each onDrawFrame asks the AVPlayer to decode a frame into the RGBA
 * array m_rgbSource, doubles the square texture when the frame or array is too small, uploads the
 * frame's top-left region and stretches it over the view using texture coordinates cropped to the
 * frame size. Other threads steer the GL thread through flags (clear screen, reset, stop,
 * snapshot), and the stop and snapshot callers block on monitor objects that onDrawFrame notifies.
 * Once clear() has run, each setPlayer call rebuilds the buffers at the default sizes.
 */
package com.mm.android.avplaysdk.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.view.SurfaceView;

import com.mm.android.avplaysdk.AVErrorCenter;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.IViewListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NativeGLRenderer implements GLSurfaceView.Renderer {

	/**
	 * When true, onSurfaceChanged re-specifies the texture storage before setting up the
	 * projection; clear() sets it false.
	 */
	private boolean m_bSurfaceChanged = false;
	/**
	 * Starts true; clear() sets it false, and from then on setPlayer resets sizes and reallocates
	 * the buffers.
	 */
	private boolean m_bSurfaceCreated = true;
	/**
	 * Set by setPlayer; the next onDrawFrame rebuilds texture storage, projection and quad instead
	 * of decoding, then drops it.
	 */
	private boolean m_bReset = false;		//清数据
	/**
	 * Set when a decode returns a positive result; snapShot refuses to save before that, and
	 * clear() resets it.
	 */
	private boolean m_bDecode = false;
	/**
	 * View size from onSurfaceChanged, used for the viewport, the pixel-space projection and the
	 * quad corners.
	 */
	private int m_nViewWidth = 0;
	private int m_nViewHeight = 0;
	private AVPlayer mVideoPlayer = null;
	/**
	 * Checked first in onDrawFrame, so it wins over reset, stop and drawing; it lasts one frame.
	 */
	private boolean m_cleanScreen = false;		//是否需要清屏
	
	//snap shot
	private volatile boolean m_bSnapShot = false;
	/**
	 * In this mode snapPicture saves on the calling thread instead of waiting for the GL thread.
	 */
	private boolean m_bFrameMode = false;		//画面分格模式
	/**
	 * While true, every onDrawFrame notifies m_StopEvent and draws nothing but a clear.
	 */
	private boolean m_bStop = false;				//是否结束渲染
	/**
	 * Monitor shared by stopRender, which waits on it, and onDrawFrame, which notifies it.
	 */
	private byte[] m_StopEvent = new byte[0];
	private int mRgb = GL10.GL_RGBA;
	
	/**
	 * Filled by decodeOneVideoFrame; only indices 0 and 1 are read here, as frame width and
	 * height.
	 */
	int[] videoInfo = new int[3];
	
	private IViewListener m_viewListener = null;
	
	/**
	 * Target path and JPEG quality of the pending snapshot, set by snapPicture.
	 */
	private String m_strFileName = null;
	private int m_nQuality = 0;
	/**
	 * Monitor on which snapPicture waits for onDrawFrame to finish a snapshot.
	 */
	private byte[] m_snapShotLock = new byte[0];
	/**
	 * Result of the last snapshot; reset to AVPLAY_ERROR per request, so a timed-out wait reports
	 * that.
	 */
	private int m_nErrCode = AVPlaySDK.AVPLAY_ERROR;
	/**
	 * When false, onDrawFrame skips decoding but still draws the buffer, and stopRender does not
	 * wait.
	 */
	private boolean m_bRender = true;		//是否需要渲染
	
	private SurfaceView m_surfaceView = null;

	//GL相关的初始变量
	private int m_glTextureSize = 512;
	/**
	 * Frame size until the first decode; at texture size 512 the crop is 352/512 = 0.6875 by
	 * 288/512 = 0.5625.
	 */
	private int m_nVideoWidth = 352;
	private int m_nVideoHeight = 288;
	
	/**
	 * Client arrays for glVertexPointer and glTexCoordPointer need direct buffers in native byte
	 * order.
	 */
	private FloatBuffer m_verticesBuffer;
	private FloatBuffer m_coordinatesBuffer;
	/**
	 * Holds the one texture name, generated in onSurfaceCreated.
	 */
	private int m_glTexture[];
	/**
	 * A heap buffer because decodeOneVideoFrame writes through array(); it holds size * size * 4
	 * bytes, 1,048,576 at 512.
	 */
	private ByteBuffer m_rgbSource;

	/**
	 * Only allocates the client-side buffers; the GL texture is created later, in onSurfaceCreated
	 * on the GL thread.
	 */
	public NativeGLRenderer(SurfaceView surfaceView) {
		super();
		
		// Four vertices of three floats, four bytes each: 48 bytes.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 3 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        m_verticesBuffer = byteBuffer.asFloatBuffer();
        
        // Four vertices of two texture coordinates: 32 bytes.
        ByteBuffer tempBuffer = ByteBuffer.allocateDirect(4 * 2 * 4);
        tempBuffer.order(ByteOrder.nativeOrder());
        m_coordinatesBuffer = tempBuffer.asFloatBuffer();
        
        m_glTexture = new int[1];
        
        m_rgbSource = ByteBuffer.allocate(m_glTextureSize * m_glTextureSize * 4);
        
        m_surfaceView = surfaceView;
	}
	/**
	 * Saves the frame size region of m_rgbSource as a JPEG and leaves the outcome in m_nErrCode;
	 * with no external storage mounted it reports AVPLAY_NO_SDCARD.
	 */
	private void snapShot() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Nothing decoded yet means no pixels to save; this fails without writing a file.
			if(!m_bDecode){
				m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
				return;
			}
			Bitmap bmp = null;
			FileOutputStream out = null;
			File file = null;
			try {
				bmp = Bitmap.createBitmap(m_nVideoWidth, m_nVideoHeight, Bitmap.Config.ARGB_8888);
				// Reads width * height * 4 bytes from the buffer position, which is set back to 0 for
				// the texture uploads.
				bmp.copyPixelsFromBuffer(m_rgbSource);
				m_rgbSource.rewind();
				
				// Every missing folder level is created, and a path with no '/' throws here and
				// ends as AVPLAY_SNAP_FAILED.
				String storagePath = m_strFileName.substring(0, m_strFileName.lastIndexOf('/'));
				File folder = new File(storagePath);
				if(!folder.exists()){
					if(!folder.mkdirs()){
						m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
						return;
					}
				}
				file = new File(m_strFileName);
				out = new FileOutputStream(file);
				// m_nQuality goes straight to the JPEG encoder; a false result deletes the partial
				// file.
				boolean completeFlag = bmp.compress(Bitmap.CompressFormat.JPEG, m_nQuality, out);
				if(completeFlag){
					m_nErrCode = AVPlaySDK.AVPLAY_OK;
				}
				else{
					m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
					file.delete();
				}
			} catch (FileNotFoundException e) {
				// file is set before new FileOutputStream, the only call here that throws this, so
				// it is non-null.
				file.delete();
				m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
				e.printStackTrace();
			}
			catch (Exception e){
				if(file != null){
					file.delete();
				}
				m_nErrCode = AVPlaySDK.AVPLAY_SNAP_FAILED;
				e.printStackTrace();
			}
			finally {
				// Runs on every exit after the stream opened, including the compress failure path.
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else{
			m_nErrCode = AVPlaySDK.AVPLAY_NO_SDCARD;
		}
	}
	/**
	 * Called by stopRender after the GL thread acknowledged the stop; the next onDrawFrame only
	 * clears the screen.
	 */
	public void clear(){
		m_cleanScreen = true;
		m_bSurfaceCreated = false;
		m_bSurfaceChanged = false;
		m_rgbSource = null;
		m_bReset = false;
		m_bDecode = false;
	}
	public void enableRender(boolean bRender){
		m_bRender = bRender;
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		if(m_cleanScreen){
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			m_cleanScreen = false;
		}
		else if(m_bReset){
				m_bReset = false;
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
		        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, 
		        		GL10.GL_UNSIGNED_BYTE, m_rgbSource);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		        
		        gl.glViewport(0, 0, m_nViewWidth, m_nViewHeight);
		        gl.glMatrixMode(GL10.GL_PROJECTION);
		        gl.glLoadIdentity();
		        gl.glOrthof(0.0f, m_nViewWidth,
		        			0.0f, m_nViewHeight,
		        			-1.0f, 1.0f);
				gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					// Bottom vertices take t = height/size and top vertices t = 0, so the first
					// row of the buffer appears at the top of the view.
					float coordinates[] = {
							0.0f, (float)m_nVideoHeight/m_glTextureSize,
							(float)m_nVideoWidth/m_glTextureSize, (float)m_nVideoHeight / m_glTextureSize,
							0.0f, 0.0f,
							(float)m_nVideoWidth/m_glTextureSize, 0.0f
					};
				// put advances the position to the end; rewinding lets the next put fit and lets
				// GL read from the start.
				m_coordinatesBuffer.put(coordinates);
				m_coordinatesBuffer.position(0);
				float vertices[] = {
						0.0f, 0.0f, 0.0f,
						m_nViewWidth, 0.0f, 0.0f,
						0.0f, m_nViewHeight, 0.0f,
						m_nViewWidth, m_nViewHeight, 0.0f
						};
				m_verticesBuffer.put(vertices);
				m_verticesBuffer.position(0);
				
				gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
		else if(m_bStop){
			synchronized (m_StopEvent) {
				System.out.println("m_StopEvent.notify()");
				m_StopEvent.notify();
			}
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
		else if(mVideoPlayer != null){
			//该区域解码和绘制所用
			if(m_bRender){
				//解码
				int res;
				try {
					// A thrown exception skips the whole frame, with no draw and no snapshot.
					res = mVideoPlayer.decodeOneVideoFrame(m_rgbSource.array(), videoInfo, true);
				} catch (Exception e1) {
					e1.printStackTrace();
					return;
				}
				if(res < 0){
					//Exception
					System.out.println("array not enough");
					// Doubles the texture, e.g. 512 to 1024, a 1024 * 1024 * 4 = 4,194,304 byte
					// buffer; if that allocation fails, the player is dropped, the listener gets
					// message 1 and the GL thread sleeps 2 seconds.
					if(!resetTexture(gl, m_glTextureSize * 2)){
						m_cleanScreen = true;
						mVideoPlayer = null;
						m_viewListener.onViewMessage(1, m_surfaceView, 0);
						// resetTexture left m_rgbSource null after the failed allocation, so a
						// fixed-size buffer is put back before the pause.
						m_rgbSource = ByteBuffer.allocate(786432);
						
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// On success nothing was decoded into the new buffer, so the next frame
					// decodes again at the larger size.
					return;
				}
				else if(res > 0){
					m_bDecode = true;
					// The texture only ever grows here, doubling until the frame fits; it returns
					// to 512 only through setPlayer after clear().
					if(videoInfo[0] > m_glTextureSize || videoInfo[1] > m_glTextureSize){
						// Only one doubling per frame: a 1920-wide frame at 512 grows to 1024 here
						// and to 2048 on the next frame.
						if(!resetTexture(gl, m_glTextureSize * 2)){
							m_cleanScreen = true;
							mVideoPlayer = null;
							m_viewListener.onViewMessage(1, m_surfaceView, 0);
							m_rgbSource = ByteBuffer.allocate(786432);
							
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							return;
						}
					}
					
					// The crop changes only with the frame size, e.g. 704x576 in a 1024 texture
					// gives 0.6875 by 0.5625.
					if((videoInfo[0]!=m_nVideoWidth || videoInfo[1]!=m_nVideoHeight)){
						m_nVideoWidth = videoInfo[0];
						m_nVideoHeight = videoInfo[1];
						
						float coordinates[] = {
								0.0f, (float)m_nVideoHeight/m_glTextureSize,
								(float)m_nVideoWidth/m_glTextureSize, (float)m_nVideoHeight / m_glTextureSize,
								0.0f, 0.0f,
								(float)m_nVideoWidth/m_glTextureSize, 0.0f
						};
						m_coordinatesBuffer.put(coordinates);
						m_coordinatesBuffer.position(0);
					}
				}
			}
			// Runs even when rendering is disabled, redrawing whatever the buffer last held.
			gl.glViewport(0, 0, m_nViewWidth, m_nViewHeight);
	        // 指定当前的纹理
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
			// Only the frame-sized corner is updated, read from the start of the buffer; the rest
			// of the texture keeps old data.
			gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, m_nVideoWidth,m_nVideoHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, m_rgbSource);
	        
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_coordinatesBuffer);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, m_verticesBuffer);
	
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);	
		
			// Taken after the upload so m_rgbSource holds the frame just drawn; the flag is
			// cleared before notify so a waiting snapPicture sees completion.
			if(m_bSnapShot){
				snapShot();
				m_bSnapShot = false;
				synchronized (m_snapShotLock) {
					m_snapShotLock.notify();
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		m_nViewWidth = width;
		m_nViewHeight = height;
		
        if(m_bSurfaceChanged){
        	gl.glEnable(GL10.GL_TEXTURE_2D);
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
        	gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, 
        			GL10.GL_UNSIGNED_BYTE, m_rgbSource);
        	m_bSurfaceChanged = false;
        }
        
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		gl.glViewport(0, 0, m_nViewWidth, m_nViewHeight);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0.0f, m_nViewWidth,
        			0.0f, m_nViewHeight,
        			-1.0f, 1.0f);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
			float coordinates[] = {
					0.0f, (float)m_nVideoHeight / m_glTextureSize,
					(float)m_nVideoWidth / m_glTextureSize, (float)m_nVideoHeight / m_glTextureSize,
					0.0f, 0.0f,
					(float)m_nVideoWidth / m_glTextureSize, 0.0f
			

			};
		m_coordinatesBuffer.put(coordinates);
		m_coordinatesBuffer.position(0);
		float vertices[] = {
				0.0f, 0.0f, 0.0f,
				m_nViewWidth, 0.0f, 0.0f,
				0.0f, m_nViewHeight, 0.0f,
				m_nViewWidth, m_nViewHeight, 0.0f
				};
		m_verticesBuffer.put(vertices);
		m_verticesBuffer.position(0);
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_TEXTURE_2D);
        //生成一个纹理
        gl.glGenTextures(1, m_glTexture, 0);
        // 指定当前的纹理
        gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, m_glTextureSize, m_glTextureSize, 0, mRgb, 
        		GL10.GL_UNSIGNED_BYTE, m_rgbSource);
        // 设置纹理的MIN_FILTER 滤波参数为GL_LINEAR
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // 设置纹理的MAG_FILTER 滤波参数为GL_LINEAR
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	}
	/**
	 * Decodes one frame with no output array; mVideoPlayer must be set.
	 */
	public void onlyDecode(){
		mVideoPlayer.decodeOneVideoFrame(null, null, false);
	}
	/**
	 * The new size is stored first, so after a false return m_glTextureSize already holds it and
	 * m_rgbSource is null; 2048 needs 16,777,216 bytes.
	 */
	boolean resetTexture(GL10 gl, int nSize){
		m_glTextureSize = nSize;
		if(m_rgbSource!=null){
			m_rgbSource = null;
			System.gc();
		}
		try {
			m_rgbSource = ByteBuffer.allocate(m_glTextureSize*m_glTextureSize*4);
			mRgb = GL10.GL_RGBA;
		} catch (OutOfMemoryError e) {
			System.gc();
			return false;
		}
		
		// 指定当前的纹理    
        gl.glBindTexture(GL10.GL_TEXTURE_2D, m_glTexture[0]);
        // 设置纹理的MIN_FILTER 滤波参数为GL_LINEAR
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        // 设置纹理的MAG_FILTER 滤波参数为GL_LINEAR
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Texture coordinates stop inside the texture, and clamping keeps linear filtering at the
        // crop edge from sampling the opposite side.
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        
        // Re-specifying storage at the new size discards the old texture contents.
        gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, mRgb, nSize, nSize, 0, mRgb, 
        		GL10.GL_UNSIGNED_BYTE, m_rgbSource);        
        return true;
	}
	public void setFrameMode(boolean frame){
		m_bFrameMode = frame;
	}
	/**
	 * A null player clears mVideoPlayer without setting the reset flag; a non-null one makes the
	 * next frame rebuild texture state.
	 */
	public void setPlayer(AVPlayer avplayer) {
		if (avplayer != null) {
			if (!m_bSurfaceCreated) {
				// 重要的参数，有Surfaceview新建时
				m_glTextureSize = 512;
				m_nVideoWidth = 352;
				m_nVideoHeight = 288;

				// Same 48 and 32 byte layouts as in the constructor.
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 4 * 3);
				byteBuffer.order(ByteOrder.nativeOrder());
				m_verticesBuffer = byteBuffer.asFloatBuffer();

				ByteBuffer tempBuffer = ByteBuffer.allocateDirect(4 * 4 * 2);
				tempBuffer.order(ByteOrder.nativeOrder());
				m_coordinatesBuffer = tempBuffer.asFloatBuffer();

				m_glTexture = new int[1];

				m_rgbSource = ByteBuffer
						.allocate(m_glTextureSize * m_glTextureSize * 4);
			}
			m_bReset = true;
		}
		mVideoPlayer = avplayer;
	}

	public void setViewListener(IViewListener viewListener) {
		m_viewListener = viewListener;
	}
	/**
	 * Returns true only for AVPLAY_OK; any other result is also posted to AVErrorCenter.
	 */
	public boolean snapPicture(String strFileName, int quality){
		m_strFileName = strFileName;
		m_nQuality = quality;
		m_nErrCode = AVPlaySDK.AVPLAY_ERROR;
		m_bSnapShot = true;
		// While rendering, the capture runs in onDrawFrame and this waits up to 3000 ms, unless it
		// is already done; with no frame drawn by then it fails with AVPLAY_ERROR. Otherwise it runs on the
		// calling thread.
		if(m_bRender && !m_bFrameMode){
			synchronized (m_snapShotLock) {
				try {
					if(m_bSnapShot){
						m_snapShotLock.wait(3000);
					}
				} catch (InterruptedException e) {
					AVErrorCenter.put(AVPlaySDK.AVPLAY_ERROR);
					e.printStackTrace();
				}
			}
		}
		else{
			snapShot();
		}
		// Cleared so a request that timed out is not carried out later on the GL thread.
		m_bSnapShot = false;
		if(m_nErrCode!=AVPlaySDK.AVPLAY_OK){
			AVErrorCenter.put(m_nErrCode);
			return false;
		}
		return true;
	}
	/**
	 * The first frame after restarting is a plain clear.
	 */
	public void startRender(){
		m_cleanScreen = true;
		m_bStop = false;
	}
	/**
	 * The wait is untimed, so with rendering on the GL thread must keep drawing frames for this to
	 * return before clear() runs.
	 */
	public void stopRender(){

		try {
			synchronized (m_StopEvent) {
				// Set inside the lock, so the GL thread's notify, which needs the same lock,
				// cannot come between setting the flag and waiting.
				m_bStop = true;
				if(m_bRender){
					System.out.println("m_StopEvent.wait()");
					m_StopEvent.wait();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clear();
	}
}
