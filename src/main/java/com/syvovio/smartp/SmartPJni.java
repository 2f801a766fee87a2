/*
 * Wraps the native "smartpipp" library behind one shared instance that owns a native handle: the
 * constructor obtains it from smartPCreate and finalize passes it to smartPDestroy. The native
 * methods fall into three groups. Device-side calls run a server and push status. Manager-side
 * calls listen to devices, query status and send commands. The rest set up the LAN or MQTT
 * transport. Device and MQTT listeners are kept in fields set by the two setters.
 */
package com.syvovio.smartp;

public class SmartPJni {
  /**
   * Opaque native value from smartPCreate; it is released when this object is finalized.
   */
  private long handle;

  private DeviceListener mDeviceListener;
  private MqttEventListener mqttEventListener;

  private static SmartPJni mJni = null;

  private SmartPJni() {
    handle = smartPCreate();
  }

  @Override protected void finalize() throws Throwable {
    smartPDestroy(handle);
    super.finalize();
  }

  static {
    // Runs when the class is first loaded, so the library is present before the constructor calls
    // smartPCreate.
    System.loadLibrary("smartpipp");
  }

  public static SmartPJni getInstance() {
    if (null == mJni) {
      mJni = new SmartPJni();
    }
    return mJni;
  }

  public void setDeviceListener(DeviceListener deviceListener) {
    mDeviceListener = deviceListener;
  }

  public void setMqttEventListener(MqttEventListener eventListener) {
    mqttEventListener = eventListener;
  }

  public native long smartPCreate();

  public native void smartPDestroy(long handle);

  public native void protocolRegister(long protocol);

  public native void protocolUnregister(long protocol);

  public native int deviceStartServer(String deviceId);

  public native int deviceStopServer();

  public native int deviceSendStatus(byte[] status);

  public native int deviceSendStatusSpecific(Device device, byte[] status);

  public native int deviceSendStatusByRouter(byte[] status, int routerID);

  public native int getDeviceNetWorkType(Device device);

  public native int managerStartServer(String managerId);

  public native int managerStopServer();

  public native void managerAddListenDevice(String deviceId);

  public native void managerRemoveListenDevice(String deviceId);

  public native int managerQueryStatus(Device device);

  public native int managerSendCommand(Device device, byte[] command);

  public native int managerSendCommandByRouter(Device device, byte[] command, int routerID);

  public native int managerSendCommandReceived(Device device, byte[] command, byte[] receivedData,
      int receivedDataSize);

  public native void loadLan();

  public native void loadMqtt(String clientId, int keepAliveInterval, String username,
      String password);

  public native int serverStart(String ip, int port);

  public native void mqttSetDeviceType(String deviceTypeName);

  public native void mqttSetDeviceParam(final String key, final String deviceID,
      final boolean tcpEnabel, final String tcpADDR);

}
