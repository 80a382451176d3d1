/*
 * Exercises the configuration modules against a local 4-channel recorder logged in before each
 * test. The modules are encode, blind detect, DDNS, record plan, F6 config, channel names and
 * alarm caps. The recorder speaks "f6" by default, and some tests reconnect in "f5" or "binary"
 * mode and rerun the same round-trip helpers. That way one set of checks covers each way of
 * carrying configuration. A typical check reads a config, changes a few fields, sets it, reads it
 * back and confirms another channel kept its values. Setting the recorder's setConfigCode or
 * getConfigCode makes it answer with that code, which is how the error mapping is tested.
 */
package com.mm.android.avnetsdk.module.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.AVNetSDK;
import com.mm.android.avnetsdk.CManager;
import com.mm.android.avnetsdk.module.device.CDevice;
import com.mm.android.avnetsdk.param.AV_IN_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_IN_Config;
import com.mm.android.avnetsdk.param.AV_IN_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_NewConfig;
import com.mm.android.avnetsdk.param.AV_IN_NewConfigEx;
import com.mm.android.avnetsdk.param.AV_OUT_AlarmCaps;
import com.mm.android.avnetsdk.param.AV_OUT_Config;
import com.mm.android.avnetsdk.param.AV_OUT_ConfigCaps;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfig;
import com.mm.android.avnetsdk.param.AV_OUT_NewConfigEx;
import com.mm.android.avnetsdk.protocolstack.entity.config.BlindDetect;
import com.mm.android.avnetsdk.protocolstack.entity.config.DDNS;
import com.mm.android.avnetsdk.protocolstack.entity.config.Encode;
import com.mm.android.avnetsdk.protocolstack.entity.config.EncodeCapabilities;
import com.mm.android.avnetsdk.protocolstack.entity.config.FlashLight;
import com.mm.android.avnetsdk.protocolstack.entity.config.Record;
import com.mm.android.avnetsdk.protocolstack.entity.config.RecordOption;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RecorderStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecorderConfigTest {

    private RecorderStandIn recorder;
    /**
     * The handle returned by AV_Login, cast to CDevice because the config modules take that type.
     */
    private CDevice device;

    @Before
    public void login() throws Exception {
        connect("f6");
    }

    /** Logs in to a new 4-channel recorder that speaks configuration as mode says. */
    private void connect(String mode) throws Exception {
        // A test that reconnects first logs out and stops the recorder from the earlier connect.
        // In @Before the field is still null, since JUnit makes a new instance for every test.
        if (device != null) {
            logout();
        }
        // The last argument chooses the recorder's configuration mode. The other arguments match
        // those in RecorderServicesTest.
        recorder = new RecorderStandIn(0, "admin", "secret", 4, 0x41, null, mode).start();
        AV_IN_Login in = new AV_IN_Login();
        in.strDevIP = "127.0.0.1";
        in.nDevPort = recorder.getPort();
        in.strUsername = "admin";
        in.strPassword = "secret";
        device = (CDevice) AVNetSDK.AV_Login(in, new AV_OUT_Login());
    }

    @After
    public void logout() throws Exception {
        // Logs out whichever device the most recent connect made, then stops its recorder.
        AVNetSDK.AV_Logout(device);
        recorder.stop();
    }

    /**
     * Channel -1 asks for all channels;
     * encodeSetOnOneChannelThenAllChannelsReadWithItsCapabilities gets four entries with it. A
     * null set is used for reads.
     */
    private static AV_IN_NewConfigEx named(String name, int channel, Object set) {
        AV_IN_NewConfigEx in = new AV_IN_NewConfigEx();
        in.strCfgName = name;
        in.nChannelID = channel;
        in.setBuffer = set;
        return in;
    }

    private static List<Encode> encodes(CEncodeConfig config, CDevice device, int channel) {
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("Encode", channel, null), out));
        // Holds one Encode for a single channel and one per channel in channel order for -1.
        return (List<Encode>) out.retBuffer;
    }

    /**
     * Asks for channel 1's main stream capabilities from the given list and returns the first one.
     */
    private EncodeCapabilities caps(CEncodeConfig config, List<Encode> encodes) {
        AV_IN_ConfigCaps caps = new AV_IN_ConfigCaps();
        caps.channelId = 1;
        caps.streamType = "Main";
        caps.encodeArray = encodes;
        AV_OUT_ConfigCaps capsOut = new AV_OUT_ConfigCaps();
        assertTrue(config.getConfigCaps(device, caps, capsOut));
        return (EncodeCapabilities) capsOut.Capabilities.get(0);
    }

    @Test
    public void encodeSetOnOneChannelThenAllChannelsReadWithItsCapabilities() {
        CEncodeConfig config = new CEncodeConfig();
        List<Encode> encodes = encodes(config, device, 2);
        // 25 fps is the recorder's default main stream rate.
        assertEquals(25, encodes.get(0).mainFormat[0].VideoFPS);
        encodes.get(0).mainFormat[0].VideoFPS = 15;
        encodes.get(0).mainFormat[0].VideoBitRate = 512;
        encodes.get(0).extraFormat[0].VideoBitRate = 128;
        // A one-entry list is set for channel 2 only.
        assertTrue(config.setConfig(device, named("Encode", 2, encodes), new AV_OUT_NewConfigEx()));

        List<Encode> all = encodes(config, device, -1);
        assertEquals(4, all.size());
        // Entry 2 of the full list carries the change while entry 1 still has 25 fps. This shows
        // the list is in channel order and the set reached only channel 2.
        assertEquals(15, all.get(2).mainFormat[0].VideoFPS);
        assertEquals(512, all.get(2).mainFormat[0].VideoBitRate);
        assertEquals(128, all.get(2).extraFormat[0].VideoBitRate);
        assertEquals(25, all.get(1).mainFormat[0].VideoFPS);

        EncodeCapabilities cap = caps(config, all);
        // The caps report 25 as the frame rate limit and 4096 as the bit rate limit for the main
        // stream.
        assertEquals(25, cap.mainFormat[0].FPSMax);
        assertEquals(4096, cap.mainFormat[0].BitRateMax);
    }

    /** F5 and binary: channel 1 of the whole list is changed and set, channel 2 keeps its values; caps are made locally. */
    private void encodeRoundTrip() {
        CEncodeConfig config = new CEncodeConfig();
        // Unlike the test above, the whole four-entry list is passed with channel 1, so the set
        // has to pick entry 1 out of it.
        List<Encode> all = encodes(config, device, -1);
        assertEquals(25, all.get(1).mainFormat[0].VideoFPS);
        all.get(1).mainFormat[0].VideoFPS = 12;
        all.get(1).mainFormat[0].VideoBitRate = 512;
        assertTrue(config.setConfig(device, named("Encode", 1, all), new AV_OUT_NewConfigEx()));

        Encode read = encodes(config, device, 1).get(0);
        assertEquals(12, read.mainFormat[0].VideoFPS);
        assertEquals(512, read.mainFormat[0].VideoBitRate);
        // Channel 2 must still read the default 25 fps.
        assertEquals(25, encodes(config, device, 2).get(0).mainFormat[0].VideoFPS);

        // The caps are built from the list already held, without a further config read.
        EncodeCapabilities cap = caps(config, all);
        assertEquals(25, cap.mainFormat[0].FPSMax);
        assertTrue(cap.mainFormat[0].VideoCompressionTypes.contains("H.264"));
    }

    @Test
    public void blindDetectIsChangedAndReadBack() {
        blindDetectRoundTrip();
    }

    private BlindDetect blindDetect(int channel) {
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        assertTrue(new CBlindDetectConfig().getConfig(device, named("BlindDetect", channel, null), out));
        return (BlindDetect) out.retBuffer;
    }

    private void blindDetectRoundTrip() {
        CBlindDetectConfig config = new CBlindDetectConfig();
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("BlindDetect", 2, null), out));
        BlindDetect bd = (BlindDetect) out.retBuffer;
        // Blind detect starts disabled. Channel 2 is enabled at level 5, and channel 1 must keep
        // its default of disabled at level 3.
        assertFalse(bd.tables[0].enable);
        bd.tables[0].enable = true;
        bd.tables[0].level = 5;
        assertTrue(config.setConfig(device, named("BlindDetect", 2, bd), new AV_OUT_NewConfigEx()));

        AV_OUT_NewConfigEx back = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("BlindDetect", 2, null), back));
        assertTrue(((BlindDetect) back.retBuffer).tables[0].enable);
        assertEquals(5, ((BlindDetect) back.retBuffer).tables[0].level);
        assertFalse(blindDetect(1).tables[0].enable);
        assertEquals(3, blindDetect(1).tables[0].level);
    }

    @Test
    public void ddnsIsChangedAndReadBack() {
        ddnsRoundTrip();
    }

    private void ddnsRoundTrip() {
        CDDNSConfig config = new CDDNSConfig();
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        // DDNS is read and set with channel -1, and only its first table is changed and checked.
        assertTrue(config.getConfig(device, named("DDNS", -1, null), out));
        DDNS ddns = (DDNS) out.retBuffer;
        ddns.tables[0].enable = true;
        ddns.tables[0].hostName = "casa.example";
        assertTrue(config.setConfig(device, named("DDNS", -1, ddns), new AV_OUT_NewConfigEx()));

        AV_OUT_NewConfigEx back = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("DDNS", -1, null), back));
        assertTrue(((DDNS) back.retBuffer).tables[0].enable);
        assertEquals("casa.example", ((DDNS) back.retBuffer).tables[0].hostName);
    }

    @Test
    public void recordPlanIsChangedAndReadBack() {
        assertEquals(9, recordPlanRoundTrip().preRecord);
    }

    /** Channel 0's plan is changed and read back (the pre-record time only where the recorder keeps it); channel 1 keeps its plan. */
    private RecordOption recordPlanRoundTrip() {
        CRecordPlanConfig config = new CRecordPlanConfig();
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("Record", 0, null), out));
        Record record = (Record) out.retBuffer;
        // The default plan has the regular flag on row 0, section 0. Channel 1 is later checked to
        // still have it.
        assertTrue(record.tables[0].stuTimeSect[0][0].bRegular);
        record.tables[0].preRecord = 9;
        record.tables[0].stuTimeSect[1][1].bMotion = true;
        record.tables[0].stuTimeSect[1][1].nBeginHour = 8;
        record.tables[0].stuTimeSect[1][1].nEndHour = 18;
        assertTrue(config.setConfig(device, named("Record", 0, record), new AV_OUT_NewConfigEx()));

        AV_OUT_NewConfigEx back = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("Record", 0, null), back));
        Record read = (Record) back.retBuffer;
        assertTrue(read.tables[0].stuTimeSect[1][1].bMotion);
        assertFalse(read.tables[0].stuTimeSect[1][1].bRegular);
        // The expected text takes nEnable from the edited record, so it checks that the enable
        // value and the 08:00 to 18:00 times come back unchanged.
        assertEquals(record.tables[0].stuTimeSect[1][1].nEnable + " 08:00:00-18:00:00", read.tables[0].stuTimeSect[1][1].toString());
        AV_OUT_NewConfigEx other = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("Record", 1, null), other));
        assertTrue(((Record) other.retBuffer).tables[0].stuTimeSect[0][0].bRegular);
        assertFalse(((Record) other.retBuffer).tables[0].stuTimeSect[1][1].bMotion);
        // The plan read back is returned so each caller chooses whether to check preRecord. The
        // binary mode test does not check it.
        return read.tables[0];
    }

    @Test
    public void f5RecorderRoundTripsEncodeBlindDetectAndRecordPlan() throws Exception {
        // connect logs out the default f6 device before starting the f5 recorder.
        connect("f5");
        encodeRoundTrip();
        blindDetectRoundTrip();
        assertEquals(9, recordPlanRoundTrip().preRecord);
    }

    @Test
    public void f5RecorderCodesOutsideTheListedOnesFailTheRecordPlan() throws Exception {
        connect("f5");
        CRecordPlanConfig config = new CRecordPlanConfig();
        AV_OUT_NewConfigEx out = new AV_OUT_NewConfigEx();
        assertTrue(config.getConfig(device, named("Record", 0, null), out));
        // With code 7 the recorder answers the set with that code, which must turn into a false
        // return and last error -2.
        recorder.setConfigCode = 7;
        assertFalse(config.setConfig(device, named("Record", 0, out.retBuffer), new AV_OUT_NewConfigEx()));
        assertEquals(-2, AVNetSDK.AV_GetLastError());

        // The last error is reset so the get check below cannot pass on the -2 left by the set.
        CManager.instance().setLastError(0);
        recorder.getConfigCode = 7;
        assertFalse(config.getConfig(device, named("Record", -1, null), new AV_OUT_NewConfigEx()));
        assertEquals(-2, AVNetSDK.AV_GetLastError());
    }

    @Test
    public void binaryRecorderRoundTripsEncodeBlindDetectDdnsAndRecordPlan() throws Exception {
        connect("binary");
        encodeRoundTrip();
        blindDetectRoundTrip();
        ddnsRoundTrip();
        // Only the record plan's return value is ignored here, so preRecord is not checked for the
        // binary recorder.
        recordPlanRoundTrip();
    }

    @Test
    public void flashLightIsChangedAndReadBack() {
        // The F6 path takes AV_IN_NewConfig with a value field. The same input is reused for the
        // get by clearing value.
        CF6Config config = new CF6Config();
        AV_IN_NewConfig in = new AV_IN_NewConfig();
        in.strCfgName = "FlashLight";
        in.nChannelID = 0;
        AV_OUT_NewConfig out = new AV_OUT_NewConfig();
        assertTrue(config.getF6Config(device, in, out));
        FlashLight light = (FlashLight) out.value;
        light.enable = true;
        light.brightness = 80;
        in.value = light;
        assertTrue(config.setF6Config(device, in, new AV_OUT_NewConfig()));
        in.value = null;
        assertTrue(config.getF6Config(device, in, out));
        assertTrue(((FlashLight) out.value).enable);
        assertEquals(80, ((FlashLight) out.value).brightness);

        // With out reused, reading "Encode" through the same F6 path must also succeed.
        in.strCfgName = "Encode";
        assertTrue(config.getF6Config(device, in, out));
    }

    @Test
    public void channelNamesAreReadAndSet() throws Exception {
        CChannelNameConfig config = new CChannelNameConfig();
        AV_OUT_Config out = new AV_OUT_Config();
        assertTrue(config.getConfig(device, new AV_IN_Config(), out));
        // The recorder's default names are "CAM 1" to "CAM 4".
        assertArrayEquals(new String[] {"CAM 1", "CAM 2", "CAM 3", "CAM 4"}, (String[]) out.value);
        AV_IN_Config set = new AV_IN_Config();
        set.value = new String[] {"Puerta", "Patio", "Garaje", "Calle"};
        assertTrue(config.setConfig(device, set, new AV_OUT_Config()));
        // Waits up to 50 times 20 ms, about 1 s, for the recorder to log that the names were set,
        // since the set call may return before the recorder has applied them.
        for (int i = 0; i < 50 && !recorder.log.contains("channel names set"); i++) {
            Thread.sleep(20);
        }
        assertTrue(config.getConfig(device, new AV_IN_Config(), out));
        assertArrayEquals((String[]) set.value, (String[]) out.value);
    }

    @Test
    public void refusedSetGivesTheMappedError() {
        // Code 3 from the recorder must map to AV_CAN_NOT_SET_NOW.
        recorder.setConfigCode = 3;
        AV_IN_NewConfig in = new AV_IN_NewConfig();
        in.strCfgName = "FlashLight";
        in.value = new FlashLight();
        assertFalse(new CF6Config().setF6Config(device, in, new AV_OUT_NewConfig()));
        assertEquals(AVNetSDK.AV_CAN_NOT_SET_NOW, AVNetSDK.AV_GetLastError());
    }

    @Test
    public void alarmCapsAreRead() {
        AV_OUT_AlarmCaps out = new AV_OUT_AlarmCaps();
        assertTrue(new CAlarmCapsConfig().getAlarmCaps(device, new AV_IN_AlarmCaps(), out));
        // The recorder reports 4 alarm inputs and 2 alarm outputs.
        assertEquals(4, out.alarmCaps.nAlarmInCount);
        assertEquals(2, out.alarmCaps.nAlarmOutCount);
    }
}
