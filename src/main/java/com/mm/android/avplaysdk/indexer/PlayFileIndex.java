/*
 * Collects the I-frame index that the native indexer reports while a file is streamed through it,
 * and maps a play time to a slot in that list. The constructor registers this object with DHPlayer
 * as listener on the inherited m_indexer, so onAddOneIndex runs for each found frame. The start
 * time is the first stored entry's time and m_nEndTime follows the last report. setPlayPos chooses
 * a slot in m_nIndexPos, and getOneIndex returns that entry and advances, both under
 * m_indexPosLock.
 */
package com.mm.android.avplaysdk.indexer;

import com.mm.android.avplaysdk.nativeplayer.DHPlayer;

import java.util.ArrayList;

public class PlayFileIndex extends Indexer implements IIndexListener {

    private ArrayList<IndexInfo> m_listIndexInfo = null;

    private int m_nIndexPos = 0; // 当前读取位置

    private byte[] m_indexPosLock = new byte[0];

    private int m_nEndTime = 0;

    public PlayFileIndex(String filePath) {
        super(filePath);

        m_listIndexInfo = new ArrayList<IndexInfo>();

        DHPlayer.setIndexListener(m_indexer, this);
    }

    public void cleanAll() {
        m_listIndexInfo.clear();
    }

    public int getEndTime() {
        return m_nEndTime;
    }

    public int getIndexCount() {
        return m_listIndexInfo.size();
    }

    /**
     * Returns null once the cursor passes the last entry; the cursor still advances, so successive
     * calls walk the list in order.
     */
    public IndexInfo getOneIndex() {
        IndexInfo indexInfo = null;

        synchronized (m_indexPosLock) {
            if (m_nIndexPos < m_listIndexInfo.size()) {
                indexInfo = m_listIndexInfo.get(m_nIndexPos);
            }

            m_nIndexPos++;
        }

        return indexInfo;
    }

    public int getStartTime() {
        int nStartTime = 0;

        if (m_listIndexInfo.size() != 0) {
            IndexInfo firstIframeInfo = m_listIndexInfo.get(0);
            nStartTime = firstIframeInfo.nDateTime;
        }

        return nStartTime;
    }

    @Override
    public boolean onAddOneIndex(IndexInfo indexInfo) {
        boolean bResult = true;

        // The end time follows every report, including entries with a negative file position,
        // which are not stored.
        m_nEndTime = indexInfo.nDateTime;

        if (indexInfo.nFilePos >= 0) {
            bResult = m_listIndexInfo.add(indexInfo);
        }

        return bResult;
    }

    /**
     * With entries at 100, 200, 300 and end time 300: nPos 150 picks slot 0, 90 picks slot 0, 350
     * picks slot 2. Bounds are inclusive, so nPos 200 matches the pair (100, 200) first and picks
     * slot 0.
     */
    public boolean setPlayPos(int nPos) {
        boolean bResult = true;

        int nSize = m_listIndexInfo.size();

        if (nPos <= getStartTime()) {
            synchronized (m_indexPosLock) {
                m_nIndexPos = 0;
            }
        } else if (nPos < getEndTime()) {
            // Past the last stored entry (one with no file position may end the index)
            synchronized (m_indexPosLock) {
                m_nIndexPos = Math.max(nSize - 1, 0);
            }
            for (int i = 0; i < nSize - 1; i++) {
                IndexInfo startIndex = m_listIndexInfo.get(i);
                IndexInfo nextIndex = m_listIndexInfo.get(i + 1);
                if (nPos >= startIndex.nDateTime
                        && nPos <= nextIndex.nDateTime) {
                    synchronized (m_indexPosLock) {
                        m_nIndexPos = i;
                    }

                    bResult = true;
                    break;
                }
            }
        } else {
            synchronized (m_indexPosLock) {
                m_nIndexPos = Math.max(nSize - 1, 0);
            }
        }

        return bResult;
    }
}
