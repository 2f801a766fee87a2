/*
 * Process-wide singleton countdown. timeCount schedules a task every second on one shared Timer;
 * each tick sends the current count to an optional Handler as a SETTIME message and then
 * decrements it. When a tick finds the count at 1, every registered listener runs on the Timer
 * thread and the task cancels itself. With a count of 60, the messages carry 60 down to 1 and the
 * listeners fire about 60 s after start. The count is static and the task leaves it at 1, so
 * setCountTime must be called before each new countdown.
 */
package com.syvovio.superapp.location;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeCountDown {
    private Timer timer = new Timer();
    private MyTimeTask timerTask;
    public static final int SETTIME = 0;
    private Handler mHandler ;
    private static int countTime =60;
    private List<TimeCountListener> mTimeCountListenerList = new CopyOnWriteArrayList<>();

    private static TimeCountDown instance;

    public static TimeCountDown getInstance() {
        synchronized (TimeCountDown.class) {
            if (instance==null){
                instance = new TimeCountDown();
            }
        }
        return instance;
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so any running task is cancelled and a new
     * one is created before scheduling.
     */
    public void timeCount(){
        if (timer != null) {
            if (timerTask!=null) timerTask.cancel();
            timerTask = new MyTimeTask();
        }
        timer.scheduleAtFixedRate(timerTask, 1000, 1000);
    }
    class MyTimeTask extends TimerTask{

        @Override
        public void run() {
            if (mHandler!=null) {
                Message msg = mHandler.obtainMessage();
                msg.what = SETTIME;
                msg.arg1 = countTime;
                mHandler.sendMessage(msg);
            }
            if(countTime > 1) {
                countTime--;
            }else{
                // CopyOnWriteArrayList lets a listener unregister itself during this loop without
                // a ConcurrentModificationException.
                for (TimeCountListener listener:mTimeCountListenerList) {
                    listener.onFinshTimeCount();
                }
                timeCancel();
            }
        }
    }

    /**
     * Only the current task is cancelled; the Timer thread stays alive for the next countdown.
     */
    public void timeCancel(){
       timerTask.cancel();
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public static void setCountTime(int countTime) {
        TimeCountDown.countTime = countTime;
    }
    public static int getCountTime() {
        return countTime;
    }

    public interface TimeCountListener{
        void onFinshTimeCount();
    }

    /**
     * Duplicates are detected with equals, so the same listener object is added only once.
     */
    public void registerTimeCountListener(TimeCountListener listener) {
        if(!mTimeCountListenerList.contains(listener))
            mTimeCountListenerList.add(listener);
    }
    public void unRegisterTimeCountListener(TimeCountListener listener) {
        if(mTimeCountListenerList.contains(listener))
            mTimeCountListenerList.remove(listener);
    }

}
