/*
 * Chooses and configures the Volley request for a RequestWrapper based on its request type. Each
 * type gets a base server from Service, a path and a request class. Types served by the signed API
 * build their JSON body first and then call one of the getApp*Url helpers. Those helpers sign the
 * path, server time, token and body text with SignUtil and append time, token and sign as query
 * parameters. SuppServiceTime supplies the time, and the helpers may block for a second while it
 * is uninitialized.
 */
package com.elvalio.net.request;

import cn.syvovio.utils.digest.SignUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.utility.Service;
import com.elvalio.net.utility.SuppServiceTime;

import org.json.JSONObject;

public class RequestFactory
{
	/**
	 * 获取Request
	 */
	public static Request<?> getRequest(RequestWrapper request,RequestListener listener)
	{
		// Stays null for any request type without a case, so callers receive null for those types.
		Request<?> result=null;
		//根据请求种类,返回不同的Request
		switch (request.getRequestType())
		{
		case User:
			String userRequrlString=Service.USER_SERVER;
			// UerRequest extends a Volley request itself, so it is returned directly, unlike the
			// other cases, which unwrap getRequest. The retry policy gives a 10 s first timeout
			// and one retry; with a multiplier of 1.0 the retry waits 10000 + 10000 × 1.0 = 20000
			// ms.
			result=new UerRequest(userRequrlString, request, listener);
			result.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
			break;
		case DEVICE:
			// Unsigned cases append the action directly to a fixed path. For example, the action
			// "list" gives SERVER + "chiqicebox/api/list".
			String deviceRequrlString=Service.SERVER+"chiqicebox/api/"+request.getAction();
			result=new DeviceRequest(deviceRequrlString, request, listener).getRequest();
			break;
		case VOICE_LIST:
			String voiceRequrlString=Service.SERVER+"CHVoiceController"+request.getAction();
			result=new VoiceCustomRequest(voiceRequrlString, request, listener).getRequest();
			break;		
		case DEVICE_ALL:
			// The body is built before the request because its text is part of the signed string
			// that getAppUrl produces.
			JSONObject data = DeviceListALLRequest.getPostJson(request);
			String deviceAllRequrlString=Service.APP_SERVER+getAppUrl(data.toString(),request.getAction(),RequestWrapper.getToken());
			result=new DeviceListALLRequest(deviceAllRequrlString, request, listener).getRequest();
			
			break;
		case FOOD:
			String foodRequrlString=Service.SERVER+"foodmanager/"+request.getAction();
			result=new FoodRequest(foodRequrlString, request, listener).getRequest();
			// This policy gives a 20 s first attempt and one retry at 40 s.
			result.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
			break;	
		case SUPERAPP:
			result=getSuppRequest(request, listener,Service.APP_SERVER);
			break;
		case DEVICE_AC://空调
			String deviceACRequrlString=Service.SERVER+"hookservice/api/"+request.getAction();
			result=new DeviceRequest(deviceACRequrlString, request, listener).getRequest();
			break;
		case DEVICE_EGG://蛋盒
			String deviceEggRequrlString=Service.SERVER+"foodmanager/"+request.getAction();
			result=new EggBoxDeviceRequest(deviceEggRequrlString, request, listener).getRequest();
			break;
		case DEVICE_WATERPURIFIER://净水器
			String deviceWaterRequrlString=Service.SERVER+"waterclean/"+request.getAction();
			result=new DeviceWaterPurifierRequest(deviceWaterRequrlString, request, listener).getRequest();
			break;	
		case DEVICE_HEATER://热水器
			String deviceHeatRequrlString=Service.SERVER+"water/"+request.getAction();
			// The heater case reuses DeviceWaterPurifierRequest and differs from the purifier case
			// only in its "water/" path.
			result=new DeviceWaterPurifierRequest(deviceHeatRequrlString, request, listener).getRequest();
			break;	
		case DEVICE_SMARTCOOKER://智能烟灶
			String deviceSmartCookerRequrlString=Service.SERVER+"ventservice/"+request.getAction();
			result=new DeviceSmartCookerRequest(deviceSmartCookerRequrlString, request, listener).getRequest();
			break;	
		case HEALTH_RECIPE://健康食谱
			JSONObject data1 = HealthRecipeRequest.getPostJson(request);
			// Health requests are signed with the "/hdserver/api/" prefix, and the signed action
			// is appended under the matching "hdserver/api/" path.
			String deviceHealthRequrlString=Service.SERVER+"hdserver/api/"+getAppHealthUrl(data1.toString(),request.getAction(),RequestWrapper.getToken());
			result=new HealthRecipeRequest(deviceHealthRequrlString, request, listener).getRequest();
			break;	
		case DEVICE_SEC:
			JSONObject deviceData1 = DeviceSecretRequest.getPostJson(request);
			// This case uses APP_SERVER_1 as its base, while the other new-device cases use
			// APP_SERVER.
			String deviceSecRequrlString=Service.APP_SERVER_1+getAppUrlDeviceNew(deviceData1,request.getAction(),RequestWrapper.getToken());
			result=new DeviceSecretRequest(deviceSecRequrlString, request, listener).getRequest();
			break;
		case BIND_DEVICE_NEW:
			JSONObject deviceData2 = AllDeviceBindRequest.getPostJson(request);
			String deviceNewRequrlString=Service.APP_SERVER+getAppUrlDeviceNew(deviceData2,request.getAction(),RequestWrapper.getToken());
			result=new AllDeviceBindRequest(deviceNewRequrlString, request, listener).getRequest();
			break;
		case DEVICE_SHARE:
			JSONObject deviceData3 = DeviceShareRequest.getPostJson(request);
			String deviceShareRequrlString=Service.APP_SERVER+getAppUrlDeviceNew(deviceData3,request.getAction(),RequestWrapper.getToken());
			result=new DeviceShareRequest(deviceShareRequrlString, request, listener).getRequest();
			break;
		case DEVICE_UNBIND_NEW:
			JSONObject deviceData4 = AllDeviceUnbindRequest.getPostJson(request);
			String unbindUrlString = Service.APP_SERVER+getAppUrlDeviceNew(deviceData4,request.getAction(),RequestWrapper.getToken());
			result=new AllDeviceUnbindRequest(unbindUrlString, request, listener).getRequest();
			break;
		default:
			break;
		}
		
		return result;
	}
	/**
	 * 根据json串和当前时间生成签名串
	 */
	public static String getAppUrlDeviceNew(JSONObject postJson,String url,String token)
	{
		// The signed text is "/saserver/api/" + action + time + token + the body's JSON text. For
		// action "bind", time 100 and body {"a":1}, that is "/saserver/api/bind100<token>{"a":1}",
		// and the method returns "bind?time=100&token=<token>&sign=<sig>".
		String tag=url;
		int timeout=0;
		//当时间未初始化时,延时1秒
		if(SuppServiceTime.isInit() == false)
		{
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
		}
		Long timeLine=SuppServiceTime.getTimeLine();
		String deviceTempInfoUrl="/saserver/api/"+tag+timeLine+token+postJson;
		// The query token comes from RequestWrapper.getToken() rather than from the token
		// parameter. Every call in this class passes that same value as the parameter, so the
		// signed and sent tokens match.
		String sig=SignUtil.signature(deviceTempInfoUrl,timeout);
		String result=tag+"?time="+timeLine+"&token="+RequestWrapper.getToken()+"&sign="+sig;
		
		return result;
	}
	public static String getAppHealthUrl(String data,String url,String token)
	{
		String tag=url;
		int timeout=0;
		//当时间未初始化时,延时1秒
		if(SuppServiceTime.isInit() == false)
		{
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
		}
		Long timeLine=SuppServiceTime.getTimeLine();
		// Identical to getAppUrl except that the signed prefix is "/hdserver/api/".
		String deviceTempInfoUrl="/hdserver/api/"+tag+timeLine+token+data;
		String sig=SignUtil.signature(deviceTempInfoUrl,timeout);
		String result=tag+"?time="+timeLine+"&token="+RequestWrapper.getToken()+"&sign="+sig;
		
		return result;
	}
	/**
	 * 根据json串和当前时间生成签名串
	 */
	public static String getAppUrlDevice(String data,String url,String token)
	{
		String tag=url;
		int timeout=0;
		//当时间未初始化时,延时1秒
		if(SuppServiceTime.isInit() == false)
		{
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
		}
		Long timeLine=SuppServiceTime.getTimeLine();
		// Identical to getAppUrl except that the signed prefix is "/deviceagent1/api/".
		String deviceTempInfoUrl="/deviceagent1/api/"+tag+timeLine+token+data;
		String sig=SignUtil.signature(deviceTempInfoUrl,timeout);
		String result=tag+"?time="+timeLine+"&token="+RequestWrapper.getToken()+"&sign="+sig;
		
		return result;
	}
	/**
	 * 根据json串和当前时间生成签名串
	 */
	public static String getAppUrl(String data,String url,String token)
	{
		String tag=url;
		int timeout=0;
		//当时间未初始化时,延时1秒
		if(SuppServiceTime.isInit() == false)
		{
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}
		}
		Long timeLine=SuppServiceTime.getTimeLine();
		// Used by DEVICE_ALL and SUPERAPP, and takes the body already as a string. The JSONObject
		// overload signs the same text, because string concatenation calls its toString.
		String deviceTempInfoUrl="/saserver/api/"+tag+timeLine+token+data;
		String sig=SignUtil.signature(deviceTempInfoUrl,timeout);
		String result=tag+"?time="+timeLine+"&token="+RequestWrapper.getToken()+"&sign="+sig;
		
		return result;
	}
	
	/**
	 * 手机超级app相关的request
	 */
	static Request<?> getSuppRequest(RequestWrapper request,RequestListener listener,String url)
	{
		// The body object whose text is signed is the same one handed to the four-argument
		// constructor, so the sent body is not rebuilt.
		JSONObject data = SuperRequest.getPostJson(request);
		String suppRequrlString=url+getAppUrl(data.toString(),request.getAction(),RequestWrapper.getToken());
		return new SuperRequest(suppRequrlString, request, listener,data).getRequest();
	}

}
