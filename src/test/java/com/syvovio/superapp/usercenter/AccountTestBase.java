package com.syvovio.superapp.usercenter;

import android.app.Application;

import com.elvalio.net.HttpNetWork;
import com.pelmevia.device.MqttManager;
import com.syvovio.stubs.appliance.ShadowSmartPJni;
import com.syvovio.stubs.cloud.AccountActions;
import com.syvovio.stubs.cloud.CloudServer;
import com.syvovio.superapp.utility.AppInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The stand-in cloud with one registered account, the app's start-up setup, and an H5 callback. */
abstract class AccountTestBase {
    static final String PHONE = "13800000001";
    static final String PWD = "secret1";

    CloudServer server;
    AccountActions cloud;
    Application app;
    /** Login states the registered listener heard. */
    final List<UserCenter.STATUS> heard = new CopyOnWriteArrayList<>();
    private final OnLoginLisener ear = heard::add;
    /** What the H5 callback got. */
    final List<PluginResult> h5 = new CopyOnWriteArrayList<>();
    final CallbackContext callback = new CallbackContext("cb", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            h5.add(result);
        }
    };

    @Before
    public void startCloud() throws Exception {
        server = CloudServer.start();
        cloud = server.account;
        cloud.addUser(PHONE, PWD);
        app = RuntimeEnvironment.getApplication();
        // as the application does at start
        AppInfo.init(app);
        HttpNetWork.getInstance().init(app);
        ShadowSmartPJni.reset();
        MqttManager.getMqttManager().initMqttManagerContext(app);
        UserCenter.getInstance().registerLoginListener(ear);
    }

    @After
    public void stopCloud() {
        UserCenter.getInstance().unRegisterLoginListener(ear);
        server.stop();
    }

    /** Logs in with the app's H5 entry and waits until the listener hears the result. */
    void login(String phone, String pwd) throws Exception {
        heard.clear();
        LoginUtil.Login(app, phone, pwd, callback);
        CloudServer.await(() -> heard.size() > 1);
    }
}
