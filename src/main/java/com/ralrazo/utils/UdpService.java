/*
 * Sends a hotspot name and password to a device by putting each value into the address of a
 * multicast datagram, and can ask the network for a configuration reply. The constructor builds
 * the extended SSID and password from the serial number through insetCapital, and run then repeats
 * sendUDP until setFinish(true). sendFindDeviceUDP sends a config_info? request and waits up to
 * three seconds for a reply. On config_success it posts SEND_SUCCESS_MESSAGE to the handler and
 * sets the shared Bridge flags, which make MulticastSend return without sending. Unlike UdpHelper,
 * each datagram goes out once and the SSID goes out as bytes.
 */
package com.ralrazo.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

public class UdpService implements Runnable{
	
	private Handler mHandler;
	private Context mContext;
	/**
	 * SSID as bytes in the default charset, so a non-ASCII character adds several datagrams and
	 * the length counts bytes.
	 */
	private byte[] cSsid;
  
	/** 发送成功的信号 **/
	public static final int SEND_SUCCESS_MESSAGE = 1;
  
	/**
	 * Static, so each constructor replaces the lock that sendFindDeviceUDP uses in every instance.
	 */
	private static WifiManager.MulticastLock lock = null;

	private int I_LINK_CONNECT_ONE_KEY_STATUS_START = 0x00;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC = 0x65;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN = 0x66;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD = 0x67;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN = 0x6F;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN = 0x70;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD = 0x71;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID = 0x72;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD = 0x73;
	private int I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM = 0x7e;

	private String cPwd="12345678";
	private byte[] Sync = new byte[5];

	/**
	 * Only setFinish ends run's loop; volatile so a call from another thread is seen.
	 */
	private volatile boolean isFinish = false;

	private String newSsid="";
	private String SN;

	public UdpService(String ssid,String pwd,Handler mHandler,Context mContext,String sn){
		// Reset here so a service created after an earlier stop sends again; the flag lives in
		// Bridge and is shared.
		Bridge.isUdpClosed = false;
		newSsid=ssid;
		// A null password becomes empty and gets only the serial digits appended.
		if(pwd==null)
			cPwd="";
		else
			cPwd = pwd;
		SN=sn;
		this.mHandler = mHandler;
		this.mContext = mContext;
		  
		WifiManager mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		  
		lock = mWifi.createMulticastLock("test wifi");
		  
			
		// Must come last because it reads SN and the assigned SSID and password; sn needs at least
		// four characters.
		insetCapital();
	}

	public void setFinish(boolean finish) {
		this.isFinish = finish;
	}

	public void stopIt() {
		// Only stops MulticastSend from sending; run keeps looping until setFinish(true).
		Bridge.isUdpClosed = true;
	}
  
	/**
	   * 构建一个组播
	   */
	  private void sendUDP(){
		  int send_count=1,sum_data=0;
			//magic code
			for (int i = 0; i < 5; i++) {
				MulticastSend("1", 1,
						String.format(memset(),
								I_LINK_CONNECT_ONE_KEY_STATUS_IN_SYNC,
								send_count, 1), 38000);
				send_count++;
				sum_data += 1;
			}

			//length: 5 + password + ssid + 1
			int length=5 + cPwd.length() + cSsid.length + 1;
			// Counts SSID bytes, not characters: a 6-byte SSID with an 8-character password gives
			// 5 + 8 + 6 + 1 = 20.
			MulticastSend("2", 1,
					String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_DATA_LEN, send_count, length),
					38000);
			send_count++;
			//CMD CODE
			MulticastSend("3", 1,
					String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_CMD, send_count, 0x5f), 38000);
			send_count++;

			sum_data += length + 0x5f;

			//SSID LENGTH
			MulticastSend(
					"4",
					1,
					String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID_LEN,
							send_count, cSsid.length), 38000);
			send_count++;
			
			//PWD LENGTH
			MulticastSend(
					"44",
					1,
					String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD_LEN,
							send_count, cPwd.length()), 38000);
			send_count++;
			
			sum_data += cSsid.length + cPwd.length();

			//SECURITY MODE
			MulticastSend("444", 1,
					String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SECMOD, send_count, 10),
					38000);
			send_count++;
			sum_data += 10;

			//SSID DATA
			for (int i = 0; i < cSsid.length; i++) {
				// Masking with 0xff turns negative bytes into 0..255, e.g. byte -61 is sent and
				// summed as 195.
				MulticastSend("4444", 1,
						String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SSID, send_count, cSsid[i] & 0xff),
						38000);
				Log.d("ossa", "ssid="+cSsid[i]);
				send_count++;
				sum_data += cSsid[i] & 0xff;
			}
			
			//PWD DATA
			char[] werwc = cPwd.toCharArray();
			if(TextUtils.isEmpty(cPwd)){
				MulticastSend("44444", 1,
						String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, send_count, 0),38000);
				send_count++;
				sum_data += 0;				
			}else {
				for (int i = 0; i < cPwd.length(); i++) {
					MulticastSend("44444", 1,
							String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_PWD, send_count, (int) werwc[i]),38000);
					send_count++;
					sum_data += werwc[i];
				}
			}
			//calc the checksum
			sum_data = sum_data % 256;

			// Low byte of the sum, sent with the final counter value.
			MulticastSend("0", 1,
					String.format(memset(), I_LINK_CONNECT_ONE_KEY_STATUS_IN_SUM, send_count, sum_data),
					38000);
	  }
	  
	  private void MulticastSend(String msg, int TTL, String IP, int port) {
			// Sends each datagram once; when closed it returns without the 4 ms pause, so run
			// keeps looping without sending.
			if (Bridge.isUdpClosed)
				return;
			try {
				send(msg, TTL, IP, port);
				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	  
	/**
	 * Uses a new socket with TTL 4 for each datagram and skips the send if the socket or the
	 * address could not be made.
	 */
	public static void send(String msg, final int ttl, String IP, int port) {
		if (msg == null){
			msg = "Hello IdeasAndroid!";
		}
		MulticastSocket ms = null;
		InetAddress mInetAddress = null;


		try {
			ms = new MulticastSocket();
			ms.setTimeToLive(4);
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mInetAddress = InetAddress.getByName(LanAddress.of(IP));// 此ip为组播ip    224.0.0.1  -  239.255.255.255
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		int msg_length=msg.length();
		byte[] message = msg.getBytes();
		DatagramPacket p = new DatagramPacket(message, msg_length,mInetAddress, port);
		if(ms==null) return;
		try {
			if (p.getAddress() != null) {
				ms.send(p);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ms.close();
		}
	}
	  
	  /**
	   * Sets both Bridge flags: sends stop and a later config_success reply is no longer reported,
	   * though run continues until setFinish(true).
	   */
	  public void closeSockt(){
		  Bridge.isUdpClosed = true;
		  Bridge.isCofigSuccess = true;
	  }
	

	  public void sendFindDeviceUDP(){
		  // Acquired before the socket is opened so the device can receive multicast traffic; it
		  // is released at both exits below.
		  lock.acquire();
		  int port=8089;
		  InetAddress mInetAddress = null;
		  MulticastSocket ms = null;
		  
		  try {
			// Bound to local port 8089, which is where the receive below listens.
			ms=new MulticastSocket(port);
		  } catch (SocketException e) {
			e.printStackTrace();
			Log.i("PH---1",""+e);
		  } catch (IOException e) {
			  Log.i("PH---2",""+e);
			e.printStackTrace();
			}
		  
		  try {
			mInetAddress = InetAddress.getByName(LanAddress.of("255.255.255.255"));
			System.out.println(mInetAddress.isMulticastAddress());
		  } catch (UnknownHostException e) {
			e.printStackTrace();
		  }
		  char []werwc = "config_info?".toCharArray();
		  // Request frame: 'U', 255, the text length 12, then the 12 characters of config_info?;
		  // the indices stop at 11, so the text must stay 12 characters long.
		  byte[] buffer =new byte[] {'U',(byte) 255,(byte) werwc.length
					,(byte) werwc[0],(byte) werwc[1],(byte) werwc[2],(byte) werwc[3],(byte) werwc[4]
							,(byte) werwc[5],(byte) werwc[6],(byte) werwc[7],(byte) werwc[8],(byte) werwc[9]
									,(byte) werwc[10],(byte) werwc[11]
		  };
	        
		  byte[] reBuffer = new byte[1024];
		  // The request goes to port 80, and the reply is read into a separate 1024-byte buffer.
		  DatagramPacket packet = new DatagramPacket(buffer, buffer.length,mInetAddress,80); 
		  DatagramPacket repacket = new DatagramPacket(reBuffer, reBuffer.length);
		  // Releases the lock before this early exit so acquire and release stay paired.
		  if (ms == null) {
				lock.release();
				return;
		  }
		  try {
			ms.send(packet);
			Log.i("PH---", "发送的同一路由下的数据： "+ new String(buffer, 0, packet.getLength()));
		  } catch (IOException e) {
			e.printStackTrace();
			Log.i("PH---异常","出现的异常： "+e);
		  }
		  Log.i("PH---", "准备接受");
		  try {
				// Waits at most 3 s; a timeout is only printed and leaves the buffer filled with
				// zeros, so the match below fails.
				ms.setSoTimeout(3000); //3秒超时
				ms.receive(repacket);
		    } catch (IOException e) {
				e.printStackTrace();
			}
           
          Log.i("PH---", "模块的IP地址=： "+repacket.getAddress());
          lock.release();
          // Skips the first three bytes and decodes the whole 1021-byte rest; trim removes the
          // trailing zero characters of the unused part.
          byte[] bytes = new byte[repacket.getData().length-3];
          System.arraycopy(repacket.getData(), 3, bytes, 0, repacket.getData().length - 3);
          String strMsg = new String(bytes,Charset.forName("UTF-8")).trim(); //这里用UTF-8格式解析，不转换会乱码
          Log.d("PH----","接收完毕  接收的信息是: "+ strMsg);
          // Reports only the first success, because the Bridge flag check keeps a repeated reply
          // from posting a second message.
          if (strMsg.equalsIgnoreCase("config_success")&&Bridge.isCofigSuccess==false) {
        		Message msg = Message.obtain();
		  		msg.what = SEND_SUCCESS_MESSAGE;
		  		mHandler.sendMessage(msg);
		  		Log.i("PH---", "已经发送成功的msg");
		  		Bridge.isCofigSuccess = true;
		  		Bridge.isUdpClosed = true; //停止UDP组播发送
		  }
          ms.close();
	  }
	  
	  
	/**
	 * The int's low byte becomes the first octet, e.g. 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}
	
	@Override
	public void run() {
		
		// Clears the shared success flag so a new config_success reply is reported again.
		Bridge.isCofigSuccess = false;
		  while (isFinish != true) {
			sendUDP();	
		}	
	}

	void insetCapital() {
		// Example with SN ABCD1234 and ssid home: newSsid becomes 1home12 and password 12345678
		// becomes 1234567834.
		newSsid = "1" + newSsid + SN.substring(SN.length()-4,SN.length()-2);
		cSsid = this.newSsid.getBytes();
		cPwd += SN.substring(SN.length()-2,SN.length());
	}

	private String memset() {
		// Pattern for the status code, the packet counter and the value.
		return "239.%d.%d.%d";

	}

}
