/*
 * Shows a full-window login dialog over an Activity. The user picks or types an account name,
 * enters a password, and sets save-password and auto-login options, which are loaded from and
 * saved to storage through LoginUtil. login() checks the input locally, then either opens store
 * mode for one fixed account or passes the credentials to UserCenter. UserCenter's status
 * callbacks close the dialog, show error toasts, or start a lockout countdown. On every tick the
 * countdown saves the remaining seconds and the wall-clock time for that user, so re-selecting the
 * user later resumes the remaining wait. The context must be an Activity, and the status callbacks
 * also cast it to BaseActivity.
 */
package com.syvovio.superapp.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.activity.StoreModeActivity;
import com.syvovio.superapp.activity.main.MainActivity;
import com.syvovio.superapp.activity.register.RegisterActivity;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.utility.EditTextStyle;
import com.syvovio.superapp.utility.LoginWaitDialog;
import com.syvovio.superapp.widget.ProgressDlg;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends Dialog {
	private EditText nametext;
	private EditText editText;
	private CheckBox arrow;
	private ProgressDlg progress;
	private SharedPreferences autoLogin;
	private SharedPreferences.Editor edit;
	/**
	 * Filled by login() and saved with the name when UserCenter reports the user online or
	 * offline.
	 */
	private String password;
	private Context context;
	private String name;
	private ImageView back;
	private String activityName;
	private PopupWindow popupWindow;
	private RelativeLayout account_layout;
	private CheckBox autoLoginCheck;
	/**
	 * Changed only by the auto-login checkbox listener, and passed to LoginUtil.storingUserInfo on
	 * each login attempt.
	 */
	private Boolean needAutoLogin;
	private TextView autologintext;
	private CheckBox savePSW;
	/**
	 * Changed only by the save-password checkbox listener, and passed to LoginUtil together with
	 * needAutoLogin.
	 */
	private Boolean needSavePsw;
	/**
	 * Account whose stored checkbox states and password setInitStatus loads. It is set from the
	 * last logged-out name, from an 11-character entry or from the account popup.
	 */
	private String currentUser;
	private TextView tv_count_down;
	private RelativeLayout login_btn;

	/**
	 * Holds at most one lockout countdown. It is cancelled on dismiss and when another account is
	 * picked, so old ticks never update views or storage for the wrong user.
	 */
	private CountDownTimer timer;

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	private void setNeedAutoLogin(Boolean needAutoLogin) {
		this.needAutoLogin = needAutoLogin;
	}

	private void setNeedSavePsw(Boolean needSavePsw) {
		this.needSavePsw = needSavePsw;
	}

	private Boolean getNeedAutoLogin() {
		return this.needAutoLogin;
	}

	private Boolean getNeedSavePsw() {
		return this.needSavePsw;
	}

	public LoginDialog(Context context) {
		super(context);
		this.context = context;
	}

	protected LoginDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_login_for_upgrade);
		// Tells MainActivity the dialog is up. dismiss() clears this flag again.
		if (context instanceof MainActivity) {
			((MainActivity) context).setLoginDialogShow(true);
		}
		Window dialogWindow = LoginDialog.this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics(); // 获取屏幕宽、高用
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(d); // 获取屏幕宽、高用

		Rect rectgle = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rectgle);
		// The top of the visible frame is the status bar height, so the dialog fills the screen
		// below it. For example, a 1920-pixel-high screen with a 72-pixel top gives a height of
		// 1848.
		int statusBarHeight = rectgle.top;
		lp.height = d.heightPixels - statusBarHeight;
		lp.width = d.widthPixels;
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		nametext = (EditText) findViewById(R.id.username);
		account_layout = (RelativeLayout) findViewById(R.id.account_layout);
		arrow = (CheckBox) findViewById(R.id.userarr);
		back = (ImageView) findViewById(R.id.imageView1);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				LoginDialog.this.dismiss();
			}
		});
		arrow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initPopWindow();
			}
		});
		// Prefills the name field with the account saved at logout and puts the cursor at its end.
		if (LoginUtil.getLoginNameWhenLogout(context) != null) {
			String loginNameWhenLogout = LoginUtil
					.getLoginNameWhenLogout(context);
			nametext.setText(loginNameWhenLogout);
			nametext.setSelection(loginNameWhenLogout.length());
			currentUser = loginNameWhenLogout;
		}
		editText = (EditText) findViewById(R.id.pswd);
		editText.setTransformationMethod(new EditTextStyle());
		editText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_pwd_eye);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					editText.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// Must run before the text watcher is attached and before setInitStatus. Both use the
		// checkbox fields assigned here.
		initCheckBox();
		nametext.addTextChangedListener(textWatcher);
		// Loads the saved checkbox states and password for the prefilled account, if one exists.
		if (!TextUtils.isEmpty(currentUser)) {
			setInitStatus();
		}
		nametext.addTextChangedListener(new TextWatcher() { // 监听手机号更改

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit first clears both checkboxes. Only an entry exactly 11 characters long
				// is treated as a complete account and reloads its stored state. For example,
				// deleting one digit from an 11-digit name leaves 10 characters and empties the
				// password field.
				Boolean hasCurrentUser = false;
				setCanSavePassword(false);
				setCanAutoLogin(false);
				if (s.length() == 11) {
					currentUser = s.toString();
					setInitStatus();
					hasCurrentUser = true;
				}

				if (!hasCurrentUser) {
					editText.setText("");
				}
			}

		});
		login_btn = (RelativeLayout) findViewById(R.id.login_btn);
		// The registration and reset buttons both open RegisterActivity, told apart by the extras
		// they put on the intent.
		initRegitsButton();
		initReSetPswButton();
		login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();

			}
		});
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				
			}
		});
	}

	/**
	 * 关闭 Dialog
	 */
	@Override
	public void dismiss() {
		Log.d("PH---","取消登录dialog");
		// Stops the countdown so its ticks do not touch views or write lockout times after the
		// dialog closes.
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		// Marks the page-start call as done and clears the shown flag that onCreate set.
		if (context instanceof MainActivity) {
			((MainActivity) context).setHasCalledPageStart(true);
			((MainActivity) context).setLoginDialogShow(false);
		}

		super.dismiss();
	}

	/**
	 * 显示进度条dialog
	 */
	public void showProgressDialog() {
		// Creates the progress dialog once and reuses it on later calls. It cannot be cancelled by
		// the user.
		if (progress == null) {
			progress = new ProgressDlg(getContext());
			progress.setCancelable(false);
		}
		progress.show();
	}

	/**
	 * 隐藏进度条dialog
	 */
	private void hideProgress() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	// 账号被锁定后倒计时：禁用登录按钮并显示剩余秒数，同时记录剩余时间
	private void startCountDownTimer(int countdownTime, final String user) {
		login_btn.setEnabled(false);
		tv_count_down.setVisibility(View.VISIBLE);

		// The argument is in seconds and CountDownTimer works in milliseconds. For example, 45
		// becomes 45000 ms with a tick every 1000 ms, and the label shows (44S), (43S) and so on.
		timer = new CountDownTimer(countdownTime * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_count_down.setText("(" + millisUntilFinished / 1000
						+ "S)");
				// Saves the remaining seconds together with the current time for this user, so a
				// later check can subtract the time elapsed since this tick.
				LoginUtil.setLoginDownTime(context, (int)(millisUntilFinished/1000),user);

				LoginUtil.setLoginSystemTime(context,System.currentTimeMillis(),user);

			}

			@Override
			public void onFinish() {
				login_btn.setEnabled(true);
				tv_count_down.setVisibility(View.GONE);
				// A stored remaining time of 0 means the user is not locked. Both the error path
				// and the account popup read it that way.
				LoginUtil.setLoginDownTime(context, 0,user);
				LoginUtil.setLoginSystemTime(context,0L,user);
			}
		};
		timer.start();
	}

	/**
	 * Attached before the second watcher on the name field. For the fixed store-mode account it
	 * greys out the auto-login label and stops the checkbox from taking clicks.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			if (s.toString().equals("4008000000")) {
				autoLoginCheck.setClickable(false);
				autologintext.setTextColor(Color.LTGRAY);
			} else {
				autologintext.setTextColor(Color.WHITE);
				autoLoginCheck.setClickable(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}
	};

	/**
	 * Receives login status from UserCenter and maps each status to progress, toast, dismiss or
	 * lockout handling on the host BaseActivity.
	 */
	OnLoginLisener listener = new OnLoginLisener() {

		@Override
		public void onLoginStatusChange(UserCenter.STATUS status) {
			switch (status) {
			case OFF_LINE:
				// The entered credentials are saved for both the offline and online statuses. Only
				// the online status closes the dialog.
				if (password != null) {
					LoginUtil.storingUserInfo(name, password, context);
				}
				LoginUtil.hasLogin(name, context, false);
				((BaseActivity) context).dismissProgressDialog();
				break;
			case ON_LIEN:
				if (password != null) {
					LoginUtil.storingUserInfo(name, password, context);
				}
				LoginUtil.hasLogin(name, context, true);
				((BaseActivity) context).dismissProgressDialog();
				LoginDialog.this.dismiss();
				break;
			case ERROR_ACCOUNT:
				((BaseActivity) context).dismissProgressDialog();
				Toast.makeText(context, R.string.account_error,
						Toast.LENGTH_SHORT).show();
				break;
			case ERROR_PWD:
				((BaseActivity) context).dismissProgressDialog();
				Toast.makeText(context, R.string.password_error,
						Toast.LENGTH_SHORT).show();
				break;
			case ERROR_PWD_NAME:
				((BaseActivity) context).dismissProgressDialog();
				Toast.makeText(context, R.string.authority_error,
						Toast.LENGTH_SHORT).show();
				break;
			case ERROR_FIVE_PWD:
				((BaseActivity) context).dismissProgressDialog();
				final String user = nametext.getText().toString();
				// A lockout lasts 60 seconds unless this user has a saved remaining time. For
				// example, a stored 40 s saved 15 s ago gives 40-15 = 25 s. If the elapsed time
				// has reached the stored value, the full 60 s is used again.
				int loginDownTime = LoginUtil.getLoginDownTime(context,user);
				int countDownTime = 60;
				if(loginDownTime!=0){
					long loginDownSystemTime = LoginUtil.getLoginDownSystemTime(context,user);
					int xiangcha = (int) ((System.currentTimeMillis()-loginDownSystemTime)/1000L);
					if(xiangcha<loginDownTime){
						countDownTime = loginDownTime-xiangcha;

					}

				}

				DialogUtil.showLoginWaitDialog(context, countDownTime,
						new LoginWaitDialog.OnLoginKnownListener() {
							
							@Override
							public void onclik() {
							}
						});
				// Runs alongside the wait dialog and disables the login button until the countdown
				// finishes.
				startCountDownTimer(countDownTime,user);
				break;
			case LOGINING:
				((BaseActivity) context).showProgressDialog();
				break;
			default:
				((BaseActivity) context).dismissProgressDialog();
				break;
			}

		}
	};

	void login() {
		name = nametext.getText().toString();
		password = editText.getText().toString();
		// The checks below run in order, so an empty name or password is reported before any
		// account rules are applied.
		boolean isOP = isEnterStoreMode(name, password);
		if (nametext.getText().toString().equals("")) {
			DialogUtil.showToast(context, R.string.rightcount);
		}
		else if (editText.getText().toString().length() == 0) {
			DialogUtil.showToast(context, R.string.firstpassword);

		} else if (name.startsWith("4008") && !name.equals("4008000000")
				&& !password.equals("")) {
			Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_SHORT).show();

		} else if (name.equals("4008000000") && !password.equals("123456")) {

			Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();

		} else if (isOP) {
			// Store mode saves the flags and starts StoreModeActivity but leaves this dialog open.
			LoginUtil.storingUserInfo(name, password, needSavePsw,
					needAutoLogin, context);
			Toast.makeText(context, "进入卖场模式", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(context, StoreModeActivity.class);
			context.startActivity(intent);
		} else {
			boolean loginResult = LoginUtil.storingUserInfo(name, password,
					needSavePsw, needAutoLogin, context);

			Log.d("TAGS", "storing login status:" + loginResult);
			// The result comes back through listener, which handles the progress display, errors
			// and dismissal.
			UserCenter.getInstance().login(name, password, listener, null);

		}
	}

	public boolean isEnterStoreMode(String name, String password) {
		// True only for the single fixed account and password pair. login() uses it to pick the
		// store-mode branch.
		if (name.equals("4008000000") && password.equals("123456")) {
			return true;
		}
		return false;
	}

	public void initRegitsButton() {
		this.findViewById(R.id.fastRegist).setOnClickListener(

				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();
						// RegisterActivity is opened with the fromLogin extra in both cases,
						// whichever of the two register views was tapped.
						intent.putExtra("fromLogin", true);
						intent.setClass(context, RegisterActivity.class);
						context.startActivity(intent);
					}
				});
		this.findViewById(R.id.tv_register).setOnClickListener(

				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("fromLogin", true);
						intent.setClass(context, RegisterActivity.class);
						context.startActivity(intent);
					}
				});
	}

	public void initReSetPswButton() {
		this.findViewById(R.id.login_forget_pswd).setOnClickListener(

				new View.OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent();
						// The resetPSW extra makes the reset button open RegisterActivity
						// differently from the register buttons.
						intent.putExtra("resetPSW", "忘记密码");
						intent.setClass(context, RegisterActivity.class);
						context.startActivity(intent);
					}
				});

	}

	private void initPopWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.wifi_list,
				null);
		// The popup is as wide as the account row and is shown below it. This local variable is
		// not the popupWindow field.
		final PopupWindow popupWindow = new PopupWindow(this
				.findViewById(R.id.username), account_layout.getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		// Unchecks the arrow when the popup closes, however it is dismissed.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrow.setChecked(false);
			}
		});
		ListView listView = (ListView) view.findViewById(R.id.list);
		List<UserInfoInStorage> userList = LoginUtil.getExistUser(context);
		final ArrayList<String> names = new ArrayList<String>();
		// With no stored users the list shows one empty entry. Picking it sets an empty name.
		if (userList == null) {
			names.add("");
		} else {
			for (UserInfoInStorage user : userList) {
				names.add(user.getUsername());
			}
		}
		PopAdapter adapter = new PopAdapter(context, names);
		listView.setAdapter(adapter);
		// A touch that reaches the popup's root view closes the popup. Returning false does not
		// consume the event.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.showAsDropDown(account_layout);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Setting the text also fires both name watchers. The explicit setInitStatus call
				// below loads stored state even when the picked name is not 11 characters long.
				final String user = names.get(position);
				setLoginUser(user);
				setInitStatus();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Works out the remaining lockout the same way as the error path. A lockout that
				// has already expired is cleared and the button re-enabled. Otherwise only the
				// remaining seconds are counted down, for example 30 stored and 12 elapsed gives
				// 18.
				int loginDownTime = LoginUtil.getLoginDownTime(context,user);
				if (loginDownTime == 0) {
					login_btn.setEnabled(true);
					tv_count_down.setVisibility(View.GONE);
					LoginUtil.setLoginDownTime(context, 0,user);
					LoginUtil.setLoginSystemTime(context,0L,user);
				} else {
					long loginDownSystemTime = LoginUtil.getLoginDownSystemTime(
							context,user);
					int xiangcha = (int) ((System.currentTimeMillis() - loginDownSystemTime) / 1000L);
					if (xiangcha >= loginDownTime) {
						login_btn.setEnabled(true);
						tv_count_down.setVisibility(View.GONE);
						LoginUtil.setLoginDownTime(context, 0,user);
						LoginUtil.setLoginSystemTime(context,0L,user);
					} else {
						startCountDownTimer(loginDownTime-xiangcha, user);
					}
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

				return;
		}});
	}

	/**
	 * Returns false and changes nothing for null. Otherwise it fills the field, moves the cursor
	 * to the end and records the user.
	 */
	private Boolean setLoginUser(String currentUser) {
		if (currentUser == null) {
			return false;
		}
		this.nametext.setText(currentUser);
		this.nametext.setSelection(currentUser.length());
		this.currentUser = currentUser;
		return true;
	}

	private void setCanSavePassword(Boolean canSavePassword) {
		this.savePSW.setChecked(canSavePassword);
	}

	/**
	 * Turning auto-login on also ticks save-password. Turning it off leaves save-password as it
	 * is.
	 */
	private void setCanAutoLogin(Boolean canAutoLogin) {
		this.autoLoginCheck.setChecked(canAutoLogin);
		if(canAutoLogin) this.setCanSavePassword(canAutoLogin);

	}

	private Boolean getAutoLoginStatus(String userName) {
		return false;
	}

	private Boolean getCanSavePswStatus(String userName) {
		return false;
	}

	/**
	 * Moves the cursor to the end only when the password is non-empty.
	 */
	private void setPswShow(String password) {
		this.editText.setText(password);
		if(!(TextUtils.isEmpty(password))){
			this.editText.setSelection(password.length());
		}
	}

	private void initCheckBox() {
		savePSW = (CheckBox) findViewById(R.id.showpassword);
		autoLoginCheck = (CheckBox) findViewById(R.id.autologin);
		autologintext = (TextView) findViewById(R.id.autologintext);
		// Auto-login requires a saved password, so checking it also checks save-password, which in
		// turn sets needSavePsw through that box's listener.
		autoLoginCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean
					isChecked) {
				setNeedAutoLogin(isChecked);
				if(isChecked) setCanSavePassword(isChecked);
			}
		});

		savePSW
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						// Unchecking save-password also unchecks auto-login, keeping the rule that
						// auto-login requires a saved password.
						setNeedSavePsw(isChecked);
						if (!isChecked)
							setCanAutoLogin(isChecked);
					}
				});
	}

	/*
	 * 设置saveSPW/autoLogin复选框初始值， 并且设置password初始显示
	 */
	private void setInitStatus() {
		// Does nothing if the current user has no stored record. The password is filled in when
		// either stored flag is set.
		UserInfoInStorage userInStorage = LoginUtil.getUserByName(currentUser,
				context);
		if(userInStorage == null) return;
		this.setCanAutoLogin(userInStorage.getNeedAutoLogin());
		this.setCanSavePassword(userInStorage.getSavePSW());
		if((userInStorage.getNeedAutoLogin())|(userInStorage.getSavePSW())){
			this.setPswShow(userInStorage.getPassword());
		}
	}

	private void setAutoLogin(String userName, Boolean isCheck) {

	}

	private void setSavePSW(String userName, Boolean isCheck) {

	}
}
