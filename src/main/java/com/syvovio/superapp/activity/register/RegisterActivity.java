/*
 * Runs a two-page flow that either registers a phone account or resets a forgotten password,
 * chosen from the launching intent's extras. Page one (RegistFirst) checks whether the phone
 * number exists, requests an SMS code and submits it, and page two (RegistSecond) collects the new
 * password. The fragments report user actions through callbacks that call UserCenter with one
 * shared OnUserEditLisener, and that listener's results move the pager, run the SMS countdown and
 * finish the activity. The flags isRegist, isPhoneReady, timeout and sentSMS are shared between
 * the listener callbacks and the countdown thread.
 */
package com.syvovio.superapp.activity.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.BaseActivity;
import com.syvovio.superapp.usercenter.LoginUtil;
import com.syvovio.superapp.usercenter.OnUserEditLisener;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.syvovio.superapp.widget.MainViewPager;
import com.elvalio.net.networkstatus.NetworkStatus;
import com.elvalio.net.networkstatus.NetworkStatusManager;

import java.util.ArrayList;

public class RegisterActivity extends BaseActivity {
    TextView textview;
    private MyAdapter adapter;
    private ArrayList<Fragment> fragmentList;
    private MainViewPager regist_viewPager;
    RegistFirst firstRegist;
    RegistSecond secondRegist;


    private ImageView backarrow;
    /**
     * True for register mode and false for reset-password mode; it is set in setTitle and read by
     * the phone-check callback, the title listener and onRegister to pick the UserCenter call.
     */
    private boolean isRegist;
    OnUserEditLisener listener;
    /**
     * Seconds left on the SMS button during a countdown; it is decremented once per tick and put
     * back to 60 when the countdown ends.
     */
    int timeRest = 60;
    // 本界面文案为注册界面还是忘记密码界面
    private boolean isFromLoginDialog = false;
    private boolean isPhoneReady = false;

    /**
     * Polled by the countdown thread after each one-second sleep; setting it true makes the thread
     * stop early and post the reset message.
     */
    private boolean timeout = false;
    /**
     * True from a successful SMS request until the countdown's reset message runs, so the
     * phone-check callback can tell whether a countdown is in progress.
     */
    private boolean sentSMS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise the framework rejects
        // the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register_activity);
        // 初始化viewpager
        InitViewPager();
        // 设置返回按钮
        setBackArrow();
        // 初始化监听器
        initListener();
        setTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 设置标题栏文案
     */
    public void setTitle() {
        textview = (TextView) this.findViewById(R.id.regist_title);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            isFromLoginDialog = bundle.getBoolean("fromLogin");
            if (isFromLoginDialog) {
                isRegist = true;
                //设置注册界面为注册模式
                firstRegist.setRegist(isRegist);
            } else {
                String str = bundle.getString("resetPSW");
                if (str != null && !str.equals("")) {
                    isRegist = false;
                    //设置忘记密码为重置密码模式
                    firstRegist.setRegist(isRegist);
                    textview.setText(str);
                    // Reset mode marks the agreement as already read and passes a callback that
                    // hides the agreement area, since no agreement applies to a password reset.
                    firstRegist.setHasAnnounceReaded(true);
                    // 在回调里隐藏协议区域
                    firstRegist.setReset(new RegistFirst.OnResetPsw() {
                        @Override
                        public void onResetPws(LinearLayout announce) {
                            announce.setVisibility(View.GONE);
                        }
                    });
                }
            }
        } else {
            isRegist = true;
            //设置注册界面为注册模式
            firstRegist.setRegist(isRegist);
        }

    }


    /**
     * 初始化监听
     */
    public void initListener() {

        listener = new OnUserEditLisener() {
            @Override
            public void onGetSms(String phonenum, boolean success) {
                if (success == true) {
                    sentSMS = true;
                    timeout = false;
                    DialogUtil.showToast(RegisterActivity.this, R.string.receivesms);
                    // A Handler created without a Looper binds to the thread running onGetSms, so
                    // the tick messages from the worker thread are handled on that thread, where
                    // the fragment's views can be updated.
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 0:
                                    // Message 0 ends the countdown whether it ran its full length
                                    // or stopped early, restoring the counter, the flag and the
                                    // button label.
                                    timeRest = 60;
                                    sentSMS = false;

                                    if (firstRegist != null) {
                                        firstRegist.enableSMS();
                                        firstRegist.setText(getString(R.string.identifying_code));
                                    }
                                    break;

                                case 1:
                                    timeRest--;
                                    // Example: the first tick turns 60 into 59 and shows "59 S";
                                    // after all 60 ticks the label reads "0 S" until message 0
                                    // restores the normal label.
                                    firstRegist.setText(timeRest + " S");
                                    break;

                                default:
                                    break;
                            }
                        }
                    };

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Sends at most 60 ticks, one per second. When timeout is seen the
                            // loop breaks without sending that tick, and message 0 is still sent
                            // afterwards.
                            for (int i = 0; i < 60; i++) {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (timeout) {
                                    break;
                                }

                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                            Message message1 = new Message();
                            message1.what = 0;
                            handler.sendMessage(message1);
                        }
                    }).start();
                } else {
                    // On failure the toast depends on whether the device is offline, and in both
                    // cases the SMS button is enabled again so the user can retry.
                    NetworkStatus status = NetworkStatusManager.getInstance().getNetworkStatus();
                    switch (status) {
                        case OFF:
                            DialogUtil.showToast(RegisterActivity.this, R.string.connectionerror);
                            firstRegist.enableSMS();
                            break;
                        default:
                            DialogUtil.showToast(RegisterActivity.this, R.string.retry);
                            firstRegist.enableSMS();
                            break;
                    }
                }
            }

            @Override
            public void onPwdChange(String phonenum, boolean success) {
                if (success == true) {
                    LoginUtil.storingUserInfo(phonenum, secondRegist.getPassword(), RegisterActivity.this);
                    LoginUtil.hasLogin(phonenum, RegisterActivity.this, true);
                    // finish is called before the toast, and the toast still uses this activity as
                    // its context.
                    finish();
                    DialogUtil.showToast(RegisterActivity.this, R.string.resetpsw);
                } else {
                    DialogUtil.showToast(RegisterActivity.this, R.string.resetpswagin);
                }
            }

            @Override
            public void onRegisterLisener(String phonenum, boolean success) {
                if (success != true) {
                    DialogUtil.showToast(RegisterActivity.this, R.string.registfailed);
                } else {
                    // UserCenter reports a registration from a thread of its own
                    runOnUiThread(() -> {
                        LoginUtil.storingUserInfo(phonenum, secondRegist.getPassword(), RegisterActivity.this);
                        finish();
                        DialogUtil.showToast(RegisterActivity.this, R.string.registsuccess);
                    });
                }
            }

            @Override
            public void onCheckPhoneExist(String msg, int result) {
                if (result == 0) {
                    if (isRegist) {
                        isPhoneReady = true;
                        // Equivalent to timeout = sentSMS: if a countdown is running, the thread
                        // is told to stop at its next tick, and its closing message 0 then
                        // restores the button again.
                        timeout = false | sentSMS;
                        sentSMS = false;
                        firstRegist.enableSMS();
                        firstRegist.clearText();
                        firstRegist.setPhoneReady(isPhoneReady);
                        firstRegist.checkReady(true);

                    } else {
                        isPhoneReady = false;
                        timeout = false;
                        sentSMS = false;
                        firstRegist.reminder(isRegist);
                        firstRegist.setPhoneReady(isPhoneReady);
                    }
                } else if (result == 1) {
                    if (!isRegist) {
                        isPhoneReady = true;
                        firstRegist.enableSMS();
                        firstRegist.clearText();
                        timeout = false | sentSMS;
                        sentSMS = false;
                        firstRegist.checkReady(isPhoneReady);
                        // 重置密码的时候手机号存在则应该往下走
                        firstRegist.setPhoneReady(isPhoneReady);

                    } else {
                        isPhoneReady = false;
                        timeout = false;
                        sentSMS = false;
                        firstRegist.reminder(isRegist);
                        // 注册的时候手机号已存在则不应该往下走
                        firstRegist.setPhoneReady(isPhoneReady);
                    }

                } else {
                    firstRegist.connectionError();
                }


            }

            @Override
            public void onCheckAuthcode(String msg, int result) {
                if (result == 1) {
                    // The second page gets the mode only now, just before it is shown.
                    secondRegist.setRegist(isRegist);
                    regist_viewPager.setCurrentItem(1);
                } else if (result == 0) {
                    DialogUtil.showToast(RegisterActivity.this, R.string.wrongsms);
                } else {
                    DialogUtil.showToast(RegisterActivity.this, R.string.connectionerror);
                }
                dismissProgressDialog();
            }

            @Override
            public void onPwdChangeByphone(String arg0, boolean arg1) {
                if (arg1 == true) {
                    LoginUtil.storingUserInfo(arg0, secondRegist.getPassword(), RegisterActivity.this);
                    LoginUtil.hasLogin(arg0, RegisterActivity.this, false);
                    finish();
                    DialogUtil.showToast(RegisterActivity.this, R.string.resetpsw);
                } else {
                    DialogUtil.showToast(RegisterActivity.this, R.string.resetpswagin);
                }
            }

            @Override
            public void onBindNewPhone(int result, String phone) {

            }
        };
    }

    /**
     * 初始化viewpager，忘记密码和注册才使用
     */
    public void InitViewPager() {
        regist_viewPager = (MainViewPager) this.findViewById(R.id.regist_ViewPager);
        fragmentList = new ArrayList<Fragment>();
        firstRegist = new RegistFirst();
        firstRegist.setClicked(new RegistFirst.OnNextBtnClicked() {

            @Override
            public void onNextClicked(String phoneNum, String code) {
                // The dialog shown here is dismissed in onCheckAuthcode whatever the result.
                showProgressDialog();
                UserCenter.getInstance().checkAuthcode(phoneNum, code, listener);
            }

            @Override
            public void onGetSmsClicked(String phonenum) {
                UserCenter.getInstance().getSMS(phonenum, listener);
            }

            @Override
            public void onRegistJudged(String phone) {
                UserCenter.getInstance().checkPhoneExist(phone, listener);
            }

        });
        secondRegist = new RegistSecond();
        secondRegist.setCancel(new RegistSecond.OnBtnCliked() {
            @Override
            public void cancel() {
                regist_viewPager.setCurrentItem(0);
            }

            @Override
            public void onRegister(String password) {
                if (isRegist) {
                    UserCenter.getInstance().register(firstRegist.getPhoneNum(), firstRegist.getAuthCode(), password, listener);
                } else {
                    UserCenter.getInstance().changePwdByPhone(firstRegist.getPhoneNum(), firstRegist.getAuthCode(), password, listener);
                }

            }
        });
        fragmentList.add(firstRegist);
        fragmentList.add(secondRegist);

        adapter = new MyAdapter(getSupportFragmentManager(), fragmentList);
        regist_viewPager.setAdapter(adapter);
        regist_viewPager.setCurrentItem(0);
        regist_viewPager.setOnPageChangeListener(new MyListner());
    }

    public void setBackArrow() {
        backarrow = (ImageView) this.findViewById(R.id.registgoback);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the password page returns to the phone page, and going back from
                // the phone page closes the activity; onKeyDown gives the hardware back key the
                // same behaviour.
                if (regist_viewPager.getCurrentItem() == 1) {
                    regist_viewPager.setCurrentItem(0);
                } else {
                    finish();
                }

            }
        });

    }

    /**
     * Serves fragments from the list it was given, so its page count and order are exactly the
     * list's.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        int position;
        ArrayList<Fragment> list;

        public MyAdapter(FragmentManager fm, ArrayList<Fragment> list2) {
            super(fm);
            list = list2;
        }

        @Override
        public Fragment getItem(int position) {
            // Records the last position the pager asked to build, which is what getCurrentItem
            // returns, not necessarily the page on screen.
            this.position = position;
            boolean isFirstPage = list.get(position) instanceof RegistFirst;
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        public int getCurrentItem() {
            return position;
        }
    }

    public class MyListner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            switch (index) {
                case 0:
                    if (isRegist) {
                        textview.setText(R.string.register);
                    } else {
                        textview.setText(R.string.login_forget_pswd);
                    }


                    break;
                case 1:
                    if (isRegist) {
                        textview.setText(R.string.creat_pswd);
                    } else {
                        textview.setText(R.string.login_forget_pswd);
                    }


                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.register, menu);
        return true;
    }


    @Override
    public void onNetworkStatusChange(NetworkStatus status) {
        // Whenever the network comes back in any non-OFF state, the first page re-runs its phone
        // availability check; an OFF status does nothing here. The base class is notified in both
        // cases.
        if (firstRegist != null) {
            switch (status) {
                case OFF:

                    break;
                default:

                    firstRegist.checkphoneavailable();


                    break;
            }
        }
        super.onNetworkStatusChange(status);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down back event on page 1 is consumed, sending the user to page 0; every
        // other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (regist_viewPager.getCurrentItem() == 1) {
                regist_viewPager.setCurrentItem(0);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
