/*
 * Shows Bluetooth devices found by a scan as icons scattered at random non-overlapping spots over
 * the screen, or a no-gateway message instead. The host activity, cast to ScanBluetoothActivity,
 * feeds scan results through deviceListChanged, sets the gateway flag with setGateway and empties
 * the view with clearDeviceList. Each device number is mapped to a product type through the shared
 * child-type map filled by BluetoothDeviceAddManualFragment. Tapping a placed device asks the
 * activity to send a bind command for it.
 */
package com.syvovio.superapp.binddevice.light;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syvovio.light.R;
import com.syvovio.superapp.binddevice.bean.Children;
import com.syvovio.superapp.binddevice.log.XLog;
import com.syvovio.superapp.binddevice.router.Router;
import com.syvovio.superapp.binddevice.utils.AppDataUtils;
import com.elvalio.net.imageview.NetImageView;

import java.util.ArrayList;
import java.util.List;

/***************
 * 蓝牙设备绑定 查找蓝牙设备
 ***************/
public class FindBluetoothDeviceFragment extends Fragment {


    private AbsoluteLayout deviceContainer;
    private RelativeLayout rlHasGateway;
    private TextView tvNoGateway;
    /**
     * Top-left positions of the device views already placed, used by the overlap check; it is null
     * until onCreateView runs.
     */
    private List<Location> list;

    private Boolean hasGateway=false;

    /**
     * These defaults stay in use only when no activity is attached at view creation.
     */
    private int screenWidth = 1080;
    private int screenHeight = 1920;

    private List<DeviceFund> devices=new ArrayList<>();

    /**
     * Set at the end of onCreateView, after the views it guards have been found.
     */
    private Boolean isCreated=false;

    public FindBluetoothDeviceFragment() {

    }

    /**
     * 有无网关
     */
    void setGateway(Boolean isGateway){
        // Before the view exists the flag is only stored, and onCreateView applies it.
        hasGateway=isGateway;
        if (isCreated){
            viewShowManage();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_find_bluetooth_device, null);

        //存放生成的设备及其位置
        list = new ArrayList<>();

        //获取屏幕宽高
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        deviceContainer = rootView.findViewById(R.id.container);
        rlHasGateway=rootView.findViewById(R.id.rl_has_gateway);
        tvNoGateway=rootView.findViewById(R.id.tv_no_gateway);

        // Applies whatever gateway flag was set before the view existed.
        viewShowManage();



        rootView.findViewById(R.id.cannot_find).setOnClickListener(v -> Router.newIntent(getActivity())
                .to(BluetoothDevNoFoundResonActivity.class).launch());

        isCreated=true;
        return rootView;
    }

    private void viewShowManage(){
        if (hasGateway){
            rlHasGateway.setVisibility(View.VISIBLE);
            tvNoGateway.setVisibility(View.GONE);
        }else {
            tvNoGateway.setVisibility(View.VISIBLE);
            rlHasGateway.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * 添加蓝牙设备
     */
    public void deviceListChanged(String devNumber) {
        // Characters 8 and 9 of the device number form the type id, so the number must have at
        // least ten characters; unknown types are dropped without showing anything.
        Children children=AppDataUtils.getInstance().allChildDevMap.get(devNumber.substring(8, 10));
        if (children == null)
            return;
        DeviceFund fund=new DeviceFund(devNumber);
        fund.name=children.getName();
        // The device-specific icon is shown when present, otherwise the product's general icon.
        fund.imgUrl=TextUtils.isEmpty(children.getDevIcon())?children.getIcon():children.getDevIcon();
        fund.icon=children.getIcon();
        devices.add(fund);
        addDevView(fund);
    }


    private void addDevView(DeviceFund fund) {
        View devStateView = LayoutInflater.from(getContext()).inflate(R.layout.item_bluetooth_device, null);
        NetImageView productImg=devStateView.findViewById(R.id.product_img);
        TextView deviceName=devStateView.findViewById(R.id.device_name);
        devStateView.setOnClickListener(v -> {
            if (getActivity() != null) {
                // Types 40 to 43 get a hint to wake the switch first, because the bind command is
                // sent right after the toast either way.
                String uuid=fund.uuid.substring(8, 10);
                if("40".equals(uuid)||"41".equals(uuid)||"42".equals(uuid)||"43".equals(uuid)){
                    ((ScanBluetoothActivity) getActivity()).showToastLong("因开关为低功耗设备，添加开关时，需先单击开关进行唤醒");
                }
                ((ScanBluetoothActivity) getActivity()).sendBindCommand("2", fund.uuid,fund.name);
            }

        });

        productImg.loadImageNoLoadingImage(fund.imgUrl);
        deviceName.setText(fund.name);
        //测量控件宽高
        devStateView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //获取当前view的高度
        int viewHeight = devStateView.getMeasuredHeight();
        //获取当前view的宽度
        int viewWidth = devStateView.getMeasuredWidth();

        // x falls in 100 up to screenWidth - viewWidth - 200; for example, a width of 1080 and a
        // view 200 wide give 100 to 679. y falls in 200 up to screenHeight - viewHeight - 600, for
        // example 200 to 1079 for a height of 1920 and a view 240 tall.
        int x = (int) (Math.random() * (screenWidth - viewWidth - 300) + 100);
        int y = (int) (Math.random() * (screenHeight - viewHeight - 800) + 200);

        //处理机制坐标位置不重叠
        int count = 0;

        // With nothing placed yet, the first candidate is taken without any check.
        boolean isOverLap = list.size() == 0 ? false : true;
        while (isOverLap) {
            // After 100 rejected candidates the view is placed at the last candidate, even if it
            // overlaps a placed view.
            if (++count > 100) break;

            boolean xLeft = false;
            boolean xRight = false;
            boolean yTop = false;
            boolean yButton = false;

            boolean isrepeat = false;

            for (int i = 0; i < list.size(); i++) {

                // A candidate clashes when it lies within one view width left or right of a placed
                // view and within one view height above or below it; the current view's size is
                // used for every placed view.
                xLeft = (x >= (list.get(i).x - viewWidth) && x <= list.get(i).x);
                xRight = (x <= (list.get(i).x + viewWidth) && x >= list.get(i).x);
                yButton = (y >= list.get(i).y && y <= (list.get(i).y + viewHeight));
                yTop = (y <= list.get(i).y && y >= (list.get(i).y - viewHeight));

                if ((xLeft || xRight) && (yTop || yButton)) {
                    isrepeat = true;
                }
            }
            if (isrepeat) {
                x = (int) (Math.random() * (screenWidth - viewWidth - 300) + 100);
                y = (int) (Math.random() * (screenHeight - viewHeight - 800) + 200);
            } else {
                break;
            }
        }

        AbsoluteLayout.LayoutParams locationParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);

        deviceContainer.addView(devStateView, locationParams);

        // The position is recorded only after the view is added, so later devices avoid it.
        list.add(new Location(x, y));

    }


    /**
     * Each field is null-checked because the host may call this before onCreateView has created
     * the list and container.
     */
    public void clearDeviceList() {
        XLog.d("--clearDeviceList--");
        if (devices != null) {
            devices.clear();
        }
        if (deviceContainer != null) {
            deviceContainer.removeAllViews();
        }
        if (list != null) {
            list.clear();
        }
    }


    /**
     * Top-left corner in container pixels, the same x and y passed to AbsoluteLayout.
     */
    public class Location {
        public int x, y;

        public Location(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public class DeviceFund{
        /**
         * The full device number, from which the click handler takes the same two type characters
         * as deviceListChanged.
         */
        String uuid;
        String name;
        String imgUrl;
        String icon;

        DeviceFund(String uuid){
            this.uuid=uuid;
        }
    }

}
