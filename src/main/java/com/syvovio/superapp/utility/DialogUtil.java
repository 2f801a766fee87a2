/*
 * Central static helpers that build, show and dismiss the app's toasts and dialogs. Each dialog
 * kind keeps its latest instance in a static field, so a show method and its matching dismiss
 * method act on the same object across calls and screens. Show methods create a new dialog with a
 * style from R.style and call show. Dismiss methods act only while the stored dialog is showing,
 * and then clear the field. A few kinds skip creation while one is already visible, and several
 * show calls swallow any exception thrown while building or showing.
 */
package com.syvovio.superapp.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.DownloadDialog;
import com.syvovio.superapp.activity.UpdateNotCancleDialog;
import com.syvovio.superapp.activity.UpgradeDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ConfigNetworkDialog;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ManualConnectDialog;
import com.syvovio.superapp.activity.devicelistcontrol.SetDevicePasswordDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareBindedDialog;
import com.syvovio.superapp.activity.devicelistcontrol.ShareUnbindDialog;
import com.syvovio.superapp.binddevice.view.ChooseDialog;
import com.syvovio.superapp.binddevice.view.InputDialog;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.ButtonHorizontalDialog;
import com.syvovio.superapp.usercenter.LogoutDialog;
import com.syvovio.superapp.usercenter.ScanDialog;
import com.syvovio.superapp.usercenter.ScanWithImgDialog;
import com.syvovio.superapp.usercenter.ScanWithLeftAndRightDialog;

import java.util.List;

public class DialogUtil {
	/**
	 * Last dialog opened by showNeedUpgradeDialog; cancelNeedUpgradeDialog dismisses it, and
	 * nothing here sets it back to null.
	 */
	static UpgradeDialog ug;
	/**
	 * reserveDialog, messageDialog and deviceOffLineDialog are kept so their show methods can
	 * refuse to stack a second copy while one is visible.
	 */
	static ReserveDialog reserveDialog;
	static MessageDialog messageDialog;
	/**
	 * Reached only through the downloading methods below; dismissDownloadingDialog sets it to
	 * null.
	 */
	private static DownloadDialog downloadDialog;
	static DeviceOffLineDialog deviceOffLineDialog;
	/**
	 * The public fields from here down each hold the most recent dialog of one kind. A show call
	 * overwrites its field without dismissing the previous dialog, except in scanDialog.
	 */
	public static  ScanDialog lg;
	public static ScanWithImgDialog scimglg;
	public static ScanWithLeftAndRightDialog scLeftAndRightlg;
	public static ButtonHorizontalDialog dh;
	public static InputDialog inputDialog;
	public static Dialog dppwDialog;
	public static ConfigNetworkDialog configNetworkDialog;
	public static SetDevicePasswordDialog setDevicePasswordDialog;
	public static ManualConnectDialog manualConnectDialog;
	public static DeviceBindedDialog deviceBindedDialog;
	public static ShareBindedDialog shareBindedDialog;
	public static ShareUnbindDialog shareUnbindDialog;
	public static LoginWaitDialog loginWaitDialog;

	/**
	 * The int overload treats msg as a string resource id and shows it briefly; the String
	 * overload below uses the long duration.
	 */
	public static void showToast(Context context, int msg) {
		Toast toast = Toast.makeText(context, msg,
				Toast.LENGTH_SHORT);
		toast.show();

	}

	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg,
				Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Builds a centred toast with the given duration and returns it without showing it.
	 */
	public static Toast createNetErrorToast(Context context, int tipResId,
											int duration) {
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		return toast;
	}
	/**
	 * The callback and texts are set on the LogoutDialog before show; the dialog is not stored, so
	 * nothing here can dismiss it later.
	 */
	public static void confirmDialog(Context mcontext, String title,
			String details, LogoutDialog.OnRegistFinished finish) {
		LogoutDialog dialog = new LogoutDialog(mcontext,
				R.style.LoginDialog);
		dialog.setFinish(finish);
		dialog.setMsg(title, details);
		dialog.show();
	}
	public static void showNeedUpgradeDialog(Context context,
			String title,
			String msg,
			String verstion,
			UpdateService.OnDialogClickListener confirmListener,
			UpdateService.OnDialogClickListener cancelListener) {

		try{
			ug = new UpgradeDialog(context, R.style.LoginDialog,title,
					msg,
					verstion, confirmListener,
					cancelListener);
			// setCancelable(false) keeps the back key from closing it, while
			// cancelNeedUpgradeDialog can still dismiss it through ug. Any exception, for instance
			// from showing on a finished activity's window, is swallowed and no dialog appears.
			ug.setCancelable(false);
			ug.show();
		}catch(Exception e){

		}


	}
	public static void showUpdateNotCancleDialog(Context context,
			String title,
			String msg,
			String verstion,
			UpdateService.OnDialogClickListener confirmListener,
			UpdateService.OnDialogClickListener cancelListener){
		try {
			// Same as showNeedUpgradeDialog, but the dialog is held in a local variable, so
			// cancelNeedUpgradeDialog cannot reach it; failures are printed instead of silently
			// dropped.
			UpdateNotCancleDialog updateNoCancleDialog=new UpdateNotCancleDialog(context, R.style.LoginDialog,title,
					msg,
					verstion, confirmListener,
					cancelListener);
			updateNoCancleDialog.setCancelable(false);
			updateNoCancleDialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	public static void cancelNeedUpgradeDialog() {
		if (ug != null) {
			ug.dismiss();
		}
	}

	public static void showDownloadUiPackageDialog(Context context,
			String title,
			String msg,
			String verstion,
			UpdateService.OnDialogClickListener confirmListener,
			UpdateService.OnDialogClickListener cancelListener,
			DialogInterface.OnCancelListener cancelDialogListener) {

		try{
			// A local, cancelable UpgradeDialog that cancelNeedUpgradeDialog does not reach; the
			// cancel listener is attached right after show and runs when the user backs out.
			UpgradeDialog dialog = new UpgradeDialog(context, R.style.LoginDialog,title,
					msg,
					verstion, confirmListener,
					cancelListener);
			dialog.show();
			dialog.setOnCancelListener(cancelDialogListener);
		}catch(Exception e){

		}
	}


	public static void showReserveDialog(
			Context context,
			UpdateService.OnDialogClickListener confirmListener, UpdateService.OnDialogClickListener cancelListener) {
		// A new dialog is built only when none exists or the previous one is no longer showing.
		// Repeated calls while one is visible are therefore ignored, and the first call's
		// listeners stay in effect.
		if (reserveDialog == null || !reserveDialog.isShowing()) {
			try{
				reserveDialog = new ReserveDialog(context,
						R.style.LoginDialog, confirmListener, cancelListener);
				reserveDialog.show();
			}catch(Exception e){

			}
		}
	}

	public static void showMessageDialog(
			Context context,
			String title,
			String msg,
			String buttoStr,
			UpdateService.OnDialogClickListener confirmListener, UpdateService.OnDialogClickListener cancelListener) {

		// Same single-visible-instance guard as showReserveDialog, but uses the messageDialogStyle
		// theme instead of LoginDialog.
		if (messageDialog == null || !messageDialog.isShowing()) {
			try {
				messageDialog = new MessageDialog(context,
						R.style.messageDialogStyle,title,msg,
						buttoStr,confirmListener, cancelListener);
				messageDialog.show();
			}catch (Exception e){

			}
		}
	}

	public static void showDeviceOffLineDialog(
			Context context,
			String title,
			String msg,
			String buttoStr,
			String cancleBtn,
			UpdateService.OnDialogClickListener confirmListener, UpdateService.OnDialogClickListener cancelListener) {
		// Same guard again; this variant also takes a label for the cancel button.
		if (deviceOffLineDialog == null || !deviceOffLineDialog.isShowing()) {
			try{
				deviceOffLineDialog = new DeviceOffLineDialog(context,
						R.style.LoginDialog,title,msg,
						buttoStr,cancleBtn,confirmListener, cancelListener);
				deviceOffLineDialog.show();
			}catch(Exception e){

			}
		}
	}


	public static void showDownloadingDialog(Context context, String title) {

		// Works as a toggle. While a downloading dialog is showing, the call dismisses it and
		// keeps the reference. Otherwise it replaces the field with a new non-cancelable dialog
		// titled title.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			try{
				downloadDialog.dismiss();
			}catch(Exception e){

			}
		} else {
			downloadDialog = new DownloadDialog(context,
					R.style.LoginDialog, title);
			downloadDialog.setCancelable(false);
			downloadDialog.show();
		}

	}
	public static void dismissDownloadingDialog() {
		// Only a showing dialog is released; a hidden one stays in the field, which
		// reShowDownloadingDialog relies on.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			try{
				downloadDialog.dismiss();
				downloadDialog.setCancelable(false);
			}catch(Exception e){

			}finally{
				// Cleared in finally, so even a failing dismiss leaves no stale reference. After
				// this, reShow and update do nothing until a new dialog is shown.
				downloadDialog = null;
			}
		}
	}

	public static void reShowDownloadingDialog() {
		// Brings back a dialog that was hidden but not released, for instance one closed by the
		// toggle in showDownloadingDialog.
		if (downloadDialog != null && !downloadDialog.isShowing()) {
			downloadDialog.show();
		}
	}

	public static void updateDownloadingDialog(int progress, String file) {
		// Progress updates are dropped while the dialog is hidden or absent.
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadDialog.updateProgress(progress, file);
		}
	}
	
	public static void scanDialog(Context mcontext, String title,
								  String details, ScanDialog.OnbtnClickListener finish) {
		// Dismisses the previous ScanDialog first, so replacing lg never leaves an earlier one on
		// screen without a reference.
		if (lg != null && lg.isShowing()) {
			lg.dismiss();
		}
		lg = new ScanDialog(mcontext, R.style.LoginDialog);
		lg.setFinish(finish);
		lg.setMsg(title, details);
		lg.show();
	}


	public static void ScanWithImgDialog(Context context, String title,
									  String details,
									  List imgList,
									  ScanWithImgDialog.OnBtnWithImgClickListener finish,
									  String button1,
									  int animationRadom) {
		// Creates a new dialog on every call without dismissing the previous scimglg. The image
		// list and button text go in through setMsg, and the animation value through
		// setAnimationParameter, before show.
		scimglg = new ScanWithImgDialog(context, R.style.LoginDialog);
		scimglg.setFinish(finish);
		scimglg.setMsg(title, details,imgList,button1);
		scimglg.setAnimationParameter(animationRadom);
		scimglg.show(20);
	}
	
	public static void ScanWithLeftAndRightDialog(Context context, String title,
												  String details,
												  String leftImg,
												  String rightImg,
										  String buttonStr,
										  ScanWithLeftAndRightDialog.OnLeftAndRightbtnClickListener leftAndRightbtnClickListener
	) {
		// Here the click listener goes in through the constructor, unlike the setFinish calls used
		// by the other scan dialogs.
		scLeftAndRightlg = new ScanWithLeftAndRightDialog(context, R.style.LoginDialog,leftAndRightbtnClickListener);
		scLeftAndRightlg.setMsg(title, details,leftImg,buttonStr,rightImg);
		scLeftAndRightlg.show(20);
	}

	public static void buttonHorizontalDialog(Context context, String title,
											  String details, ButtonHorizontalDialog.OnbtnClickListener1 finish) {
		dh = new ButtonHorizontalDialog(context, R.style.LoginDialog);
		dh.setFinish(finish);
		dh.setMsg(title, details);
		dh.show();
	}

	public static void ConfigNetworkDialog(Context context, String title, String details, String modelName,
												  String ssid,
												  String buttonStr,
												  ConfigNetworkDialog.OnConfigNetworkDialogbtnClickListener configNetworkDialogbtnClickListener
	) {
		// The texts are passed to the constructor and the listener is attached before show.
		configNetworkDialog = new ConfigNetworkDialog(context, R.style.LoginDialog,title,details,modelName,ssid,buttonStr);
		configNetworkDialog.setListener(configNetworkDialogbtnClickListener);
		configNetworkDialog.show();
	}

	public static void dissMissConfigNetworkDialog(){
		if(configNetworkDialog != null && configNetworkDialog.isShowing()){
			// The dialog's context is a wrapper around the one given to ConfigNetworkDialog;
			// unwrapping one level reaches that context so its activity state can be checked.
			Context baseContext = ((ContextWrapper)configNetworkDialog.getContext()).getBaseContext();

			// only dismiss while the owning activity is still alive
			if (baseContext instanceof Activity) {
				Activity activity = (Activity) baseContext;
				if(!activity.isFinishing() && !activity.isDestroyed()) {
					configNetworkDialog.dismiss();
				}
			}else {
				configNetworkDialog.dismiss();
			}
			// Cleared even when the activity was finishing and dismiss was skipped, so the next
			// show starts from a fresh field.
			configNetworkDialog = null;
		}
	}

	public static void SetDevicePasswordDialog(Context context,
											   boolean isShow,
											   String ssid,
										  String details,
										  String ssidPsw,
										  String buttonStr,
										  SetDevicePasswordDialog.OnSetDevicePasswordbtnClickListener listener
	) {
		// Uses the full-screen style; the listener is handed to both the constructor and
		// setListener before show.
		setDevicePasswordDialog = new SetDevicePasswordDialog(context, R.style.Dialog_Fullscreen,isShow,
				ssid,details,ssidPsw,buttonStr,listener);
		setDevicePasswordDialog.setListener(listener);
		setDevicePasswordDialog.show();
	}

	public static void dissMissSetDevicePasswordDialog(){
		// As in the other diss methods, a dialog that is stored but hidden is neither dismissed
		// nor cleared.
		if(setDevicePasswordDialog != null && setDevicePasswordDialog.isShowing()){
			setDevicePasswordDialog.dismiss();
			setDevicePasswordDialog = null;
		}
	}

	public static void ManualConnectDialog(Context context, String title,
											  String details,
											  String ssidPswStatus,
											  String buttoRight,
											  String buttoLeft,
											  String ssid,
											  String ssidPsw,
										   ManualConnectDialog.OnManualConnectbtnClickListener listener
	) {
		manualConnectDialog = new ManualConnectDialog(context, R.style.LoginDialog,title,details,ssidPswStatus,buttoRight,buttoLeft);
		// The Wi-Fi name and password are set separately from the display texts, after
		// construction and before show.
		manualConnectDialog.setSsid(ssid,ssidPsw);
		manualConnectDialog.setListener(listener);
		manualConnectDialog.show();
	}

	public static void dissMissManualConnectDialog(){
		if(manualConnectDialog != null && manualConnectDialog.isShowing()){
			manualConnectDialog.dismiss();
			manualConnectDialog = null;
		}
	}


	public static void showDeviceBindedDialog(Context context,String str,DeviceBindedDialog.OnKnownListener listener) {

		// This dialog, the share dialogs and the login wait dialog use the BinderDialog style;
		// each call replaces its field without dismissing an earlier instance.
		deviceBindedDialog = new DeviceBindedDialog(context,R.style.BinderDialog,str,listener);
		deviceBindedDialog.show();
	}


	public static void dissDeviceBindedDialog(){
		if(deviceBindedDialog != null && deviceBindedDialog.isShowing()){
			deviceBindedDialog.dismiss();
			deviceBindedDialog = null;
		}
	}
	
	public static void showShareBindedDialog(Context context,String str,ShareBindedDialog.OnShareKnownListener listener) {

		shareBindedDialog = new ShareBindedDialog(context,R.style.BinderDialog,str,listener);
		shareBindedDialog.show();
	}
	
	public static void dissShareBindedDialog(){
		if(shareBindedDialog != null && shareBindedDialog.isShowing()){
			shareBindedDialog.dismiss();
			shareBindedDialog = null;
		}
	}
	
	public static void showShareUnbindDialog(Context context,ShareUnbindDialog.OnShareRefreshListener listener) {

		shareUnbindDialog = new ShareUnbindDialog(context,R.style.BinderDialog,listener);
		shareUnbindDialog.show();
	}
	
	public static void dissshareUnbindDialog(){
		if(shareUnbindDialog != null && shareUnbindDialog.isShowing()){
			shareUnbindDialog.dismiss();
			shareUnbindDialog = null;
		}
	}
	public static void showLoginWaitDialog(Context context,int downTime,LoginWaitDialog.OnLoginKnownListener listener) {

		// downTime is passed to the dialog, which puts it into its message text.
		loginWaitDialog = new LoginWaitDialog(context,R.style.BinderDialog,downTime,listener);
		loginWaitDialog.show();
	}
	
	
	public static void dissLoginWaitDialog(){
		if(loginWaitDialog != null && loginWaitDialog.isShowing()){
			loginWaitDialog.dismiss();
			loginWaitDialog = null;
		}

	}
	
	
	public static void showInputDialog(Context context,String title,String content,String edhint,String inittext,InputDialog.ConfirmDialogListener listener) {

		// InputDialog takes no theme argument; the hint and initial text go straight to its
		// constructor.
		inputDialog = new InputDialog( context, title, content, edhint, inittext,listener);
		inputDialog.show();

	}

	public static void showChooseDialog(Context context,ChooseDialog.ConfirmDialogListener listener) {

		// Held only in a local variable, so no method here can dismiss it later.
		ChooseDialog chooseDialog = new ChooseDialog(context,listener);
		chooseDialog.show();

	}

	

}
