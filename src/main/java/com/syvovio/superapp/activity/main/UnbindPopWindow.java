/*
 * Full-screen popup of actions for one device: confirmed unbind, move room, device settings, share
 * and cancel, each of which dismisses it. Move room and settings do nothing themselves; they pass
 * command codes 148 and 146 to the onButtonClickLisener given to the constructor. Share calls the
 * onShareClickListener set through setShareClickListener. Unbind sends the owner cid, device SN,
 * the constructor's cid and request type to the bind manager, which reports to the RequestListener
 * from setUnbindListener.
 */
package com.syvovio.superapp.activity.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.syvovio.light.R;
import com.syvovio.superapp.activity.Device;
import com.syvovio.superapp.activity.devicelistcontrol.DeviceListManager;
import com.syvovio.superapp.upgrade.UpdateService;
import com.syvovio.superapp.usercenter.UserCenter;
import com.syvovio.superapp.utility.DialogUtil;
import com.ralrazo.bindmananger.DeviceBindMananger;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;

/**
 * 设备操作弹出框：移动房间、解绑、设备设置、分享
 */
public class UnbindPopWindow extends PopupWindow {

    private View mMenuView;


    /**
     * Stays null unless setUnbindListener is called, and is passed to the bind manager as it is.
     */
    RequestListener listener = null;
    Activity context;
    RequestType requestType;
    Device device ;
    private String cid;
    private onShareClickListener mShareClickListener;
    public UnbindPopWindow(Activity activity, String cid, RequestType requestType, Device device, onButtonClickLisener if_lis) {
        super(activity);
        this.context = activity;
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popwindow_unbind, null);
        this.cid = cid;
        this.device = device;
        this.requestType = requestType;
        // init runs before lis is assigned; this works only because lis is read inside click
        // handlers, not during init.
        init();
        lis = if_lis;
    }
    public void setShareClickListener(onShareClickListener listener) {
        mShareClickListener = listener;
    }
    public void setUnbindListener(RequestListener requestListener) {
        listener = requestListener;
    }
    void init() {
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 0xffffff has alpha 0, so the popup's background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        this.setBackgroundDrawable(dw);
        mMenuView.findViewById(R.id.unbind).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content =  getContentView().getContext().getString(R.string.data_collection_unbind_sence_sure);
                String ok = getContentView().getContext().getString(R.string.suer_food);
                String cal = getContentView().getContext().getString(R.string.canl_gesture);
                // Unbinding waits for the confirm button of this dialog; the cancel action is
                // null.
                DialogUtil.showNeedUpgradeDialog(getContentView().getContext(), content, ok, cal,new UpdateService.OnDialogClickListener() {
                    @Override
                    public void onClick() {
                        unbind();
                        UnbindPopWindow.this.dismiss();
                    }
                },null);
            }
        });
        mMenuView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnbindPopWindow.this.dismiss();
            }
        });
        mMenuView.findViewById(R.id.move_room).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lis.sendMessage(148);
                UnbindPopWindow.this.dismiss();
            }
        });
        Button button = (Button)(mMenuView.findViewById(R.id.setDeviceProperty));

        // The settings button is shown for the listed types and hidden for EGGBOX; any other type
        // keeps the visibility from the layout.
        switch (device.getType()) {
            case AIRCONDITION:
                button.setVisibility(View.VISIBLE);
                break;
            case FRIDGE:
                button.setVisibility(View.VISIBLE);
                break;
            case SMARTSOCKET:
                button.setVisibility(View.VISIBLE);
                break;
            case AIRCLEANER:
                button.setVisibility(View.VISIBLE);
                break;
            case AIRCONDITION_CONTROL:
                button.setVisibility(View.VISIBLE);
                break;
            case iBOX:
                button.setVisibility(View.VISIBLE);
                break;
            case EGGBOX:
                button.setVisibility(View.GONE);
                break;
            case WASHER:
                button.setVisibility(View.VISIBLE);
                break;
            case WATERPURIFIER:
                button.setVisibility(View.VISIBLE);
                break;
            case SMARTCOOKER:
                button.setVisibility(View.VISIBLE);
                break;
            case HEATER:
                button.setVisibility(View.VISIBLE);
                break;
            case HEALTH_BOX:
                button.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lis.sendMessage(146);
                UnbindPopWindow.this.dismiss();
            }
        });
        mMenuView.findViewById(R.id.share_device).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setShareClickListener must be called before this button is tapped, since
                // mShareClickListener starts as null.
                mShareClickListener.onShareClick();
                UnbindPopWindow.this.dismiss();
            }
        });
    }


    void unbind() {
        // The model comes from the device-list entry with the same ID, or "" if the list has none;
        // the lookup runs twice.
        String acmodel = DeviceListManager.getDeviceByID(device.getDeviceID()) == null ? "" : DeviceListManager.getDeviceByID(device.getDeviceID()).getAcmodel();
        // For TV devices the type name "TV" is passed where other devices pass their model.
        if (device.getType().name().equals("TV")) {
            DeviceBindMananger.getBindManager(context).unBindDevice(UserCenter.getInstance()
                .getUserInfo().getCid(), device.getSn(), cid, requestType,listener,  device.getType().name());
        }
        else
            DeviceBindMananger.getBindManager(context).unBindDevice(UserCenter.getInstance()
                .getUserInfo().getCid(), device.getSn(), cid, requestType,listener, acmodel);
    }
    /**
     *  显示分享的页面
     */
    public interface onShareClickListener{
        void onShareClick();
    }

    /**
     * Receives the popup's command codes: 148 for move room and 146 for device settings.
     */
    public interface onButtonClickLisener {
        void sendMessage(int cmd);
    }

    onButtonClickLisener lis;
}
