/*
 * Feeds a recorded file to the native player on one worker thread, in two passes. start opens the
 * file, builds a PlayFileIndex and launches run, which first streams the whole file through the
 * index's native indexer to collect I-frame entries. It then publishes the start time, end time
 * and entry count, and loops pushing chunks to the inherited m_indexPlay indexer from m_nFilePos.
 * setPlayPos moves m_nFilePos under m_filePosLock while that loop runs, and notifyInputData wakes
 * the loop after the player refuses a chunk. stop joins the thread before closing the file and
 * clearing the index.
 */
package com.mm.android.avplaysdk.indexer;

import com.mm.android.avplaysdk.AVErrorCenter;
import com.mm.android.avplaysdk.AVPlaySDK;
import com.mm.android.avplaysdk.IPlayListener;
import com.mm.android.avplaysdk.PlayEvent;
import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource extends DataSource implements Runnable {

    /**
     * Worker running run(); null before start and after stop, which is how stop tells whether
     * there is a thread to join.
     */
    private Thread m_fileThread = null;

    /**
     * Read by both loops on the worker; set by stop and cleared by start.
     */
    private boolean m_bStop = false;

    private String m_strFilePath = null;

    private RandomAccessFile m_fileInput = null;

    private PlayFileIndex m_indexIFrame = null;

    /**
     * One read buffer for both passes; they run one after the other on the worker, so they never
     * share it at the same time.
     */
    private byte[] m_data = new byte[4096];

    private byte[] m_inputDataEvent = new byte[1] ;

    // Set by notifyInputData, so a wake-up that comes before the wait is not lost
    private boolean m_bInputDataNotified = false;
    
    private int m_nStartTime = 0 ;
    
    private int m_nEndTime = 0 ;    

    /**
     * Byte offset of the next chunk to send; written by the worker and by setPlayPos, so every
     * access holds m_filePosLock.
     */
    private long m_nFilePos = 0 ;
    
    private byte[] m_filePosLock = new byte[1]  ;
    
    private IPlayListener m_listener= null ;
   
    public FileDataSource(String strFilePath)
    {
        m_strFilePath = strFilePath;
    }

    /**
     * Reads from the file's current position, 0 right after opening, to end of file, handing each
     * chunk to the index's native indexer, which reports entries through
     * PlayFileIndex.onAddOneIndex. A refused chunk is retried every 10 ms until accepted, so no
     * bytes are skipped.
     */
    private void createIndex() {
        while (!m_bStop) {
            try {
                int n = m_fileInput.read(m_data);
                // End of file ends the indexing pass; stop also ends it through m_bStop.
                if (n == -1) {
                    break;
                }

                while (!DHPlayer.inputStream(m_indexIFrame.getIndexer(),
                        m_data, 0, n)) {
                    Thread.sleep(10);
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void inputStream() {
        long nFileLen = 0;
        try {
            m_fileInput.seek(0);
            // Read once and used only to cap m_nFilePos; if this fails nFileLen stays 0 and every
            // position is clamped back to 0.
            nFileLen = m_fileInput.length();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        
        while (!m_bStop) {
            int nRead = 0;
            try {
                synchronized(m_filePosLock)
                {
                    // Seeking on each pass makes a jump set by setPlayPos take effect on the very
                    // next read.
                    m_fileInput.seek(m_nFilePos) ;
                }
                
                // A read of 0 or -1 at end of file falls to the 5 ms sleep and polls again, so a
                // later setPlayPos can restart feeding.
                if ((nRead = m_fileInput.read(m_data, 0, m_data.length)) > 0) {
                    
                    synchronized(m_filePosLock)
                    {
                        m_nFilePos += nRead ;
                        // With a length of 10000, reading 1808 bytes at 8192 lands exactly on
                        // 10000 and is kept.
                        if( m_nFilePos > nFileLen)
                        {
                            m_nFilePos = nFileLen ;
                        }
                    }
                                          
                    // On rejection the position goes back, so the chunk is read again on the next
                    // try. The thread waits until notifyInputData or stop wakes it.
                    if (!DHPlayer.inputStream(m_indexPlay.getIndexer(), m_data, 0, nRead)) {
                        synchronized (m_filePosLock) {
                            m_nFilePos -= nRead;
                        }
                        synchronized (m_inputDataEvent) {
                            try {
                                if( !m_bStop && !m_bInputDataNotified){
                                    m_inputDataEvent.wait();
                                }
                                // Cleared after waking so the next refusal waits again instead of
                                // passing on an old notification.
                                m_bInputDataNotified = false;
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }

                        }
                    }
                } else {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }
    
    @Override
    public void destroy()
    {  
        // Releases the index's native resources before the base class; m_indexIFrame exists only
        // after start has run.
        m_indexIFrame.destroy() ;
        
        super.destroy() ;
    }
    
    /**
     * Filled in by run after the indexing pass; 0 until then.
     */
    public int getEndTime()
    {
        return m_nEndTime ;
    }
    
    public int getStartTime()
    {
        return m_nStartTime ;
    }

    @Override
    public void notifyInputData(int nRemainTime) {
        synchronized (m_inputDataEvent) {
            m_bInputDataNotified = true;
            m_inputDataEvent.notify();
        }
    }

    @Override
    public void run() {
        createIndex();
        m_nStartTime = m_indexIFrame.getStartTime() ;
        m_nEndTime = m_indexIFrame.getEndTime() ;
        
        if( m_listener != null)
        {
            PlayEvent event = new PlayEvent();
            event.IFrameListSize = m_indexIFrame.getIndexCount() ;
            m_listener.onPlayStatus(event) ;    
        }
        
        inputStream();
    }
    
    public void setPlayListener(IPlayListener listener)
    {
        m_listener = listener ;
    }
    
    /**
     * Lets the index choose the entry for time nPos, takes it with getOneIndex, which also
     * advances the index cursor, and moves m_nFilePos to its byte offset. Returns false and leaves
     * the position alone when no entry sits at the chosen slot, as with an empty index.
     */
    public boolean setPlayPos(int nPos)
    {
        boolean bResult = false ;
        
        if(m_indexIFrame.setPlayPos(nPos))
        {
            IndexInfo index = m_indexIFrame.getOneIndex() ;
            
            if( index != null)
            {                
                synchronized(m_filePosLock)
                {
                    m_nFilePos = index.nFilePos ;
                }
                
                bResult = true ;
            }
        }
        
        return bResult ;
    }

    /**
     * Resets m_bStop so a stopped source can be started again. A missing file records AVPLAY_FILE_ERROR and
     * starts no thread.
     */
    public boolean start() {
        m_bStop = false;
       
        try {
            m_fileInput = new RandomAccessFile(m_strFilePath, "r");
        } catch (FileNotFoundException e) {
            AVErrorCenter.put(AVPlaySDK.AVPLAY_FILE_ERROR) ;
            e.printStackTrace();
            return false;
        }
 
        // A new index per start, created after the file opens; its constructor registers it with
        // the native indexer before run feeds it.
        m_indexIFrame = new PlayFileIndex(m_strFilePath);
        
        m_fileThread = new Thread(this);
        m_fileThread.start();

        return true;
    }
    
    public boolean stop()
    {
        boolean bResult = true ;
        // Set before notifying so the woken loop sees it and exits.
        m_bStop = true ;
        if( m_fileThread == null)
        {
           return false ;
        } 
        else
        {
            try {
                synchronized (m_inputDataEvent) {
                    // Wakes a loop blocked after a refused chunk; without it join would wait until
                    // notifyInputData came.
                    m_inputDataEvent.notify();
                }   
                // Joining before close keeps the worker from reading a closed file.
                m_fileThread.join();
                m_fileInput.close();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_fileThread = null ;
            
            // Clears the stored entries only; native index resources are released in destroy.
            m_indexIFrame.cleanAll();
        }  
            
        return bResult;
    }
}
