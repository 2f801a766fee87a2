package com.syvovio.superapp.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.mapapi.model.LatLng;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.utility.SuppServiceTime;
import com.pelmevia.device.MqttManager;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.stubs.cloud.LifeActions;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnLoginLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.AppInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's home address (BDMapNetReq, as the home page and account screens use it)
 * saved, read, changed and deleted on the stand-in cloud; the first one becomes the reservation's
 * home point. Runs under the app's own application (the login stores the user through it).
 */
@RunWith(RobolectricTestRunner.class)
public class BDMapNetReqTest {

    @Test
    public void savesReadsUpdatesAndDeletesTheHomeAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer server = CloudServer.start();
        final List<Object> heard = new CopyOnWriteArrayList<>();
        OnLoginLisener login = heard::add;
        FamilyAddressUpdateListener ear = new FamilyAddressUpdateListener() {
            @Override
            public void onUpadte(List<FamilyData> list) {
                heard.add(list);
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        };
        BDMapNetReq req = BDMapNetReq.getInstance();
        try {
            server.account.addUser("13800000009", "secret9");
            AppInfo.init(app);
            HttpNetWork.getInstance().init(app);
            ShadowSmartPJni.reset();
            MqttManager.getMqttManager().initMqttManagerContext(app);
            UserCenter.getInstance().registerLoginListener(login);
            LoginUtil.Login(app, "13800000009", "secret9", new CallbackContext("cb", null) {
                @Override
                public void sendPluginResult(PluginResult result) {
                }
            });
            CloudServer.await(() -> heard.size() > 1);
            // The signed API's clock, which the app takes from the server at start
            SuppServiceTime.init();
            CloudServer.await(SuppServiceTime::isInit);
            String cid = UserCenter.getInstance().getUserInfo().getCid();
            LifeActions life = LifeActions.of(server);
            ReserveData.getInstance().initData();
            req.registerFamilyAddressUpdateListener(ear);

            // No address yet: an empty list, no home point
            List<FamilyData> list = next(heard, () -> req.getFamilyAddress());
            assertTrue(list.isEmpty());
            assertNull(ReserveData.getInstance().getHomePoint());

            list = next(heard, () -> req.setFamilyAddress("天府大道1号", new LatLng(30.5, 104.06)));
            assertEquals("天府大道1号", list.get(0).getAddress());
            assertEquals(30.5, ReserveData.getInstance().getHomePoint().latitude, 1e-9);
            String id = list.get(0).getId();

            list = next(heard, () -> req.updateFamilyAddress("天府大道2号", id, new LatLng(30.6, 104.07)));
            assertEquals("天府大道2号", ReserveData.getInstance().getHomeValue());
            JSONObject stored = life.addressesOf(cid).get(0);
            assertEquals("天府大道2号", stored.getString("address"));
            assertEquals("30.6", stored.getString("latitude"));

            list = next(heard, () -> req.getFamilyAddress());
            assertEquals(id, list.get(0).getId());
            assertEquals("104.07", list.get(0).getLongitude());

            // Deleting tells no listener; the server no longer has it
            req.deleteFamilyAddress(id);
            CloudServer.await(() -> life.addressesOf(cid).isEmpty());

            // Updating an address that is gone is an error
            heard.clear();
            req.updateFamilyAddress("天府大道3号", id, new LatLng(30.7, 104.08));
            CloudServer.await(() -> !heard.isEmpty());
            assertEquals("error", heard.get(0));
        } finally {
            req.unRegisterFamilyAddressUpdateListener(ear);
            UserCenter.getInstance().unRegisterLoginListener(login);
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FamilyData> next(List<Object> heard, Runnable call) throws Exception {
        heard.clear();
        call.run();
        CloudServer.await(() -> !heard.isEmpty());
        assertTrue(String.valueOf(heard.get(0)), heard.get(0) instanceof List);
        return (List<FamilyData>) heard.get(0);
    }
}
