/*
 * Connects through the inherited logic and then sends one raw command to the given target. That
 * command is one of three: a default "reinstantstatus" JSON message, a configured JSON command
 * with its "from" and "target" rewritten, or a configured non-JSON string sent unchanged.
 * setSendCommondContent must run before connectDevice for a custom command to be used.
 */
package com.pelmevia.device.universaldevice;

import com.pelmevia.device.currency.CurrencyDevice;

import org.json.JSONObject;

public class UniversalDevice extends CurrencyDevice {
	/**
	 * An empty string makes connectDevice fall back to the default status message.
	 */
	String command = "";
	// After connecting, sends the configured command to the target; a JSON command gets its "from" and "target" filled in
	@Override
	public void connectDevice(String username){
		try{
		    super.connectDevice(username);
			String strCmd = "{\"devtype\":\"1281\",\"from\":\"" + this.userID  + "\",\"msgtype\":\"reinstantstatus\",\"target\":\"" + username + "\"}";
			try{
				// Any "{" counts as JSON. If parsing fails, the exception is swallowed and strCmd
				// keeps the default message, unless the configured text was already assigned.
				if (command != null && command.indexOf("{") >= 0){
					JSONObject jsonObj = new JSONObject(command);
					jsonObj.put("from",userID);
					jsonObj.put("target", username);
					strCmd = jsonObj.toString();
				}
				else if (command != null && command.length() > 0){
					strCmd = command;
				}
			}
			catch(Exception e){}
		    sendAsyncRawCommand(strCmd,username);
		}		
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
    }
	
	
	 public void sendAsyncRawCommand(String content) {
		 try{
			 // Targets the inherited SN field instead of an explicit username.
			 sendAsyncRawCommand(content, SN);
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
	 }	
	
     public void setSendCommondContent(String sendCmd){
    	 command = sendCmd;
    	 
     }
}
