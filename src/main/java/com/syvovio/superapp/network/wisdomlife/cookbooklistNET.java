/*
 * Wraps four cookbook calls to the app server, and each one sends a request only when the current
 * user's cid is non-empty. Each call builds a RequestWrapper with an action path and parameters,
 * hands it to HttpNetWork, and reports back through a CookbookListener: result_ok with the
 * server's code and a list of CookbookInfo, or fail. The full-list and single-item queries copy
 * AppData fields into new CookbookInfo objects. Adding writes the returned cb_id into the caller's
 * info, and deleting echoes the caller's list back. With an empty cid nothing is sent and the
 * listener is never called.
 */
package com.syvovio.superapp.network.wisdomlife;

import android.text.TextUtils;

import com.syvovio.superapp.bee.wisdomlife.CookbookInfo;
import com.syvovio.superapp.usercenter.UserCenter;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.Appservice;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

import java.util.ArrayList;

public class cookbooklistNET {

	/**
	 * Fetches the user's whole cookbook. On code "1000" every AppData in the data list becomes one
	 * CookbookInfo. On "1001" result_ok still fires, but with an empty list. Any other code, or a
	 * transport error, calls fail.
	 */
	public static void resquestCookbook(CookbookListener mCookbookListener) {
		if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
			RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
			requestWrapper.setAction("cookBook/getCookBook/v1");
			requestWrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid() + "");

			HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper result) {
					Appservice appservice = result.getAppservice();
					ArrayList<CookbookInfo> infoList = new ArrayList<>();
					// result_ok is given the code itself, so the listener can tell the filled
					// "1000" case from the empty "1001" case.
					if (appservice.getCode().equals("1000")) {
						for (AppData data : appservice.getDataList()) {
							CookbookInfo info = new CookbookInfo();
							info.setCb_id(data.getCb_id());
							info.setCb_name(data.getCb_name());
							info.setCb_ref_id(data.getCb_ref_id());
							info.setCid(data.getCid());
							info.setPic_url(data.getPic_url());
							infoList.add(info);
						}
						mCookbookListener.result_ok(appservice.getCode(), infoList);
					} else if (appservice.getCode().equals("1001")) {
						mCookbookListener.result_ok(appservice.getCode(), infoList);
					} else {
						mCookbookListener.fail();
					}
				}

				@Override
				public void onErrorResponse() {
					mCookbookListener.fail();
				}
			});
		}
	}

	/**
	 * Adds one item built from the caller's name, ref id and picture address. result_ok is called
	 * for every code, so the listener must check it: on "1000" the list holds the caller's info,
	 * and on any other code the list is empty. fail is called only on a transport error.
	 */
	public void resqAdd(CookbookListener mCookbookListener, final CookbookInfo info) {
		if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
			RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
			requestWrapper.setAction("cookBook/addCookBookItem/v1");
			requestWrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid() + "");
			requestWrapper.setParam("cb_name", info.getCb_name());
			requestWrapper.setParam("cb_ref_id", info.getCb_ref_id());
			requestWrapper.setParam("pic_url", info.getPic_url());

			HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper result) {
					Appservice appservice = result.getAppservice();
					ArrayList infoList = new ArrayList();
					if (appservice.getCode().equals("1000")) {
						// The server's cb_id is written into the caller's own object, so the
						// caller sees the new id even without reading the list.
						info.setCb_id(appservice.getData().getCb_id());
						infoList.add(info);
					}
					mCookbookListener.result_ok(appservice.getCode(), infoList);
				}

				@Override
				public void onErrorResponse() {
					mCookbookListener.fail();
				}
			});
		}
	}

	/**
	 * Deletes several items in one request. Each CookbookInfo contributes only its cb_id plus the
	 * current cid, and these go in the request body's item list rather than as parameters. An
	 * empty input list still sends a request with an empty item list.
	 */
	public void resqDelt(CookbookListener mCookbookListener, final ArrayList<CookbookInfo> infoDelt) {
		if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
			RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
			requestWrapper.setAction("cookBook/deleteCookBookItems/v1");
			Appservice appservice = new Appservice();
			ArrayList<AppData> dataList = new ArrayList<>();
			for (CookbookInfo info : infoDelt) {
				AppData data = new AppData();
				data.setCb_id(info.getCb_id());
				data.setCid(UserCenter.getInstance().getUserInfo().getCid());
				dataList.add(data);
			}
			appservice.setItemList(dataList);
			requestWrapper.setData(appservice);
			HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper result) {
					Appservice appservice = result.getAppservice();
					if (appservice.getCode().equals("1000")) {
						// On success the listener gets back the very list object that was passed
						// in, not a copy.
						mCookbookListener.result_ok(appservice.getCode(), infoDelt);
					} else {
						mCookbookListener.fail();
					}
				}

				@Override
				public void onErrorResponse() {
					mCookbookListener.fail();
				}
			});
		}
	}

	/**
	 * result_ok carries the server code and the items. fail covers transport errors and, for the
	 * list, delete and single-item calls, codes they don't accept.
	 */
	public interface CookbookListener {

		void result_ok(String code, ArrayList<CookbookInfo> infoList);

		void fail();
	}

	/**
	 * Looks up one item by cbRefId. On "1000" the list holds one entry if the response has a data
	 * object and none otherwise. "1001" also gives an empty list, and any other code calls fail.
	 */
	public void sendReqsinglecookbook(CookbookListener mCookbookListener, String cbRefId, final String dishId) {
		if (!TextUtils.isEmpty(UserCenter.getInstance().getUserInfo().getCid())) {
			RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
			requestWrapper.setAction("cookBook/queryCookBookItem/v1");
			requestWrapper.setParam("cid", UserCenter.getInstance().getUserInfo().getCid() + "");
			requestWrapper.setParam("cb_ref_id", cbRefId);

			HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
				@Override
				public void onResponse(ResponseWrapper result) {
					Appservice appservice = result.getAppservice();
					ArrayList<CookbookInfo> infoList = new ArrayList<>();
					if (appservice.getCode().equals("1000")) {
						AppData data = appservice.getData();
						if (data != null) {
							CookbookInfo info = new CookbookInfo();
							info.setCb_id(data.getCb_id());
							info.setCb_name(data.getCb_name());
							info.setCb_ref_id(data.getCb_ref_id());
							info.setCid(data.getCid());
							info.setPic_url(data.getPic_url());
							infoList.add(info);
						}
						mCookbookListener.result_ok(appservice.getCode(), infoList);
					} else if (appservice.getCode().equals("1001")) {
						mCookbookListener.result_ok(appservice.getCode(), infoList);
					} else {
						mCookbookListener.fail();
					}
				}

				@Override
				public void onErrorResponse() {
					mCookbookListener.fail();
				}
			});
		}
	}
}
