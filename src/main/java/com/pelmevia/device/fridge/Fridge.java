/*
 * Controls one fridge over the messaging manager. Each control command builds an OrderObject,
 * turns it into a command string with FridgeTcpSessionCommand, and sends it for the SN held in
 * FridgeData.Scncode. Synchronous requests send while holding syncLock, post a timeout runnable to
 * msgHandler, and wait; FridgeMessageHandler, running on the device HandlerThread, stores each
 * reply in a shared field, wakes the waiter and forwards the reply to status listeners. Command
 * outcomes are then posted to mainHandler on the main looper, which records them through
 * MobileAgent.appOper. The call order is setContext, then setHandlerThread, then init with an
 * MqttManager, and only then setDeviceSN or any command.
 */
package com.pelmevia.device.fridge;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.syvovio.ippservice.IppCoreService;
import com.loopj.android.http.MobileAgent;
import com.pelmevia.device.DeviceAalertListener;
import com.pelmevia.device.DeviceCategory;
import com.pelmevia.device.DeviceInterface;
import com.pelmevia.device.ICommand;
import com.pelmevia.device.MqttManager;
import com.pelmevia.device.OnDevicePropertyChange;
import com.pelmevia.device.OnDeviceStatusChange;
import com.pelmevia.device.data.DeviceStatus;
import com.pelmevia.device.encrypt.EncryptUtil;
import com.pelmevia.device.fridge.data.FridgeData;
import com.pelmevia.device.fridge.requestobject.ModelControl;
import com.pelmevia.device.fridge.requestobject.OrderObject;
import com.pelmevia.device.fridge.requestobject.TemptureControl;
import com.pelmevia.device.fridge.requestobject.TemptureControlInt;
import com.pelmevia.device.fridge.requestobject.TimeControl;
import com.pelmevia.xmpp.XmppFriendsStatusListener;
import com.pelmevia.xmpp.util.JsonHelper;

import java.util.ArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.json.JSONException;
import org.json.JSONObject;

public class Fridge implements DeviceInterface {
	/**
	 * Outcome codes consumed only by mainHandler; each temperature, work-mode and pass-through
	 * command posts one of them after its synchronous send returns.
	 */
	private static final int SET_COLD_BOX_SUC=0;
	private static final int SET_COLD_BOX_FAILED=1;
	private static final int SET_VERIABLE_BOX_SUC=2;
	private static final int SET_VERIABLE_BOX_FAILED=3;
	private static final int SET_FREEZ_BOX_SUC=4;
	private static final int SET_FREEZ_BOX_FAILED=5;
	private static final int SET_WORK_MODE=6;
	private static final int SET_RESV_DATA_SUCCESS=7;
	private static final int SET_RESV_DATA_FAIL=8;
	/**
	 * Carries a work-mode request and its result from the calling thread to mainHandler, which
	 * hands the three values to dataCollect.
	 */
	class DataCollectPara{
		int mode;
		int onff;		
		boolean ret;
	}
	
	private static final String TAG = "Fridge";
	/**
	 * Shares the value 6 with SET_WORK_MODE without clashing, because this code goes only to
	 * msgHandler and SET_WORK_MODE goes only to mainHandler.
	 */
	private static final int  SEND_COMMAND_EXCEPTION = 6;
	private MqttManager mqttManager;
	private FridgeMessageHandler msgHandler;
	private FridgeTcpSessionDataHandle tcpSessionHandler;
	private HandlerThread devHandlerThread;
	/**
	 * The monitor for the hand-off between a waiting caller and FridgeMessageHandler.
	 * isWaitOperation, operateSuccess, fridgeStatusJson and CustomData are single slots per
	 * Fridge, so overlapping synchronous requests share them.
	 */
	private Object syncLock = new Object();
	/**
	 * Latest pass-through reply text. The one-argument sendSyncRawCommand resets it to empty, and
	 * the 589844 case of FridgeMessageHandler fills it.
	 */
	private String CustomData = "";
	private boolean operateSuccess = false;
	private boolean isWaitOperation = false;
	private Context mainAppContext;
	private FridgeTcpSessionCommand commandData = new FridgeTcpSessionCommand();
	/**
	 * SN set by setDeviceSN; used by the one-argument sendSyncRawCommand and by the 589844 case.
	 * The other commands use FridgeData.Scncode instead.
	 */
	protected String  FSN = "";
	private Handler mainHandler;
	private String fridgeStatusJson;
	/**
	 * Reply timeout in milliseconds for getDeviceStatus and the two-argument sendSyncRawCommand;
	 * the one-argument form uses its own fixed 20000.
	 */
	private int COMMAND_OVER_TIME=10000;
	
	/**
	 * Read each time a request posts its timeout, so a new value applies from the next request on.
	 */
	public void setRequestTimeout(int ms){
		this.COMMAND_OVER_TIME = ms;
	}

	/**
	 * Stores the SN both here and in the class-wide FridgeData.Scncode, then registers
	 * tcpSessionHandler for it; mqttManager and tcpSessionHandler come from init, so init must run
	 * first.
	 */
	@Override
	public void setDeviceSN(String sn) {
		this.FSN = sn;
		FridgeData.Scncode = sn;
		mqttManager.addChatListener(this.tcpSessionHandler, sn);
	}
	
	/**
	 * Returns the raw status only if a matching reply wakes the wait; otherwise it returns null.
	 * With the default 10000 ms and no reply, overTime runs after 10 s, clears fridgeStatusJson
	 * and notifies, and the null check below then returns null.
	 */
	@Override
	public DeviceStatus getDeviceStatus(){
		FridgeTcpSessionCommand getCommandData = new FridgeTcpSessionCommand();
		String sendCommand;
		Log.i("mqtt", "Fridge getDeviceStatus()");
		try {
			
			// userID stays null until setUserID runs.
			sendCommand = getCommandData.TcpGetFridgeCommand(userID,FridgeData.Scncode);
			Runnable overTime = new Runnable() {
				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation == true) {// 超时未收到回调，直接通知操作失败
							fridgeStatusJson=null;
							syncLock.notify();
						}
					}
				}
			};
			synchronized (syncLock) {
				// Sent while holding syncLock so a reply cannot notify before the wait below.
				mqttManager.sendCommand(sendCommand, FridgeData.Scncode);
				msgHandler.postDelayed(overTime, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					syncLock.wait();
					isWaitOperation = false;
					// Removes only this request's timeout; other callbacks and messages stay queued.
					msgHandler.removeCallbacks(overTime);
					// Null here means the timeout fired, or the wait ended without a stored
					// status, for example on a failure notify.
					if(fridgeStatusJson==null){
						return null;
					}else{
						String rawStatus = fridgeStatusJson;
						// Cleared after reading so that a later call cannot return this reply
						// again.
						fridgeStatusJson=null;
						DeviceStatus tempStatus = new DeviceStatus();
						tempStatus.setRawDeviceStatus(rawStatus);
						return tempStatus;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					isWaitOperation = false;
					msgHandler.removeCallbacks(overTime);
					return null;
				}
			}
		}  catch (Exception e) {
			// SEND_COMMAND_EXCEPTION makes FridgeMessageHandler set operateSuccess to false and
			// notify, which wakes any other caller still waiting.
			Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
			msgHandler.sendMessage(msg2);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Fire-and-forget status request: it returns as soon as the command is handed to mqttManager.
	 * The reply reaches the status listeners later through the 65539 case. It returns false for a
	 * null or empty SN, or when building or sending throws.
	 */
	public class RequestFridgeDataCmd implements ICommand{
		String sn;
		public RequestFridgeDataCmd(String sn)
		{
			this.sn=sn;
		}
		@Override
		public boolean execute() {
			if (sn != null && !sn.equals("")) {
				String getCommand;
				FridgeTcpSessionCommand getCommandData = new FridgeTcpSessionCommand();
				try {

					getCommand = getCommandData.TcpGetFridgeCommand(userID,
							this.sn);
					mqttManager.sendCommand(getCommand, this.sn);

				} catch (Exception e) {
					Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
					msgHandler.sendMessage(msg2);
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
			return true;
		}
	}
	
	/**
	 * 同步发送原生命令数据并等待服务器返回
	 */
	public  String sendSyncRawCommand(String command) throws Exception {
		// Reset before sending so that a timeout returns an empty string rather than an earlier
		// reply.
		CustomData = "";
		// Nothing is sent when the command is null or setDeviceSN has not set a non-empty FSN; the
		// caller gets an empty string.
		if (command != null && !FSN.equals("")) {
			Runnable overTime = new Runnable() {
				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation == true) {// 超时未收到回调，直接通知操作失败
							syncLock.notify();
						}
					}
				}
			};

			synchronized (syncLock) {
				// Sent while holding syncLock so a reply cannot notify before the wait below.
				mqttManager.sendCommand(command, FSN);
				// Fixed 20000 ms, independent of setRequestTimeout.
				msgHandler.postDelayed(overTime, 20000);
				try {
					isWaitOperation = true;
					syncLock.wait();
					isWaitOperation = false;
					msgHandler.removeCallbacks(overTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
					isWaitOperation = false;
					msgHandler.removeCallbacks(overTime);
				}
				// Both a normal wake and an interrupt fall through to here. The result is the
				// reply stored by the 589844 case, or the empty string set above if none arrived.
				return CustomData;
			}
		} else {
			return "";
		}
	}
	/**
	 * Success is only a status reply whose "from" field matches FridgeData.Scncode, not the sn
	 * argument; the 65539 case then sets operateSuccess to true. A failure message or a timeout
	 * gives false. With the default timeout, the call returns within about 10000 ms even when
	 * nothing notifies.
	 */
	@Override
	public  boolean sendSyncRawCommand(String command ,String sn) throws Exception{
		
		Log.i("mqtt", "Fridge sendSyncRawCommand sn:"+sn+" command:"+command);
		if(command!=null && sn!=null )
		{
			Runnable overTime = new Runnable() {
				@Override
				public void run() {
					synchronized (syncLock) {
						if (isWaitOperation == true) {// 超时未收到回调，直接通知操作失败
							// A timeout counts as failure, so a late reply does not turn this
							// request into a success.
							operateSuccess = false;
							syncLock.notify();
						}
					}
				}
			};

			synchronized (syncLock) {
				// Sent while holding syncLock so a reply cannot notify before the wait below.
				mqttManager.sendCommand(command,sn);
				msgHandler.postDelayed(overTime, COMMAND_OVER_TIME);
				try {
					isWaitOperation = true;
					// Also bounded here, since another request may clear isWaitOperation first.
					syncLock.wait(COMMAND_OVER_TIME);
					isWaitOperation = false;
					msgHandler.removeCallbacks(overTime);
					// Read and then reset, so each request starts from false.
					boolean succ=operateSuccess;
					operateSuccess=false;
					return succ;
				} catch (InterruptedException e) {
					e.printStackTrace();
					isWaitOperation = false;
					operateSuccess=false;
					return operateSuccess;
				}
			}
		}else{
			return false;
		}
		
	}
	
	/**
	 * Sends without waiting and produces no result. A null command or SN is dropped silently.
	 */
	@Override
	public void sendAsyncRawCommand(String command ,String sn)throws Exception
	{
		if(command!=null&& sn!=null )
			mqttManager.sendCommand(command,sn);
	}
	/**
	 * Runs the command on the caller's thread, so the synchronous commands block it for up to the
	 * reply timeout. A null command gives false.
	 */
	public boolean sendCommand(ICommand command) {
		if (command != null){
			return command.execute();
		}return false;
	}
	
	/**
	 * Sends the "Camera" command with empty model, temperature and time parts. It returns true
	 * once the send does not throw, without waiting for a reply, and posts nothing to mainHandler.
	 */
	public class SetCameraWorkModel implements ICommand{

		@Override
		public boolean execute() {
			OrderObject orderObject=new OrderObject();
			ModelControl modeContr=new ModelControl();
			TemptureControl temptureContr=new TemptureControl();
			TimeControl timeContr=new TimeControl();
			orderObject.fridgetype="";
			orderObject.door="";
			orderObject.model.add(modeContr);
			orderObject.tempture=temptureContr;
			orderObject.time=timeContr;
			String fridgeCommand="Camera";
			try {
				String commandStr= commandData.TcpOperationCommand(userID, FridgeData.Scncode, orderObject, fridgeCommand);
				sendAsyncRawCommand(commandStr,FridgeData.Scncode);
				return true;
			} catch (Exception e) {
				Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
				msgHandler.sendMessage(msg2);
				e.printStackTrace();
				return false;
			}
		}		
	}
	/**
	 * Sends the "resv" command with the given text in the order's resv field; the no-argument
	 * constructor sends an empty string.
	 */
	public class setFridgeResvData implements ICommand{
		String Resvdata="";
		public setFridgeResvData(String data)
		{
			Resvdata=data;
		}
		public setFridgeResvData()
		{
			
		}
		@Override
		public boolean execute() {
			
			boolean result = false;
			OrderObject orderObject = new OrderObject();
			TemptureControl temptureContr = new TemptureControl();
			ModelControl modeContr = new ModelControl();
			TimeControl timeContr = new TimeControl();
			orderObject.fridgetype = "";
			orderObject.door = "";
			orderObject.model.add(modeContr);
			orderObject.tempture = temptureContr;
			orderObject.resv=Resvdata;
			orderObject.time = timeContr;
			String fridgeCommand = "resv";
			Message msg = null;
			try {
				String commandStr = commandData.TcpOperationCommand(userID,
						FridgeData.Scncode, orderObject, fridgeCommand);
				result = sendSyncRawCommand(commandStr,FridgeData.Scncode);
				// mainHandler exists only after init, so this command needs init to have run.
				msg = mainHandler.obtainMessage();
				if (result) {
					msg.what = SET_RESV_DATA_SUCCESS;
				} else {
					msg.what = SET_RESV_DATA_FAIL;
				}
				mainHandler.sendMessage(msg);
				return result;
			} catch (Exception e) {
				Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
				msgHandler.sendMessage(msg2);
				e.printStackTrace();
				return result;
			}
		}
		
	}

	/**
	 * Sends the "workmodel" command with one ModelControl holding the mode number and on/off
	 * value, then waits for the reply.
	 */
	public class SetWorkModeCmd implements ICommand{
		private  int mode ;
		private int onoff;
		
		public SetWorkModeCmd(int mode,int onoff)
		{
			this.mode=mode;
			this.onoff=onoff;
		}
		@Override
		public boolean execute() {
			
			boolean result=false;
			OrderObject orderObject=new OrderObject();
			ModelControl modeContr=new ModelControl();
			
			modeContr.modeltype=mode;
			modeContr.value=onoff;
			TemptureControl temptureContr=new TemptureControl();
			TimeControl timeContr=new TimeControl();
			orderObject.fridgetype="";
			orderObject.door="";
			orderObject.model.add(modeContr);
			orderObject.tempture=temptureContr;
			orderObject.time=timeContr;
			String fridgeCommand= "workmodel";
			Message msg = null; 
			try {
				String commandStr= commandData.TcpOperationCommand(userID, FridgeData.Scncode, orderObject, fridgeCommand);
				result=sendSyncRawCommand(commandStr,FridgeData.Scncode);
				// The mode, on/off value and result travel to dataCollect on the main thread
				// through SET_WORK_MODE.
				DataCollectPara para = new DataCollectPara();
				para.mode=mode;
				para.onff=onoff;
				para.ret=result;
				msg = mainHandler.obtainMessage();
				msg.what = SET_WORK_MODE;
				msg.obj=para;
				mainHandler.sendMessage(msg);
				return result;
			} catch (Exception e) {
				Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
				msgHandler.sendMessage(msg2);
				e.printStackTrace();
				return result;
			}
		}
		
	}
	/**
	 * Same "workmodel" command as SetWorkModeCmd, but it can also carry a temperature, chosen by
	 * mode below.
	 */
	public class SetFoodPriorityCmd implements ICommand{
		private  int mode ;
		private int onoff;
		private int temper;
		
		public SetFoodPriorityCmd(int mode,int onoff,int temper)
		{
			this.mode=mode;
			this.onoff=onoff;
			this.temper=temper; 
		}
		@Override
		public boolean execute() {
			
			boolean result=false;
			OrderObject orderObject=new OrderObject();
			ModelControl modeContr=new ModelControl();
			
			modeContr.modeltype=mode;
			modeContr.value=onoff;
			TemptureControl temptureContr=new TemptureControl();
			TimeControl timeContr=new TimeControl();
			// Mode 11 puts the temperature in value1 and mode 12 in value3; any other mode sends
			// none. For example, (11, 1, 4) sends value1 = 4. dataCollect has a case for 11 but
			// not 12, so a mode-12 outcome is not recorded.
			if(mode==11)
			{
				temptureContr.setValue1(temper);
			}else if(mode==12)
			{
				temptureContr.setValue3(temper);
			}
			orderObject.fridgetype="";
			orderObject.door="";
			orderObject.model.add(modeContr);
			orderObject.tempture=temptureContr;
			orderObject.time=timeContr;
			String fridgeCommand= "workmodel";
			Message msg = null; 
			try {
				String commandStr= commandData.TcpOperationCommand(userID, FridgeData.Scncode, orderObject, fridgeCommand);
				result=sendSyncRawCommand(commandStr,FridgeData.Scncode);
				DataCollectPara para = new DataCollectPara();
				para.mode=mode;
				para.onff=onoff;
				para.ret=result;
				msg = mainHandler.obtainMessage();
				msg.what = SET_WORK_MODE;
				msg.obj=para;
				mainHandler.sendMessage(msg);
				return result;
			} catch (Exception e) {
				Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION); 
				msgHandler.sendMessage(msg2);
				e.printStackTrace();
				return result;
			}
		}
		
	}
	/**
	 * Integer variant; it fills a TemptureControlInt, while SetTempCmd fills a float
	 * TemptureControl.
	 */
	public class SetTempCmdInt implements ICommand {
		private FridgeTempType tempType;
		private int temp;

		public SetTempCmdInt(FridgeTempType tempType, int temp) {
			this.tempType = tempType;
			this.temp = temp;
		}

		@Override
		public boolean execute() {
			boolean result = false;
			OrderObject orderObject = new OrderObject();
			ModelControl modeContr = new ModelControl();
			TemptureControlInt temptureContr = new TemptureControlInt();
			TimeControl timeContr = new TimeControl();
			String fridgeCommand = "";
			Message msg = null;
			// Obtained before sending so the same message can carry the outcome code chosen after
			// the reply.
			msg = mainHandler.obtainMessage();
			// The compartment type picks both the value field and the command name. For example,
			// COLD_BOX with 4 sets value1 = 4 and sends "ColdTemp"; FREEZ_BOX sets value3 and
			// sends "FreezeTemp".
			switch (tempType) {
			case COLD_BOX:
				temptureContr.value1 = temp;
				fridgeCommand = "ColdTemp";

				break;
			case VERIABLE_BOX:
				temptureContr.value2 = temp;
				fridgeCommand = "ChangeTemp";

				break;
			case FREEZ_BOX:
				temptureContr.value3 = temp;
				fridgeCommand = "FreezeTemp";

				break;

			default:
				break;
			}

			orderObject.fridgetype = "";
			orderObject.door = "";
			orderObject.model.add(modeContr);
			orderObject.tempture = temptureContr;
			orderObject.time = timeContr;
			try {
				String commandStr = commandData.TcpOperationCommand(userID,
						FridgeData.Scncode, orderObject, fridgeCommand);
				result = sendSyncRawCommand(commandStr,FridgeData.Scncode);
				// Maps the compartment and the result to one of six outcome codes; for example,
				// VERIABLE_BOX that failed gives SET_VERIABLE_BOX_FAILED.
				switch (tempType) {
				case COLD_BOX:
					if (result) {
						msg.what = SET_COLD_BOX_SUC;
					} else {
						msg.what = SET_COLD_BOX_FAILED;
					}
					break;
				case VERIABLE_BOX:
					if (result) {
						msg.what = SET_VERIABLE_BOX_SUC;
					} else {
						msg.what = SET_VERIABLE_BOX_FAILED;
					}
					break;
				case FREEZ_BOX:
					if (result) {
						msg.what = SET_FREEZ_BOX_SUC;
					} else {
						msg.what = SET_FREEZ_BOX_FAILED;
					}
					break;

				default:
					break;
				}
				mainHandler.sendMessage(msg);
				return result;
			} catch (Exception e) {
				Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
				msgHandler.sendMessage(msg2);
				e.printStackTrace();
				return result;
			}
		}
	}
	
	/**
	 * Float variant of SetTempCmdInt with the same command names and outcome codes.
	 */
	public class SetTempCmd implements ICommand {
		private FridgeTempType tempType;
		private float temp;

		public SetTempCmd(FridgeTempType tempType, float temp) {
			this.tempType = tempType;
			this.temp = temp;
		}

		@Override
		public boolean execute() {
			boolean result = false;
			OrderObject orderObject = new OrderObject();
			ModelControl modeContr = new ModelControl();
			TemptureControl temptureContr = new TemptureControl();
			TimeControl timeContr = new TimeControl();
			String fridgeCommand = "";
			Message msg = null;
			msg = mainHandler.obtainMessage();
			switch (tempType) {
			case COLD_BOX:
				temptureContr.value1 = temp;
				fridgeCommand = "ColdTemp";

				break;
			case VERIABLE_BOX:
				temptureContr.value2 = temp;
				fridgeCommand = "ChangeTemp";

				break;
			case FREEZ_BOX:
				temptureContr.value3 = temp;
				fridgeCommand = "FreezeTemp";

				break;

			default:
				break;
			}

			orderObject.fridgetype = "";
			orderObject.door = "";
			orderObject.model.add(modeContr);
			orderObject.tempture = temptureContr;
			orderObject.time = timeContr;
			try {
				String commandStr = commandData.TcpOperationCommand(userID,
						FridgeData.Scncode, orderObject, fridgeCommand);
				result = sendSyncRawCommand(commandStr,FridgeData.Scncode);
				switch (tempType) {
				case COLD_BOX:
					if (result) {
						msg.what = SET_COLD_BOX_SUC;
					} else {
						msg.what = SET_COLD_BOX_FAILED;
					}
					break;
				case VERIABLE_BOX:
					if (result) {
						msg.what = SET_VERIABLE_BOX_SUC;
					} else {
						msg.what = SET_VERIABLE_BOX_FAILED;
					}
					break;
				case FREEZ_BOX:
					if (result) {
						msg.what = SET_FREEZ_BOX_SUC;
					} else {
						msg.what = SET_FREEZ_BOX_FAILED;
					}
					break;

				default:
					break;
				}
				mainHandler.sendMessage(msg);
				return result;
			} catch (Exception e) {
				Message msg2 = msgHandler.obtainMessage(SEND_COMMAND_EXCEPTION);
				msgHandler.sendMessage(msg2);
				e.printStackTrace();
				return result;
			}
		}
	}
	/**
	 * Makes the SN current by writing FridgeData.Scncode, then registers tcpSessionHandler for it.
	 * It returns false for a null or empty SN.
	 */
	public class CreateFridgeChatCmd implements ICommand
	{
		String sn;
		public CreateFridgeChatCmd(String sn)
		{
			this.sn=sn;
		}
		@Override
		public boolean execute() {
			if (sn != null && !sn.equals("")) {
				FridgeData.Scncode = this.sn;
				if (messageListener == null) {
					messageListener = new MyMessageListener();
				}
				mqttManager.addChatListener(
						tcpSessionHandler, this.sn);
			} else {
				return false;
			}

			return true;
		}}

	/**
	 * Created on first use by CreateFridgeChatCmd; its only action is to log message bodies.
	 */
	public MyMessageListener messageListener;
	@Override
	public void release() {
		// Only the context is cleared. init dereferences mainAppContext, so it may not run after
		// this; dataCollect then records nothing.
		mainAppContext = null;
	}

	/**
	 * init takes this thread's looper, which HandlerThread provides only once the thread has
	 * started.
	 */
	@Override
	public void setHandlerThread(HandlerThread thread) {
		devHandlerThread = thread;// 设置设备运行线程的looper
	}

	/**
	 * Dereferences mainAppContext on its first line, so setContext must come first.
	 */
	@Override
	public void init(Object obj) {
		final Looper mainLooper=mainAppContext.getMainLooper();
		final Context appContext=mainAppContext.getApplicationContext();
	    // Runs on the main looper and turns each outcome code into one analytics call with an
	    // operation label and a success or failure string.
	    mainHandler =new Handler(mainLooper)
		{			
			@Override
			public void handleMessage(Message msg) {
				DataCollectPara para = null;
				switch(msg.what)
				{
				case SET_COLD_BOX_SUC:
					MobileAgent.appOper(appContext, "冰箱控制", "设置冷藏室温度", "成功");
					break;
				case SET_COLD_BOX_FAILED:
					MobileAgent.appOper(appContext, "冰箱控制", "设置冷藏室温度", "失败");
					break;					
				case SET_VERIABLE_BOX_SUC:
					MobileAgent.appOper(appContext, "冰箱控制", "设置变温室温度", "成功");
					break;					
				case SET_VERIABLE_BOX_FAILED:
					MobileAgent.appOper(appContext, "冰箱控制", "设置变温室温度", "失败");
					break;					
				case SET_FREEZ_BOX_SUC:
					MobileAgent.appOper(appContext, "冰箱控制", "设置冷冻室温度", "成功");
					break;					
				case SET_FREEZ_BOX_FAILED:
					MobileAgent.appOper(appContext, "冰箱控制", "设置冷冻室温度", "失败");
					break;					
				// The only code that carries a payload; payloads of any other type are ignored.
				case SET_WORK_MODE:
					if (msg.obj instanceof DataCollectPara)
					{
						para = (DataCollectPara)msg.obj;
						dataCollect(para.mode,para.onff,para.ret);
					}
					break;				
				case SET_RESV_DATA_SUCCESS:
					MobileAgent.appOper(appContext, "冰箱控制", "设置冰箱透传数据", "成功");
					break;				
				case SET_RESV_DATA_FAIL:
					MobileAgent.appOper(appContext, "冰箱控制", "设置冰箱透传数据", "失败");
					break;	
				}
			}
	    };
		// Any other argument leaves mqttManager unset. Without a handler thread, msgHandler and
		// tcpSessionHandler stay null.
		if (obj instanceof MqttManager) {
			mqttManager = (MqttManager) obj;
			if (devHandlerThread != null) {
				msgHandler = new FridgeMessageHandler(devHandlerThread.getLooper());
				// tcpSessionHandler is given msgHandler, whose handleMessage cases below consume
				// the reply messages.
				tcpSessionHandler = new FridgeTcpSessionDataHandle(msgHandler);
			}
		}
	}

	/**
	 * Runs on the device HandlerThread. It turns reply messages into the shared result fields plus
	 * a notify on syncLock, and forwards replies to the status listeners.
	 */
	private class FridgeMessageHandler extends Handler {

		FridgeMessageHandler(Looper lp) {
			super(lp);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 65539:// 设备返回的状态数据
				// fridgeStatusJson is also getDeviceStatus's result; only a reply from the current
				// SN is stored in it, under syncLock.
				String statusJson = null;
				// A payload that is not a String leaves statusJson null, which takes the failure
				// branch below.
				if (msg.obj instanceof String) {
					statusJson = (String) msg.obj;
				}
				if (statusJson != null) {// 收到返回数据
					JSONObject custmObj = JsonHelper.loadJSON(statusJson);
					// If the payload does not parse, nothing is notified, and any waiter ends only
					// by its timeout.
					if (custmObj != null) {
						try {
							// getString throws JSONException when "from" is missing, which leads
							// to the failure notify in the catch.
							String fridgeSN = custmObj.getString("from");
							Log.i("fridge", "111fridgeSN: " +fridgeSN+" FridgeData.Scncode "+ FridgeData.Scncode);
							if (fridgeSN!=null) {
								// The match ignores case. A reply from another SN neither wakes a
								// waiter nor reaches the listeners.
								if (fridgeSN.equalsIgnoreCase(FridgeData.Scncode)) {
									Log.i("fridge", "222fridgeSN: " +fridgeSN+" FridgeData.Scncode "+ FridgeData.Scncode);
									synchronized (syncLock) {
										fridgeStatusJson = statusJson;
										operateSuccess = true;
										syncLock.notify();
									}
									// Listeners run after syncLock is released, on this handler
									// thread.
									DeviceStatus status = new DeviceStatus();
									status.setDeviceSN(fridgeSN);
									status.setRawDeviceStatus(statusJson);
									for (OnDeviceStatusChange statusListener : onStatusListenerList) {
										statusListener.onStatusChange(status);
									}
								}
							}else {
								synchronized (syncLock) {
									operateSuccess = false;
									syncLock.notify();
								}
							}
						} catch (JSONException e) {
							synchronized (syncLock) {
								operateSuccess = false;
								syncLock.notify();
							}
							e.printStackTrace();
						}
					}

				} else {
					synchronized (syncLock) {
						operateSuccess = false;
						syncLock.notify();
					}
				}
				break;
			// Wakes a waiting caller with a failure result.
			case SEND_COMMAND_EXCEPTION:// 发送指令 异常
				synchronized (syncLock) {
					operateSuccess = false;
					syncLock.notify();
				}
				break;
			case 589844:// 透传数据返回
				// A payload that is not a String keeps the previous CustomData, which may be the
				// empty string set by the one-argument sendSyncRawCommand.
				if (msg.obj instanceof String) {
					CustomData = (String) msg.obj;
				}
				synchronized (syncLock) {
					syncLock.notify();
				}
				// Listeners get FSN as the device SN, not a value taken from the reply.
				DeviceStatus status = new DeviceStatus();
				status.setDeviceSN(FSN);
				status.setRawDeviceStatus(CustomData);
				for (OnDeviceStatusChange statusListener : onStatusListenerList) {
					statusListener.onStatusChange(status);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Records a work-mode outcome under a label chosen by mode and on/off. Modes 0, 1, 2, 6, 7,
	 * 11, 14 and 15 each have labels for on (1) and off (0). For example, mode 1 with onff 0 and
	 * ret true records that mode's off label with a success string. Any other mode, or an on/off
	 * value other than 0 or 1, records nothing.
	 */
	private void dataCollect(int mode, int onff,boolean ret)
	{
		// Null after release, so outcomes that arrive later are dropped.
		if (mainAppContext == null) {
			return;
		}
		Context appContext=mainAppContext.getApplicationContext();
		switch(mode)
		{
		case 0:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启智能模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启智能模式", "失败");
				}
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭智能模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭智能模式", "失败");
				}
			}
			break;
		case 1:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启假日模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启假日模式", "失败");
				}
				
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭假日模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭假日模式", "失败");
				}
			}
			break;
		case 2:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启LECO模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启LECO模式", "失败");
				}
				
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭LECO模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭LECO模式", "失败");
				}
			}
			break;
		case 6:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启速冻模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启速冻模式", "失败");
				}
				
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭速冻模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭速冻模式", "失败");
				}				
			}
			break;	
		case 7:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启速冷模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启速冷模式", "失败");
				}
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭速冷模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭速冷模式", "失败");
				}
			}
			break;		
		case 11:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启冰镇模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启冰镇模式", "失败");
				}
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭冰镇模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭冰镇模式", "失败");
				}
			}
			break;		
		case 15:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启0度模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启0度模式", "失败");
				}
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭0度模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭0度模式", "失败");
				}
			}
			break;		
		case 14:
			if(onff==1)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启保鲜模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "开启保鲜模式", "失败");
				}
			}else if(onff==0)
			{
				if(ret)
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭保鲜模式", "成功");
				}else
				{
					MobileAgent.appOper(appContext, "冰箱控制", "关闭保鲜模式", "失败");
				}
			}
			break;					
		}
	}

	/**
	 * Read on the handler thread while registration happens on the caller's thread; duplicates are
	 * kept out by register.
	 */
	private ArrayList<OnDeviceStatusChange> onStatusListenerList = new ArrayList<OnDeviceStatusChange>();

	@Override
	public DeviceCategory getDeviceCategory() {
		return DeviceCategory.FRIDGE;
	}

	/**
	 * The duplicate check uses equals, so registering the same listener twice leaves a single
	 * entry; null is ignored.
	 */
	@Override
	public void registerDeviceStatusListener(OnDeviceStatusChange lr) {
		if (lr != null) {
			// 是否已经包含此监听
			if (!onStatusListenerList.contains(lr)) {
				onStatusListenerList.add(lr);
			}
		}
	}

	@Override
	public void unRegisterDeviceStatusListener(OnDeviceStatusChange lr) {
		if (lr != null) {
			// 是否已经包含此监听
			if (onStatusListenerList.contains(lr)) {
				onStatusListenerList.remove(lr);
			}
		}
	}

	/**
	 * Must be called before init and again after release, if init is to run.
	 */
	@Override
	public void setContext(Context mainContext) {
		this.mainAppContext = mainContext;
	}
	/**
	 * Sent in every command string; it stays null until setUserID runs.
	 */
	private String userID;
	/**
	 * Keeps FridgeData.Scncode in step with friend changes: an add makes that UUID current, and a
	 * remove clears it only if it was current.
	 */
	public XmppFriendsStatusListener fridStatusListener = new XmppFriendsStatusListener() {

		@Override
		public void removeFriendSuccess(String uuid) {
			// The comparison ignores case, so "abc" matches a current "ABC".
			if (FridgeData.Scncode
					.equalsIgnoreCase(uuid)) {
				FridgeData.Scncode = "";
			}
		}

		@Override
		public void addFriendSuccess(String uuid) {
			FridgeData.Scncode = uuid;

		}
	};



	@Override
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Integer arguments are unboxed into SetWorkModeCmd's constructor, so a null argument throws
	 * NullPointerException before anything is sent.
	 */
	public boolean setWorkMode(Integer model, Integer onoff)
	{				
		return sendCommand(new SetWorkModeCmd(model,onoff));
	}

	public boolean setResvData(String data) {
		return sendCommand(new setFridgeResvData(data));
	}

	public boolean setFoodPriority(Integer modeType,Integer onoff, Integer value) {
		return sendCommand(new SetFoodPriorityCmd(modeType,onoff, value));
	}
	public boolean setCameraWorkModel()
	{
		return sendCommand(new SetCameraWorkModel());
	}
	
	/**
	 * Integer and Float setters for each compartment map to SetTempCmdInt and SetTempCmd, which
	 * send the same command name.
	 */
	public boolean setColdTemprature(Integer temperature) {
		return sendCommand(new SetTempCmdInt(FridgeTempType.COLD_BOX,
				temperature));
	}
	
	public boolean setColdTempratureFloat(Float temperature) {
		return sendCommand(new SetTempCmd(FridgeTempType.COLD_BOX,
				temperature));
	}

	public boolean setVariableTemprature(Integer temperature) {
		return sendCommand(new SetTempCmdInt(FridgeTempType.VERIABLE_BOX,
				temperature));
	}
	public boolean setVariableTempratureFloat(Float temperature) {
		return sendCommand(new SetTempCmd(FridgeTempType.VERIABLE_BOX,
				temperature));
	}
	
	public boolean setFreezeTemprature(Integer temperature) {
		return sendCommand(new SetTempCmdInt(FridgeTempType.FREEZ_BOX,
				temperature));
	}
	public boolean setFreezeTempratureFloat(Float temperature) {
		return sendCommand(new SetTempCmd(FridgeTempType.FREEZ_BOX,
				temperature));
	}

	/**
	 * Blocking wrapper around getDeviceStatus; it returns the raw status text, or null on timeout,
	 * interruption or send failure.
	 */
	public String getSyncFridgeStatus() {
		DeviceStatus devStatus = this.getDeviceStatus();
		String statusString = null;
		if (devStatus != null) {
			statusString = devStatus.getRawDeviceStatus();
		}
		return statusString;
	}
	/**
	 * Logs each non-empty message body and does nothing else.
	 */
	class MyMessageListener implements MessageListener {
		@Override
		public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
			if (message.getBody() != null) {
				Log.v(TAG, "MyMessageListener receive message:"
						+ message.getBody());
			}
		}
	}

	/**
	 * instanceof is false for null, so a null SN sends nothing. The chat listener is registered
	 * before the status request so the reply can be handled.
	 */
	@Override
	public void connectDevice(String sn) {
		if(sn instanceof String)
		{
			sendCommand(new CreateFridgeChatCmd(sn));
			sendCommand(new RequestFridgeDataCmd(sn));
		}
	}

	/**
	 * Keys are stored per SN in EncryptUtil; nothing else in this class reads them.
	 */
	@Override
	public void setEncryptKey(String sn, String key) {
		EncryptUtil.addEncryptKeyWithSn(sn, key);
		
	}

	//---------------------for not support commands-------------------------
	public boolean setPower(Integer onoff) {
		// Each setter in this group returns false without sending anything.
		return false;
	}
	public boolean setAutoMode(Integer onoff){
		return false;
	}
	

	public boolean setWIFISSID(String SSID){
		return false;
	}
	public boolean setWIFIPASSWORD(String Password){
		return false;
	}
	public boolean setACTIVECODE(String activeCode){
		return false;
	}
	


	/**
	 * Each getter in this group returns null; the fridge status is available only as raw text
	 * through getDeviceStatus or the listeners.
	 */
	public Integer getColdTemprature(){return null;}

	public Float getColdTempratureFloat(){return null;}

	public Integer getSensorColdTemprature(){return null;}

	public Float getSensorColdTempratureFloat(){return null;}

	public Integer getVariableTemprature(){return null;}

	public Float getVariableTempratureFloat(){return null;}

	public Integer getSensorVariableTemprature(){return null;}

	public Float getSensorVariableTempratureFloat(){return null;}

	public Integer getFreezeTemprature(){return null;}

	public Float getFreezeTempratureFloat(){return null;}

	public Integer getSensorFreezeTemprature(){return null;}

	public Float getSensorFreezeTempratureFloat(){return null;}
	
	public Integer getWorkMode(Integer id){return null;}
	
	/**
	 * The time-window setters return false without sending, and the matching getters return null.
	 */
	public boolean setHighTimeStart(Integer hour,Integer minute)
	{
		return false;
	}
	public boolean setHighTimeEnd(Integer hour,Integer minute)
	{
		return false;			
	}
	public boolean setLowTimeStart(Integer hour,Integer minute)
	{
		return false;		
	}
	public boolean setLowTimeEnd(Integer hour,Integer minute)
	{
		return false;		
	}

	public Integer getLowTimeStart()
	{
		return null;
	}
	public Integer getLowTimeEnd()
	{
		return null;		
	}
	public int[] getDoorStatus()
	{
		return null;		
	
	}
	public Integer getIndoorTemprature()
	{
		return null;		
	
	}
	public Float getIndoorTempratureFloat()
	{
		return null;		
	
	}

	
	/**
	 * The version and update methods return fixed values and contact nothing.
	 */
	@Override
	public String getDeviceVersion(){
		return null;
	}

	@Override
	public boolean cmdDeviceUpdate(String httpURL){
		return false;
	}

	@Override
	public boolean cmdDeviceUpdate(){
		return false;
	}
	@Override
	public String getDeviceNewVersion(){
		return null;

	}
	@Override
	public String getDeviceUpdateInfo(){
		return null;

	}
	@Override
	public boolean isForceUpdate(){
		return false;
	}
	@Override
	public boolean isChooseUpdate(){
		return false;
	}

	/**
	 * The methods from here on have empty bodies, so their arguments are ignored.
	 */
	@Override
	public void setDeviceAlertLisenter(DeviceAalertListener listener){

	}
	@Override
	public void Deviceinfo(String id){

	}
	@Override
	public void setIPPServerBinder(IppCoreService.IppCoreBinder ippServiceBinder){

	}
	@Override
	public void setIPPDevList(){

	}
	
	@Override
	public void registerDevicePropertyListener(
			OnDevicePropertyChange devStatusListener) {

	}
	
	@Override
	public void unRegisterDevicePropertyListener(
			OnDevicePropertyChange devStatusListener) {

	}
}
