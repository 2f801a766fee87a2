package com.syvovio.superapp.activity.devicelistcontrol;

/**设备排序后再列表界面 保存排序界面，如果和现在界面不一致，需要提醒用户是否保存，如果用户选择不保存，则退出页面，如果选择保存，则调用
 * 保存排序接口，所以需要此监听，记录当前的页面状态，和 中心保存的状态是否一致
 */
public interface ReorderListener {

    //reorder 需要保存的状态的时候 需要更新此状态
    public void saveStatus(boolean status);
}
