/*
 * Checks that configuration encoders and decoders round-trip without any device. F5 set requests
 * are turned into F5 get replies and parsed back. Binary encode, blind-detect event and worksheet
 * blocks are written with NativeProtocolHelper and read back. Each test fills an entity, encodes
 * it, decodes the result and compares chosen fields, including fields left at their defaults.
 */
package com.mm.android.avnetsdk.module.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.protocolstack.NativeProtocolHelper;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_BLINDDETECT;
import com.mm.android.avnetsdk.protocolstack.classstruct.CONFIG_WORKSHEET;
import com.mm.android.avnetsdk.protocolstack.classstruct.ClassEncodeOption;
import com.mm.android.avnetsdk.protocolstack.classstruct.TIMESECTION;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetectOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;
import com.mm.android.avnetsdk.protocolstack.entity.config.TimeSection;
import com.mm.android.avnetsdk.protocolstack.json.BD_GetBlindDetectResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.BD_SetBlindDetectResquestF5;
import com.mm.android.avnetsdk.protocolstack.json.BlindDetectMangerParaser;
import com.mm.android.avnetsdk.protocolstack.json.EncodeManagerParser;
import com.mm.android.avnetsdk.protocolstack.json.RP_GetRecordPlanResponseF5;
import com.mm.android.avnetsdk.protocolstack.json.RP_SetRecordPlanRequestF5;
import com.mm.android.avnetsdk.protocolstack.json.TimeSctionMangerParaser;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigCodecTest {

    /** An F5 get reply carrying what an F5 set request wrote under its config name. */
    private static byte[] f5ReplyTo(byte[] setRequest, String name) throws Exception {
        // The request is a 32-byte header followed by a UTF-8 JSON body. Only the body is parsed,
        // and only the member under name is copied into the reply's JSON.
        JSONObject sent = new JSONObject(new String(setRequest, 32, setRequest.length - 32, StandardCharsets.UTF_8));
        byte[] json = new JSONObject().put(name, sent.get(name)).toString().getBytes(StandardCharsets.UTF_8);
        byte[] reply = new byte[32 + json.length];
        // Only the first header byte is set, to 0xf5. The other 31 header bytes stay zero.
        reply[0] = (byte) 0xf5;
        System.arraycopy(json, 0, reply, 32, json.length);
        return reply;
    }

    @Test
    public void f5RecordPlanAndBlindDetectRoundTrip() throws Exception {
        RecordOption plan = new RecordOption();
        plan.preRecord = 7;
        plan.redundancy = true;
        // Row 3, section 2 of the record schedule gets the alarm flag and the hours 6 to 9. Every
        // other section keeps its default.
        plan.stuTimeSect[3][2].bAlarm = true;
        plan.stuTimeSect[3][2].nBeginHour = 6;
        plan.stuTimeSect[3][2].nEndHour = 9;
        Record record = new Record();
        record.tables = new RecordOption[] {plan};
        RP_GetRecordPlanResponseF5 got = new RP_GetRecordPlanResponseF5();
        got.Deserialize(f5ReplyTo(new RP_SetRecordPlanRequestF5(record).Serialize(), "Record"));
        RecordOption read = got.record.tables[0];
        assertEquals(7, read.preRecord);
        assertTrue(read.redundancy);
        assertTrue(read.stuTimeSect[3][2].bAlarm);
        // bMotion was never set, so reading it as false shows that the flags of one section are
        // decoded separately.
        assertFalse(read.stuTimeSect[3][2].bMotion);
        assertEquals(6, read.stuTimeSect[3][2].nBeginHour);

        BlindDetectOption bd = new BlindDetectOption();
        bd.enable = true;
        bd.level = 4;
        bd.eventHandler.recordEnable = true;
        bd.eventHandler.recordChannels = new int[] {1};
        BD_GetBlindDetectResponseF5 gotBd = new BD_GetBlindDetectResponseF5();
        // The three extra numbers are passed as they stand. The test checks only that enable,
        // level and the record flag come back.
        gotBd.Deserialize(f5ReplyTo(new BD_SetBlindDetectResquestF5(bd, 4, 2, 1).Serialize(), "BlindDetect"));
        assertTrue(gotBd.mBlindDetect.tables[0].enable);
        assertEquals(4, gotBd.mBlindDetect.tables[0].level);
        assertTrue(gotBd.mBlindDetect.tables[0].eventHandler.recordEnable);
    }

    @Test
    public void binaryEncodeBlocksRoundTripPerChannel() {
        Encode encode = new Encode();
        encode.mainFormat[0].VideoCompression = "H.264";
        encode.mainFormat[0].VideoWidth = 704;
        encode.mainFormat[0].VideoHeight = 576;
        encode.mainFormat[0].VideoFPS = 15;
        encode.mainFormat[0].VideoBitRate = 768;
        encode.extraFormat[0].VideoCompression = "MPEG4";
        encode.extraFormat[0].VideoWidth = 352;
        encode.extraFormat[0].VideoHeight = 288;
        // The block has room for three encode records of ENCODE_SIZE bytes each.
        byte[] block = new byte[3 * NativeProtocolHelper.ENCODE_SIZE];
        // Only the middle record holds the encoded settings, and its neighbours are default
        // options. Reading back element 1 therefore shows the records do not overlap.
        ClassEncodeOption[] options = {new ClassEncodeOption(), EncodeManagerParser.encodeToBinary(encode), new ClassEncodeOption()};
        NativeProtocolHelper.setAssiOption(block, options, 1);

        // The block is read back as an array and element 1 is decoded, which is the one built from
        // encode. Main stream values and the extra stream's codec and width must survive the trip.
        Encode read = EncodeManagerParser.binaryToEncode(NativeProtocolHelper.getAssiOption(block, 0, 3)[1], 0);
        assertEquals(15, read.mainFormat[0].VideoFPS);
        assertEquals(768, read.mainFormat[0].VideoBitRate);
        assertEquals(704, read.mainFormat[0].VideoWidth);
        assertEquals("MPEG4", read.extraFormat[0].VideoCompression);
        assertEquals(352, read.extraFormat[0].VideoWidth);
    }

    @Test
    public void binaryScheduleAndBlindEventRoundTrip() {
        BlindDetectOption option = new BlindDetectOption();
        option.enable = true;
        option.level = 2;
        option.eventHandler.alarmOutEnable = true;
        option.eventHandler.alarmOutChannels = new int[] {0, 1};
        // ts is the section object inside the option, so the edits below change the option itself.
        TimeSection ts = option.eventHandler.stuTimeSect[6][5];
        ts.nEnable = 3;
        ts.nBeginHour = 22;
        ts.nEndHour = 23;
        ts.nEndMinute = 59;
        BlindDetect bd = new BlindDetect();
        bd.tables = new BlindDetectOption[] {option};

        CONFIG_WORKSHEET sheet = new CONFIG_WORKSHEET();
        // Besides returning the event record, the call fills sheet with the schedule, which is
        // written separately below.
        CONFIG_BLINDDETECT event = BlindDetectMangerParaser.blindDetectToBinary(bd, sheet, 4);
        byte[] events = new byte[4 * NativeProtocolHelper.COVER_SIZE];
        NativeProtocolHelper.setCoverEvent(events, event, 4, 3);
        // The worksheet buffer is a 4-byte prefix plus 42 sections, that is 7 rows of 6.
        byte[] worksheet = new byte[4 + 42 * NativeProtocolHelper.SECTION_SIZE];
        TIMESECTION[] flat = new TIMESECTION[42];
        for (int i = 0; i < 42; i++) {
            // Flattens the 7x6 schedule row by row. For example i = 41 gives row 6, section 5,
            // which is the section set above.
            flat[i] = sheet.tsSchedule[i / 6].timesection[i % 6];
        }
        NativeProtocolHelper.setWorkSheet(worksheet, sheet, flat);

        BlindDetectOption read = BlindDetectMangerParaser.binaryToBlindDetect(
                NativeProtocolHelper.getCoverEvent(events, 4, 3), NativeProtocolHelper.getWorkSheet(worksheet), 4).tables[0];
        assertTrue(read.enable);
        assertEquals(2, read.level);
        assertTrue(read.eventHandler.alarmOutEnable);
        assertEquals(2, read.eventHandler.alarmOutChannels.length);
        // toString gives nEnable and then begin and end as hh:mm:ss. Begin hour 22 and end 23:59
        // come out as "3 22:00:00-23:59:00", with minutes and seconds not set left at 0.
        assertEquals("3 22:00:00-23:59:00", read.eventHandler.stuTimeSect[6][5].toString());
        // The worksheet alone, decoded by TimeSctionMangerParaser, must give the same section.
        assertEquals("3 22:00:00-23:59:00",
                TimeSctionMangerParaser.binaryToTimeSection(NativeProtocolHelper.getWorkSheet(worksheet))[6][5].toString());
    }
}
