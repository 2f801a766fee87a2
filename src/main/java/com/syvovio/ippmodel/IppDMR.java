/*
 * Wraps a renderer device and sends each control or query call to a static IppCoreJni native
 * function, keyed by the inherited mDeviceID. The constructor stores a starting snapshot in the
 * fields: time, volume, play state, speed, media info, URI and duration. Only setVolume and
 * getCurrentDuration write back into that snapshot. The other getters return the live native value
 * without storing it, so toString can show values older than what the device now reports.
 */
package com.syvovio.ippmodel;

import com.syvovio.ippctrl.IMediaRendererSets;
import com.syvovio.ippjni.IppCoreJni;

public class IppDMR extends IppDevice implements IMediaRendererSets {

	/**
	 * mTime, mPlayState, mSpeed, mMediaInfo and mUri are set only by the constructor and read only
	 * by toString; mVol and mDuration can also change later.
	 */
	int mTime;
	int mVol;
	int mPlayState;
	float mSpeed;
	String mMediaInfo;
	String mUri;
	int mDuration;
	public IppDMR(int deviceType,long deviceID,String deviceName,String devModelName,String devModelVersion,String devModelVendor,int devPort,int Status,int time,int playState,int vol,int duration,float speed,String mediainfo,String uri,String friename,String deviceUUID,String localname,String ID,int proctype,String password ,int trantype ,String deviceDescription){
		super(deviceDescription, password, trantype, proctype, deviceType,	deviceID,deviceName, devModelName, devModelVersion, devModelVendor, devPort, Status,friename,deviceUUID,localname,ID);
		mTime = time;
		mVol = vol;
		mPlayState = playState;
		mSpeed = speed;
		mMediaInfo = mediainfo;
		mUri = uri;
		mDuration = duration;
	}
	
	@Override
	public boolean setVolume(int newvol) {
		// mVol is updated only when the native call returns true, so a refused volume leaves the
		// last accepted value in place.
		boolean brest = IppCoreJni.fnSetDmrVolume(mDeviceID, newvol);
		if(brest){
			mVol = newvol;
		}
		return brest;
	}

	/**
	 * The speed argument is not forwarded: play(1) and play(2) send the same state code, and none
	 * of play, pause or stop update mPlayState.
	 */
	@Override
	public boolean play(int speed) {
		// 1 = play
		return IppCoreJni.fnSetDmrState(mDeviceID, 1);
	}

	@Override
	public boolean pause() {
		// 2 = pause
		return IppCoreJni.fnSetDmrState(mDeviceID, 2);
	}

	@Override
	public boolean stop() {
		// 3 = stop
		return IppCoreJni.fnSetDmrState(mDeviceID, 3);
	}

	@Override
	public boolean seek(int time) {
		// The position goes straight to native and mTime is left unchanged.
		boolean brest = IppCoreJni.fnSetDmrTime(mDeviceID, time);
		return brest;
	}

	@Override
	public int getVolume() {
		// Reads the volume from the device each time; the result is not stored in mVol.
		int vol = IppCoreJni.fnGetDmrVolume(mDeviceID);
		return vol;
	}

	@Override
	public String getMediaInfo() {
		String str = IppCoreJni.fnGetDmrPlayInfo(mDeviceID);
		return str;
	}

	
	@Override
	public int getPlayBackPosition() {
		int time = IppCoreJni.fnGetDmrTime(mDeviceID);
		return time;
	}

	@Override
	public boolean setAVURI(String uristring, String metaData) {
		// Only the URI string reaches native; metaData is not passed on and mUri is not updated.
		return IppCoreJni.fnSetDmrURI(mDeviceID, uristring);
	}

	@Override
	public boolean next() {
		// Returns false without contacting the device; previous behaves the same.
		return false;
	}

	@Override
	public boolean previous() {
		return false;
	}

	@Override
	public String toString() {
		// Appends the cached fields on a second line after the base description; mDuration is not
		// included.
		return  super.toString()+'\n' + " mTime = "+mTime+ " mPlayState = " + mPlayState + " mSpeed = " + mSpeed + " mVol = " + mVol +"  " +mUri+"   "+mMediaInfo ;
	}

	@Override
	public String getAVURI() {
		String uri = IppCoreJni.fnGetDmrURI(mDeviceID);
		return uri;
	}

	@Override
	public int getCurrentDuration() {
		// This is the only getter that caches what it fetches, storing it in mDuration before
		// returning it.
		mDuration = IppCoreJni.fnGetDmrDuration(mDeviceID);
		return mDuration;
	}

	@Override
	public boolean ZoomInOut(int Status) {
		// This and the transform calls below pass Status unchanged to the matching native function
		// and return its result, with no local state kept.
		boolean bresult = IppCoreJni.fnDmrZoomInOut(mDeviceID, Status);
		return bresult;
	}

	@Override
	public boolean Rotate(int Status) {
		boolean bresult = IppCoreJni.fnDmrRotate(mDeviceID, Status);
		return bresult;
	}

	@Override
	public boolean Horizontaltranslation(int Status) {
		boolean bresult = IppCoreJni.fnDmrHorizontaltranslation(mDeviceID, Status);
		return bresult;

	}

	@Override
	public boolean Verticaltranslation(int Status) {
		boolean bresult = IppCoreJni.fnDmrVerticaltranslation(mDeviceID, Status);
		return bresult;
	}

	@Override
	public boolean Verticalsliding(int Status) {
		boolean bresult = IppCoreJni.fnDmrVerticalsliding(mDeviceID, Status);
		return bresult;
	}

	@Override
	public boolean Horizontalsliding(int Status) {
		boolean bresult = IppCoreJni.fnDmrHorizontalsliding(mDeviceID, Status);
		return bresult;
	}

	@Override
	public boolean Imagetransformation(int Status) {
		boolean bresult = IppCoreJni.fnDmrImagetransformation(mDeviceID, Status);
		return bresult;
	}

	@Override
	public boolean setPICURI(String uristring,byte[] data, int length) {
		// The byte count is passed separately from the array, so native receives whatever length
		// the caller supplies.
		boolean bresult = IppCoreJni.fnSetDmrPICURI(mDeviceID, uristring,data,length);

		return bresult;
	}

	@Override
	public int getPlayMode() {
		// Returns -1 without querying the device; getProtocol and getTransport do the same.
		return -1;
	}

	@Override
	public int getProtocol() {
		return -1;
	}

	@Override
	public int getTransport() {
		return -1;
	}
}
