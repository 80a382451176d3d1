/*
 * Routes each packet received from a device connection to whatever is waiting for it. Media
 * packets go straight to the handler registered through the add and set methods: live video,
 * snapshots, playback, talk audio and GPS reports. For a reply packet, the command byte, and
 * sometimes a sub-type byte, selects an OpType. That OpType, or a sequence ID read from the
 * packet, picks a pending COperate that addOperate stored earlier; the operation is removed and
 * given a copy of the packet. Writers and processPacket lock each map on the map itself, and
 * onDisConnect passes a lost connection on to the live, playback and talk handlers.
 */
package com.mm.android.avnetsdk.module.device;

import android.util.Log;

import com.mm.android.avnetsdk.module.alarmSubscibe.CGpsSubscibe;
import com.mm.android.avnetsdk.module.capturePicture.CCapture;
import com.mm.android.avnetsdk.module.playback.CPlayBack;
import com.mm.android.avnetsdk.module.realplay.CRealPlay;
import com.mm.android.avnetsdk.module.talk.CTalk;
import com.mm.android.avnetsdk.operate.COperate;
import com.mm.android.avnetsdk.operate.CSequenceOperate;
import com.mm.android.avnetsdk.operate.OpType;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class COperateData {

    /**
     * Pending request operations keyed by OpType, so at most one operation per type waits for a
     * reply; a second add with the same type replaces the first.
     */
    private Map m_mapCmdOp = new HashMap();
    /**
     * Pending sequence operations keyed by their integer sequence ID, matched against the ID that
     * processPacket reads from 0xf4, 0xf5 and 0xf6 replies.
     */
    private Map m_mapSequenceOp = new HashMap();
    
    /**
     * Live, playback and snapshot handlers, each keyed by channel ID; there is one handler per
     * channel, and adding another for the same channel replaces it.
     */
    private Map m_mapRealPlay = new HashMap();
    private Map m_mapPlayBack = new HashMap();
    private Map m_mapCapture = new HashMap();
    /**
     * Single talk and GPS handlers, set through setTalk/removeTalk and setGps; while one is null,
     * packets of that kind are dropped.
     */
    private CTalk m_talk = null;
    private CGpsSubscibe m_gps = null;

    public COperateData() {
    }

    public void addCapture(CCapture t_capture) {
        if (m_mapCapture != null) {
            synchronized (m_mapCapture) {
                m_mapCapture.put(t_capture.getChannelId(), t_capture);
            }
        }
    }

    /**
     * Registers an operation to receive its reply; NULL-typed operations are ignored, and
     * sequence-type operations must be CSequenceOperate instances because they are cast to read
     * their sequence ID.
     */
    public void addOperate(COperate t_operate) {
        // 判断是什么类型的op
        OpType t_opType = t_operate.getOpType();

        switch (t_opType) {

        case NULL:
            break;

        case F4_F5_F6_SEQUENCE:
            synchronized (m_mapSequenceOp) {
                // 得到序列ID
                int sequenceID = ((CSequenceOperate) t_operate).getSequenceID();
                m_mapSequenceOp.put(sequenceID, t_operate);
            }
            break;

        default: // 其他
            synchronized (m_mapCmdOp) {
            	m_mapCmdOp.put(t_operate.getOpType(), t_operate);
            }
            break;
        }
    }

    public void addPlayback(CPlayBack t_playback) {
        if (m_mapPlayBack != null) {
            synchronized (m_mapPlayBack) {
                m_mapPlayBack.put(t_playback.getChannelID(), t_playback);
            }
        }
    }

    public void addRealplay(CRealPlay t_realPlay) {
        if (m_mapRealPlay != null) {
            synchronized (m_mapRealPlay) {
                m_mapRealPlay.put(t_realPlay.getChannelID(), t_realPlay);
            }
        }
    }

    public CCapture getCapture(int channelID) {
        return (CCapture) m_mapCapture.get(channelID);
    }

    public CPlayBack getPlayback(int channelID) {
        return (CPlayBack) m_mapPlayBack.get(channelID);
    }

    public CRealPlay getRealplay(int channelID) {
        return (CRealPlay) m_mapRealPlay.get(channelID);
    }
    
    /**
     * Tells every registered live and playback handler, then the talk handler, that the connection
     * dropped. Each map is locked while it is walked, so the add and remove methods cannot change
     * it mid-iteration. Handlers stay registered afterwards.
     */
    public void onDisConnect(){
        if (m_mapRealPlay != null) {
            synchronized (m_mapRealPlay) {
                Set it = m_mapRealPlay.keySet();
                for (Iterator iterator = it.iterator(); iterator.hasNext();) {
                    int channel = (Integer)iterator.next(); 
                    CRealPlay realplay = (CRealPlay)m_mapRealPlay.get(channel);
                    realplay.onDisConnect();
                }
            }
        }
        
        if (m_mapPlayBack != null) {
            synchronized (m_mapPlayBack) {
                Set it = m_mapPlayBack.keySet();
                for (Iterator iterator = it.iterator(); iterator.hasNext();) {
                    int channel = (Integer)iterator.next(); 
                    CPlayBack playback = (CPlayBack)m_mapPlayBack.get(channel);
                    playback.onDisConnect();
                }
            }
        }
        
        if (m_talk != null) {
            synchronized (m_talk) {
                m_talk.onDisConnect();
            }
        }
    }

   
    
    /**
     * Dispatches one complete packet of totalLen bytes starting at src[pos], whose first byte is
     * the command and whose first 32 bytes are the header. The switch either delivers media
     * straight to a handler or chooses an OpType. The matching pending operation, if any, is then
     * taken out of its map and processed with the packet. A packet with no matching handler or
     * operation is dropped silently.
     */
    @SuppressWarnings("rawtypes")
	public void processPacket(byte[] src, int pos, int totalLen) {
        // 拿到包，做一次拷贝
        byte[] recvBuf = new byte[totalLen];
        // The copy starts at index 0, so handlers and operations index the packet from its header
        // without needing pos.
        System.arraycopy(src, pos, recvBuf, 0, totalLen);
        // 把包类型拿出来
        byte cmdType = src[pos];
     
        // Stays NULL for media packets and unknown commands; addOperate never stores a NULL-typed
        // operation, so the lookup below finds nothing for them.
        OpType t_opType = OpType.NULL;
        
        /*
         * 判断包数据是什么命令
         */
        
        switch (cmdType) {
        case (byte) 0xbc: // 实时视频/抓图数据
            {
                // 拿到通道号
                int nChannel = src[pos + 8] & 0xff;
                // Byte 8 is read unsigned as the channel, so 0xff gives 255 rather than -1. Header
                // byte 24 equal to 10 marks snapshot data; anything else is live video for that
                // channel.
                if (src[pos + 24] == 10) {
                    // 抓图数据
                    CCapture capture;
                    // Only the lookup is locked; onData runs outside the lock, so a slow handler
                    // does not hold up add or remove calls on the map.
                    synchronized (m_mapCapture) {
                        capture = (CCapture) m_mapCapture.get(nChannel);
                    }
                    if (capture != null) {
                        capture.onData(recvBuf, totalLen);
                    }
                } else {
                    // 从用户视频列表里找到对应的通道
                    CRealPlay realPlay;
                    synchronized (m_mapRealPlay) {
                        realPlay = (CRealPlay) m_mapRealPlay.get(nChannel);
                    }
                    if (realPlay != null) {
                        realPlay.onData(recvBuf, totalLen);
                    }
                }
            }
            break;

        case (byte) 0x1d: // 语音对讲
            // The field is read once into a local, so a concurrent removeTalk cannot null it
            // between the check and the call. The talk handler gets only the body after the
            // 32-byte header.
            CTalk talk = m_talk;
            if (talk != null) {
                talk.onData(recvBuf, 32, totalLen - 32);
            }
            break;

        case (byte) 0xbb: // 回放数据
            {
            	// 拿到通道号
                int nChannel = src[pos + 8] & 0xff;
                CPlayBack playback;
                synchronized (m_mapPlayBack) {
                    // The playback map is keyed one below the header's channel byte, e.g. a header
                    // byte of 1 looks up the handler stored under channel 0.
                    playback = (CPlayBack) m_mapPlayBack.get(nChannel - 1);
                }
                if (playback != null) {

                    // Little-endian view of the copy: the int at offset 4 is the body length, and
                    // the int at unaligned offset 15 is compared with 0x12. An empty body or 0x12
                    // ends playback through OnEvent(0, null) instead of delivering data.
                    ByteBuffer tmpBuffer = ByteBuffer.wrap(recvBuf, 0, totalLen);
                    tmpBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    // 包头中的数据长度字段
                    int readbyte = tmpBuffer.getInt(4);
                     
                    // 表示录像文件结束返回包的应答类型
                    int mediatype = tmpBuffer.getInt(15);
                    if (readbyte == 0 || mediatype == 0x12) {
                        playback.OnEvent(0, null); // 收到0证明回放放完，可以停播放
                    } else {
                        playback.onData(recvBuf, totalLen);
                    }                              
                    
                }
            }
            break;

        /*
         * 登陆
         */
        case (byte) 0xb0:
            t_opType = OpType.REQ_LOGIN;
            break;
            
        // ------------------------------------------------------------------------------
        case (byte) 0xb3: // 获取编码配置
            t_opType = OpType.REQ_CFG_GET_ENCODE;
            break;
            
        // ------------------------------------------------------------------------------            
        case (byte) 0xb5:
        	// 看包的大小
            if (totalLen > 32) {
                // The reply sub-type is header byte 8; packets with a body (over 32 bytes) can be
                // sign 1 or 9, header-only packets only sign 10, and any other sign leaves the
                // type NULL.
                byte sign = src[pos + 8];
                switch (sign) {
                case 1: {
                	Log.d("permission", "get AuthList data");
                    t_opType = OpType.REQ_UA_AUTH_LIST;

                    break;
                }
                case 9: {
                	Log.d("permission", "get UserAccount data");
                    t_opType = OpType.REQ_UA_USER_ACCOUNT;

                    break;
                }
                default:
                    break;
                }
            } else {
                byte sign = src[pos + 8];
                switch (sign) {
                case 10: {
                    t_opType = OpType.REQ_UA_USER_MODIFYPW;
                    
                    break;
                }   
                default:
                    break;
                }                
            }
            
            break;

        // ------------------------------------------------------------------------------
        case (byte) 0xb8:
            t_opType = OpType.REQ_CFG_GET_CHANNEL_NAME;
            break;
        case (byte) 0xe3:
            t_opType = OpType.REQ_ALARM_SEARCH;
            break;   
            
        // ------------------------------------------------------------------------------
        case (byte) 0xb6:
            // 查询录像
            t_opType = OpType.REQ_SEARCH_RECORD;
            break;

        // ------------------------------------------------------------------------------

        case (byte) 0x69:
            /*
             * GPS状态实时上报
             */
            int sign = src[pos + 8];
            // GPS data is passed on only when byte 8 is 2, there is a body beyond the header and
            // byte 16 is 0; the handler receives the body alone.
            if ((sign == 2) && (totalLen > 32) && (src[pos + 16] == 0)) {
                if (m_gps != null) {
                    m_gps.onData(recvBuf, 32, totalLen - 32);
                }
            }
            break;

        // 0xf5 and 0xf6 replies are matched by sequence ID rather than by type; the key is read in
        // the lookup below.
        case (byte) 0xf5:
        case (byte) 0xf6:
            t_opType = OpType.F4_F5_F6_SEQUENCE;
            break;

        case (byte) 0xf4:
            String requestUrl = null;
            try {
            	// The body after the header is read as ISO-8859-1, which maps each byte to one
            	// char, so indexOf and contains search the raw bytes as text.
            	requestUrl = new String(src, pos + 32, totalLen - 32, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Either marker string makes this a passive control-connection packet, completed by
            // type; any other 0xf4 body falls through to sequence matching.
            int ackIndex = requestUrl.indexOf("Dahua.Device.Network.ControlConnection.AckSubChannel");
            if (-1 != ackIndex) {
                t_opType = OpType.EXT_Dahua_Device_Network_ControlConnection_Passive;
                break;
            }
            
            if (requestUrl.contains("Dahua.Device.Network.ControlConnection.Passive")) {                 
                    t_opType = OpType.EXT_Dahua_Device_Network_ControlConnection_Passive;
                    break;
            }
            t_opType = OpType.F4_F5_F6_SEQUENCE;

            break;

        case (byte) 0xc0:
            t_opType = OpType.REQ_AUDIO_TALK;
            break;

        /*
         * 配置设置
         */
        case (byte) 0xc1:
            t_opType = OpType.REQ_CFG_SET;
            break;

        case (byte) 0x83:
            t_opType = OpType.REQ_MEDIA_ABILITY;
            break;

        // ------------------------------------------------------------------------------
        /*
         * 回复查询设备信息包
         */
        case (byte) 0xb4: {
            // Device-info replies are split by header byte 8; an unlisted value leaves the type
            // NULL, so no operation is completed.
            int nSpecialType = src[pos + 8];
            switch (nSpecialType) {
          
            case 4: {
                t_opType = OpType.REQ_SI_VIDEO_PROPERTY;

            }
                break;
           
            case 1:
                t_opType = OpType.REQ_SI_DEVICE_ATTR;
                break;
                
            case 7: {
                t_opType = OpType.REQ_SI_DEVICE_ID;

            }
                break;
                
            case 8:
                t_opType = OpType.REQ_SI_DEVICE_VERSION;
                break;
                
            case 10:
                t_opType = OpType.REQ_SI_AUDIO_TALK_FORMAT;
                break;
                
            /*
             * 查询设备功能列表
             */
            case 26:
                t_opType = OpType.REQ_SI_DEVICE_FUN_LIST;
                break;    

            case 2:
                t_opType = OpType.REQ_SI_DEVICE_DISK;
                break;
                
            case 25:
                t_opType = OpType.REQ_SI_DEVICE_PICTURE;
                break;              
                                          
            case 0x20:
                t_opType = OpType.REQ_SI_FRONT_CAPTURE;
                break;

            default:
                break;
            }
        }
            break;

        // ------------------------------------------------------------------------------
        default:
             break;
 
        } // switch(cmdType) end...

        /*
         * 按序列号或命令类型取出等待应答的op
         */
        COperate t_operate = null;
        
        int key = 0;        
        
        // Sequence replies carry their own ID. For 0xf5/0xf6 it is a little-endian int at header
        // offset 8. For 0xf4 it is the text after the first colon on the first CRLF-separated line
        // of the body, e.g. a first line "Seq:42" gives key 42. If no ID is found the key stays 0.
        if (t_opType == OpType.F4_F5_F6_SEQUENCE) {
            switch (cmdType) {
            case (byte) 0xF5:
            case (byte) 0xF6: {
                ByteBuffer tmpBuffer = ByteBuffer.wrap(src, pos, totalLen);
                tmpBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // getInt takes an index into the whole src array, not one relative to the wrap
                // offset, which is why pos is added here.
                key = tmpBuffer.getInt(pos + 8);
            }
                break;

            case (byte) 0xF4: {            	 
                String ackHead;
                try {
                    ackHead = new String(src, pos + 32, totalLen - 32, "utf-8");
                    String[] strHead = ackHead.split("\r\n");
                    String[] seqField = strHead[0].split(":");
                    if (seqField.length > 1) {
                        // Integer.parseInt rejects surrounding spaces, so a value like " 42"
                        // throws and the key stays 0.
                        key = Integer.parseInt(seqField[1]);
                    }
                } catch (UnsupportedEncodingException e2) {
                    e2.printStackTrace();
                } catch (NumberFormatException e3) {
                    e3.printStackTrace();
                }
            }
                break;

            default:
                break;
            }
            
            // Get and remove happen under one lock, so a reply completes its operation only once
            // even if two packets with the same key arrive together.
            synchronized (m_mapSequenceOp) {
                if (m_mapSequenceOp.containsKey(key)) {
                    t_operate = (COperate) m_mapSequenceOp.get(key);
                    m_mapSequenceOp.remove(key);
                }
            }
            
        } else {
            
            // The same take-once rule applies to type-matched operations: after one reply, the
            // type must be added again to receive another.
            synchronized (m_mapCmdOp) {
            	//if列表里有取出，并且从列表里删除
                if (m_mapCmdOp.containsKey(t_opType)) {
                    t_operate = (COperate) m_mapCmdOp.get(t_opType);
                    m_mapCmdOp.remove(t_opType);
                }
            }
        }

        // 如果op不为空，把包加进op，process
        if (null != t_operate) {
            // Processing runs after the map locks are released, so other threads adding or
            // matching operations are not held up while it runs.
            t_operate.setRecvBuf(recvBuf, totalLen);
            t_operate.process();
        }
    }

    /**
     * Removes by the handler's channel ID, not by identity, so it drops whatever handler is
     * currently stored for that channel.
     */
    public void removeCapture(CCapture t_capture) {
        if (m_mapCapture != null) {
            synchronized (m_mapCapture) {
                m_mapCapture.remove(t_capture.getChannelId());
            }
        }
    }

    public void removePlayback(CPlayBack t_playback) {
        if (m_mapPlayBack != null) {
            synchronized (m_mapPlayBack) {
                m_mapPlayBack.remove(t_playback.getChannelID());
            }
        }
    }

    public void removeRealplay(CRealPlay t_realPlay) {
        if (m_mapRealPlay != null) {
            synchronized (m_mapRealPlay) {
                m_mapRealPlay.remove(t_realPlay.getChannelID());
            }
        }
    }

    /**
     * Clearing the reference stops talk delivery, but because processPacket copies the field into
     * a local, a packet already being delivered still reaches the old handler.
     */
    public void removeTalk() {
        m_talk = null;
    }
    
    public void setGps(CGpsSubscibe gps) {
    	m_gps = gps;
    }

    public void setTalk(CTalk talk) {
        m_talk = talk;
    }
}
