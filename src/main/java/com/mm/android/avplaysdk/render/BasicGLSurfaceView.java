/*
 * A GLSurfaceView that draws through a NativeGLRenderer created in init; the methods that use
 * m_glRender need init to have succeeded first. Drawing happens on demand: render either requests
 * a frame or, when rendering is turned off, asks the renderer only to decode.
 */
package com.mm.android.avplaysdk.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.mm.android.avplaysdk.AVErrorCenter;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.AVPlayer;
import com.mm.android.avplaysdk.IPlayView;
import com.mm.android.avplaysdk.IViewListener;

public class BasicGLSurfaceView extends GLSurfaceView implements IPlayView 
{

	private NativeGLRenderer m_glRender = null ;
	/**
	 * Defaults to true; enableRender keeps this flag and the renderer's own flag in step.
	 */
	private boolean m_bRender = true ;
	 
	public BasicGLSurfaceView(Context context) 
	{
		super(context);
	}
	
	public BasicGLSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs) ;
	}
	
	public void enableRender(boolean bEnable)
	{
	    m_bRender = bEnable ;
	    m_glRender.enableRender(m_bRender) ;
	}

	public boolean getEnableRender()
	{
	    return m_bRender;
	}
	
	public Renderer getRenderer()
	{
	    return m_glRender ;
	}
		
	/**
	 * A null listener records AVPLAY_ILLEGAL_PARAM and sets no renderer. GLSurfaceView accepts setRenderer
	 * only once, so a second successful init throws.
	 */
	public boolean init(IViewListener listener)
	{
		boolean bResult = false ;
		if(listener == null)
		{
		    AVErrorCenter.put(AVPlaySDK.AVPLAY_ILLEGAL_PARAM) ;
		}
		else
		{
			m_glRender = new NativeGLRenderer(this);
			setRenderer(m_glRender);
			// In this mode a frame is drawn only when render calls requestRender.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		
			
			m_glRender.setViewListener(listener) ;

			bResult = true ;
		}
		
		return bResult;
	}
	
	/**
	 * With rendering off the renderer still decodes the frame, without a draw request.
	 */
	public void render()
	{
	    if(m_bRender)
	    {
	        requestRender() ;
	    }
	    else
	    {
	        m_glRender.onlyDecode() ;
	    }
	}

	public void setFrameMode(boolean bSmooth)
	{
	    m_glRender.setFrameMode(bSmooth) ;
	}

	public void setPlayer(AVPlayer player)
    {
        m_glRender.setPlayer(player) ;
    }
	
	public boolean snapPicture(String strPicture,int nOverWrite)
	{ 
	    return m_glRender.snapPicture(strPicture, nOverWrite) ;
	}
	
	public boolean start()
	{  
		m_glRender.startRender() ;	
		return true ;
	}
	
	public boolean stop()
	{
		m_glRender.stopRender() ;
		
		return true;
	}
	
	public void uninit()
	{
		m_glRender.clear() ;
	}
}
