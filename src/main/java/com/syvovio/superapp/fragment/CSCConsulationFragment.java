/*
 * Runs a text chat with an automated helper: a greeting row is shown first, and each non-empty
 * message the user sends is added to mDataArrays as a user row. The same text is then posted as
 * the "ques" parameter of the "consult/getAnsByKey" request. Replies come back through a
 * RequestListener and are added as robot rows by reloadData, which also refreshes the
 * OnLineQAAdapter and scrolls to the newest row. The list, the adapter and userName are shared
 * state that onCreateView sets up in order, so a send works only after initData has built the
 * adapter and initUserInfo has chosen the display name.
 */
package com.syvovio.superapp.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.accountsetting.support.AutoReplyEntity;
import com.syvovio.superapp.activity.accountsetting.support.OnLineQAAdapter;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.usercenter.UserInfo;
import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.AppData;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;
import com.elvalio.net.imageview.PortraitImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CSCConsulationFragment extends Fragment implements View.OnClickListener {

    private ListView CSCChatListView;
    private EditText CSCChatEditText;
    private Button CSCSend;
    /**
     * Rows in display order, shared with OnLineQAAdapter; every add or remove after the adapter
     * exists is followed by notifyDataSetChanged so the ListView stays in step.
     */
    private List<AutoReplyEntity> mDataArrays = new ArrayList<AutoReplyEntity>();
    private OnLineQAAdapter mAdapter;
    private static final int COUNT = 1;
    private String[] msgArray = new String[]{"您好，我是CHIQ，请问有什么需要帮助的吗？"};
    /**
     * Evaluated when the fragment object is constructed, so the greeting carries the creation time
     * rather than the time the view is shown.
     */
    private String[] dataArray = new String[]{getDate()};
    /**
     * Taken from the hosting activity's intent extra "imgUrl" and attached to every row that
     * reloadData adds, user and robot rows alike.
     */
    private String imgUrl;
    /**
     * Display name for the user's own rows; it stays null until initUserInfo runs at the end of
     * onCreateView.
     */
    private String userName;
    private String hostName = "机器人";
    private PortraitImageView protrait;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The init steps run in this order because views must be found before listeners and the
        // adapter are attached to them.
        View view = inflater.inflate(R.layout.csc_tab_consulation, container, false);
        initView(view);
        initEvent();
        initData();
        initUserInfo();
        return view;
    }

    private void initView(View view) {
        imgUrl = getActivity().getIntent().getStringExtra("imgUrl");
        CSCChatEditText = (EditText) view.findViewById(R.id.csc_consulation_edittext);
        CSCSend = (Button) view.findViewById(R.id.csc_consulation_send);
        CSCChatListView = (ListView) view.findViewById(R.id.csc_onlineqa_listview);
    }

    private void initEvent() {
        CSCSend.setOnClickListener(this);
        // A tap and any focus change, gained or lost, both move the input box to the bottom of the
        // visible window so it stays above the soft keyboard.
        CSCChatEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ZN--------", "调用onclick");
                ChangeInputPosition();
            }
        });
        CSCChatEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("ZN--------", "调用onFocusChange" + ",hasFocus=" + hasFocus);
                ChangeInputPosition();
            }
        });
    }

    private void initData() {
        AutoReplyEntity entity = new AutoReplyEntity();
        entity.setDate(dataArray[0]);
        entity.setName("机器人");
        // true marks a robot row; send adds the user's rows with false.
        entity.setMsgType(true);
        entity.setText(msgArray[0]);
        mDataArrays.add(entity);
        mAdapter = new OnLineQAAdapter(getActivity(), mDataArrays);
        CSCChatListView.setAdapter(mAdapter);
    }

    /**
     * 获取当前日期
     */
    private String getDate() {
        // Fields are not zero-padded, and the month is Calendar.MONTH plus one because Calendar
        // counts months from zero; March at 9:07 gives "3" for the month and "9:7" for the time.
        Calendar c = Calendar.getInstance();
        String year = String.valueOf(c.get(Calendar.YEAR));
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + mins);
        return sbBuffer.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csc_consulation_send://send
                send();
                break;

            default:
                break;
        }

    }

    private void send() {
        // The text is trimmed before the emptiness check, so input made only of spaces shows the
        // warning toast instead of being sent.
        String contString = CSCChatEditText.getText().toString().trim();
        //判断输入的内容
        if (contString.trim().length() > 0) {
            reloadData(contString, false, userName);   //界面传送内容
            // getReply reads the question straight from the input box, so it must run before the
            // box is cleared on the next line; swapping the two would send an empty question.
            getReply();     //请求机器人写回内容
            CSCChatEditText.setText("");    //清空输入框
        } else {
            Toast.makeText(getActivity(), "输入内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    //动态加载消息内容
    private void reloadData(String message, boolean msgType, String name) {
        String datetime = getDate();    //加载时间
        AutoReplyEntity entity = new AutoReplyEntity();
        entity.setDate(datetime);
        entity.setName(name);
        entity.setMsgType(msgType);
        // Both spellings of the HTML line break become newline characters; any other markup is
        // left as it is.
        message = message.replace("<br />", "\n");
        message = message.replace("<br/>", "\n");
        entity.setText(message);
        entity.setImgUrl(imgUrl);
        mDataArrays.add(entity);
        // After the adapter learns of the new row, the list is scrolled to position getCount() - 1
        // so the newest message is visible.
        mAdapter.notifyDataSetChanged();

        //加载页面总是到底部
        CSCChatListView.setSelection(CSCChatListView.getCount() - 1);
    }

    private void getReply() {
        RequestWrapper requestWrapper = new RequestWrapper(RequestType.SUPERAPP);
        requestWrapper.setAction("consult/getAnsByKey");
        // Reads the live input text, which send has not yet cleared at this point.
        requestWrapper.setParam("ques", CSCChatEditText.getText().toString());
        HttpNetWork.getInstance().requestData(requestWrapper, new RequestListener() {
            @Override
            public void onResponse(ResponseWrapper responseWrapper) {
                // Any exception while reading the response, such as a missing appservice or code,
                // is caught and no row is added.
                try {
                    String responseCode = responseWrapper.getAppservice().getCode();
                    // Code "1000" gives one robot row for each entry of the data list, in list
                    // order; "1001" and every other code show the same fixed no-information row.
                    if (responseCode.equals("1000")) {
                        List appDataList = responseWrapper.getAppservice().getDataList();
                        for (int i = 0; i < appDataList.size(); i++) {
                            AppData appData = (AppData) appDataList.get(i);
                            reloadData(appData.getAnswer().toString(), true, hostName);
                        }
                    } else if (responseCode.equals("1001")) {
                        reloadData("无相关信息", true, hostName);
                    } else {
                        reloadData("无相关信息", true, hostName);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorResponse() {
                Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                // No reply row is added on this path, so the last row is the user's message that
                // send just added; rows [greeting, question] become [greeting].
                mDataArrays.remove(mDataArrays.size() - 1);//去除掉之前显示的信息
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    // 将输入框放到当前可见区域的底部
    private void ChangeInputPosition() {
        Rect outRect = new Rect();
        Rect outRect1 = new Rect();
        Rect editText = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        getActivity().getWindow().getDecorView().getLocalVisibleRect(outRect1);
        CSCChatEditText.getLocalVisibleRect(editText);
        // Height of the part of the input box that is currently visible.
        int etHeight = editText.bottom - editText.top;
        // 能显示的最大区域，键盘弹出之前是outRect.bottom的值，在键盘弹出时outRect1.bottom仍是键盘弹出之前的值，但outRect.bottom发生了变化，在非全屏的情况下outRect.bottom比outRect1.bottom小，在全屏的情况下相等
        int ff = Math.min(outRect1.bottom, outRect.bottom);
        // The box keeps its height and is laid out from the left edge up to the visible bottom;
        // with ff at 1200 and a 100-pixel box it spans top 1100 to bottom 1200.
        int left = 0;
        int top = ff - etHeight;
        int right = editText.right;
        int bottom = ff;
        CSCChatEditText.layout(left, top, right, bottom);
    }

    public void initUserInfo() {
        UserInfo userInfo = UserCenter.getInstance().getUserInfo();
        Log.d("进状态监听", "开始");
        // Name preference is nickname, then user name, then masked phone, with email as the last
        // fallback even when it is empty.
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            userName = userInfo.getNickName();
        } else if (!TextUtils.isEmpty(userInfo.getUserName())) {
            userName = userInfo.getUserName();
        } else if (!TextUtils.isEmpty(userInfo.getPhone())) {
            String phone = userInfo.getPhone();
            // Expects at least 11 characters and keeps the first three and last four; the 11-digit
            // phone 13800001234 becomes 138****1234.
            String phone1 = phone.substring(0, 3);
            String phone2 = phone.substring(7, 11);
            userName = phone1 + "****" + phone2;
        } else {
            userName = userInfo.getEmail();
        }
    }
}
