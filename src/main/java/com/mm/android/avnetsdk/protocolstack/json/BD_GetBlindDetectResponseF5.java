/*
 * Parses the device's BlindDetect config answer into mBlindDetect.tables, one BlindDetectOption
 * per entry. Deserialize reads the return code from byte 12 and, when it is zero, copies the bytes
 * after the 32-byte header, decodes them as UTF-8 JSON and passes each entry to getTable, which
 * fills enable, level and the EventHandler through the shared JSONHelper.
 */
package com.mm.android.avnetsdk.protocolstack.json;

import com.mm.android.avnetsdk.protocolstack.IPDU;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.EventHandler;
import com.mm.android.avnetsdk.protocolstack.entity.config.JSONHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BD_GetBlindDetectResponseF5 implements IPDU {

    public int                  mRetCode         = 0;
    /**
     * Created once per instance, so a non-zero return code leaves its tables as they were before
     * the call.
     */
    public BlindDetect          mBlindDetect     = new BlindDetect();
    private JSONHelper          mJsonHelper      = new JSONHelper();

    private BlindDetectOption getTable(JSONObject jsonObject) throws JSONException
    {
        BlindDetectOption table = new BlindDetectOption();
        // En and Level are optional: a missing En gives false and a missing Level gives 1, and
        // only En equal to 1 enables; EventHandler is required.
        table.enable = jsonObject.optInt("En", 0) == 1;
        table.level = jsonObject.optInt("Level", 1);

        JSONObject eventHandlerObject = jsonObject.getJSONObject("EventHandler");
        EventHandler eventHandler = new EventHandler();
        mJsonHelper.deserializeF5EventHandler(eventHandlerObject, eventHandler);
        table.eventHandler = eventHandler;

        return table;
    }

    @Override
    public byte[] Serialize() {
        return null;
    }

    @Override
    public boolean Deserialize(byte[] data) {
        // Stored as a signed byte, so 0xFF reads as -1 and skips parsing.
        mRetCode = data[12];

        if (0x00 == mRetCode)
        {
            try
            {
                int nPacketLength = data.length - 32;
                byte[] info = new byte[nPacketLength]; // 数据区
                System.arraycopy(data, 32, info, 0, nPacketLength);
                String jstring = new String(info, "utf-8");
                JSONObject root = new JSONObject(jstring);

                BlindDetectOption[] table = null;

                // A single object becomes a one-element table and any other type sets tables to
                // null; parse errors are printed and leave tables unchanged, because the
                // assignment comes last.
                Object tmp = root.get("BlindDetect");
                if(tmp instanceof JSONArray)
                {
                    int nTableSize = ((JSONArray)tmp).length();
                    table = new BlindDetectOption[nTableSize];

                    for (int i = 0; i < nTableSize; i++)
                    {
                        table[i] = getTable(((JSONArray)tmp).getJSONObject(i));
                    }
                }
                else if (tmp instanceof JSONObject)
                {
                    table = new BlindDetectOption[1];
                    table[0] = getTable((JSONObject)tmp);
                }

                mBlindDetect.tables = table;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        // 无论 mRetCode 是否为 0，均返回 false
        return false;
    }
}
