package com.mm.android.avnetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.avnetsdk.param.AV_HANDLE;
import com.mm.android.avnetsdk.param.AV_IN_IOControl;
import com.mm.android.avnetsdk.param.AV_IN_Login;
import com.mm.android.avnetsdk.param.AV_IN_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_IN_ModifyPW;
import com.mm.android.avnetsdk.param.AV_IN_OperateAccount;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarm;
import com.mm.android.avnetsdk.param.AV_IN_PushAlarmStop;
import com.mm.android.avnetsdk.param.AV_IN_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_IN_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_IN_SearchLanDevice;
import com.mm.android.avnetsdk.param.AV_ModifyPW_ErrorCode;
import com.mm.android.avnetsdk.param.AV_OUT_Login;
import com.mm.android.avnetsdk.param.AV_OUT_ModifyLanDevice;
import com.mm.android.avnetsdk.param.AV_OUT_OperateAccount;
import com.mm.android.avnetsdk.param.AV_OUT_PushAlarm;
import com.mm.android.avnetsdk.param.AV_OUT_QueryIOControlState;
import com.mm.android.avnetsdk.param.AV_OUT_QueryUserInfo;
import com.mm.android.avnetsdk.param.AV_OUT_SearchLanDevice;
import com.mm.android.avnetsdk.param.E_AccountType;
import com.mm.android.avnetsdk.param.LanDevice;
import com.mm.android.avnetsdk.protocolstack.AuthType;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RecorderStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecorderServicesTest {

    private RecorderStandIn recorder;

    @Before
    public void startRecorder() throws Exception {
        // start() returns the started recorder, so the field holds the running instance whose port
        // login() reads. The admin/secret account here is the one the tests log in with and later
        // change.
        recorder = new RecorderStandIn(0, "admin", "secret", 4, 0x41, null).start();
    }

    @After
    public void stopRecorder() throws Exception {
        // JUnit runs this after a test even when an assertion fails, so the recorder is stopped in
        // every case.
        recorder.stop();
    }

    /**
     * Returns whatever AV_Login gives, which is null when the recorder refuses the credentials, as
     * rightsAndPasswordChange expects after the password change. The AV_OUT_Login filled by the
     * call is discarded.
     */
    private AV_HANDLE login(String user, String password) {
        AV_IN_Login in = new AV_IN_Login();
        in.strDevIP = "127.0.0.1";
        in.nDevPort = recorder.getPort();
        in.strUsername = user;
        in.strPassword = password;
        return AVNetSDK.AV_Login(in, new AV_OUT_Login());
    }

    @Test
    public void pushSubscriptionIsSetAndRemoved() throws Exception {
        AV_HANDLE device = login("admin", "secret");
        AV_IN_PushAlarm in = new AV_IN_PushAlarm();
        in.strRegisterId = "reg-1";
        in.mapPushList = new HashMap();
        // The event name is the map key. No value is supplied for it.
        in.mapPushList.put("VideoMotion", null);
        assertTrue(CManager.instance().getPushMdl().AV_StartPushAlarm(device, in, new AV_OUT_PushAlarm()));
        // The subscription table is read straight from the recorder's configs map under this key.
        // The later check after the stop reads this same JSONObject, so it passes only if the
        // recorder removes the entry from the object in place.
        JSONObject table = (JSONObject) recorder.configs.get("MobilePushNotification#-1");
        assertTrue(table.has("reg-1"));

        AV_IN_PushAlarmStop stop = new AV_IN_PushAlarmStop();
        stop.strRegisterID = "reg-1";
        assertTrue(CManager.instance().getPushMdl().AV_StopPushAlarm(device, stop));
        assertFalse(table.has("reg-1"));
        AVNetSDK.AV_Logout(device);
    }

    @Test
    public void switchedOutputReadsBack() {
        AV_HANDLE device = login("admin", "secret");
        AV_IN_IOControl set = new AV_IN_IOControl();
        // The query below uses the same emType, so the readback covers the output just switched.
        set.emType = 2;
        set.states = new HashMap();
        // Only output index 1 is set, to state 1. Index 0 is left alone so the readback can show
        // it unchanged.
        set.states.put(1, 1);
        assertTrue(CManager.instance().getIOCtrMdl().IOControl(device, set));

        AV_IN_QueryIOControlState query = new AV_IN_QueryIOControlState();
        query.emType = 2;
        AV_OUT_QueryIOControlState out = new AV_OUT_QueryIOControlState();
        assertTrue(CManager.instance().getIOCtrMdl().QueryIOControlState(device, query, out));
        // The recorder reports two alarm outputs. Index 0 reads 0 because it was never set, and
        // index 1 reads the 1 written above.
        assertEquals(2, out.maxAlarmChannelCout);
        assertEquals(0, out.modes.get(0));
        assertEquals(1, out.modes.get(1));
        AVNetSDK.AV_Logout(device);
    }

    @Test
    public void triggerModeSetOnOneOutputKeepsTheOther() {
        AV_HANDLE device = login("admin", "secret");
        AV_IN_IOControl set = new AV_IN_IOControl();
        set.emType = 7;
        set.states = new HashMap();
        set.states.put(0, 1);
        set.states.put(1, 0);
        assertTrue(CManager.instance().getIOCtrMdl().IOControl(device, set));
        // The same map is cleared and reused, so the second set names only output 1. The query
        // must still show output 0 at mode 1 from the first set, so a partial map changes only the
        // outputs it lists.
        set.states.clear();
        set.states.put(1, 1);
        assertTrue(CManager.instance().getIOCtrMdl().IOControl(device, set));

        AV_IN_QueryIOControlState query = new AV_IN_QueryIOControlState();
        query.emType = 7;
        AV_OUT_QueryIOControlState out = new AV_OUT_QueryIOControlState();
        assertTrue(CManager.instance().getIOCtrMdl().QueryIOControlState(device, query, out));
        assertEquals(1, out.modes.get(0));
        assertEquals(1, out.modes.get(1));
        AVNetSDK.AV_Logout(device);
    }

    @Test
    public void rightsAndPasswordChange() {
        AV_HANDLE guest = login("guest", "guest");
        AV_IN_QueryUserInfo right = new AV_IN_QueryUserInfo();
        right.authTpe = AuthType.ACCOUNT;
        AV_OUT_QueryUserInfo has = new AV_OUT_QueryUserInfo();
        // The query itself succeeds for the guest. The missing right is reported only through
        // bHasPermission, not through the return value.
        assertTrue(AVNetSDK.AV_QuerryUserInfo(guest, right, has));
        assertFalse(has.bHasPermission);
        AVNetSDK.AV_Logout(guest);

        AV_HANDLE admin = login("admin", "secret");
        // The same input and output objects are reused, so bHasPermission is overwritten by the
        // admin's RECORDCONF answer.
        right.authTpe = AuthType.RECORDCONF;
        assertTrue(AVNetSDK.AV_QuerryUserInfo(admin, right, has));
        assertTrue(has.bHasPermission);

        AV_IN_ModifyPW pw = new AV_IN_ModifyPW();
        // A wrong old password still makes operateUser return true. The refusal shows only in
        // out.errorCode as AV_ModifyPW_Error_Password.
        pw.oldPassword = "wrong";
        pw.newPassword = pw.checkPassword = "n3w";
        AV_IN_OperateAccount op = new AV_IN_OperateAccount();
        op.accountTpe = E_AccountType.MODIFY_PASSWORD;
        op.value = pw;
        AV_OUT_OperateAccount out = new AV_OUT_OperateAccount();
        assertTrue(CManager.instance().getUserInfoMdl().operateUser(admin, op, out));
        assertEquals(AV_ModifyPW_ErrorCode.AV_ModifyPW_Error_Password, out.errorCode);
        pw.oldPassword = "secret";
        assertTrue(CManager.instance().getUserInfoMdl().operateUser(admin, op, out));
        assertEquals(AV_ModifyPW_ErrorCode.AV_ModifyPW_OK, out.errorCode);
        AVNetSDK.AV_Logout(admin);

        // After the change the old password is refused, which gives a null handle, and the new one
        // "n3w" is accepted.
        assertNull(login("admin", "secret"));
        assertNotNull(login("admin", "n3w"));
    }

    @Test
    public void lanSearchFindsTheRecorderAndModifyChangesItsAddress() throws Exception {
        // Points the two named properties at loopback and at the port returned by
        // startSearchAnswers. The checks below then expect the recorder to be found at 127.0.0.1.
        System.setProperty("tplayer.multicast.address", "127.0.0.1");
        System.setProperty("tplayer.multicast.port", String.valueOf(recorder.startSearchAnswers()));
        // The listener may add devices from another thread while the polling loop reads the list,
        // which is why a CopyOnWriteArrayList is used.
        List<LanDevice> found = new CopyOnWriteArrayList<>();
        AV_IN_SearchLanDevice search = new AV_IN_SearchLanDevice();
        search.searchDeviceListener = (result, device) -> found.add(device);
        assertTrue(CManager.instance().getDeviceSearchMdl().StartSearchLanDevice(search, new AV_OUT_SearchLanDevice()));
        // Polls at most 50 times 50 ms, about 2.5 s, and stops as soon as one device arrives. If
        // none comes, found.get(0) below throws.
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("127.0.0.1", found.get(0).IPV4.IPAddress);
        assertEquals(recorder.getPort(), found.get(0).port);

        LanDevice device = found.get(0);
        AV_IN_ModifyLanDevice modify = new AV_IN_ModifyLanDevice();
        modify.lanDevice = device;
        for (int last = 3; last <= 6; last++) { // a quick reply to any of them must not be lost
            device.IPV4.IPAddress = "10.1.2." + last;
            // The address is the assertion message, so a failure names the send that was not
            // confirmed.
            assertTrue(device.IPV4.IPAddress, CManager.instance().getDeviceSearchMdl().ModifyLanDevice(modify, new AV_OUT_ModifyLanDevice()));
        }
        // The list is cleared and a second search is run. The recorder must now report the last
        // address sent, 10.1.2.6.
        found.clear();
        CManager.instance().getDeviceSearchMdl().StartSearchLanDevice(search, new AV_OUT_SearchLanDevice());
        for (int i = 0; i < 50 && found.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("10.1.2.6", found.get(0).IPV4.IPAddress);
        CManager.instance().getDeviceSearchMdl().StopSearchLanDevice();
    }
}
