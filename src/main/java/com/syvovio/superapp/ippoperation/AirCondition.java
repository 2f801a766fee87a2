package com.syvovio.superapp.ippoperation;

public class AirCondition {

	/** “设置自动读取数据” 用来判断空调是否为网状态 */
    public int autoRefresh ;
    /** “设置自动读取数据” 用来判断空调信息是否刷新 */
    public boolean initialized=false;
    /** 空调昵称 */
    public String AcNickName="";
    /*机型号*/
    public String DeviceType;
	/*硬件版本号 */
    public String HWVersion;
	/*DSP固件版本号*/
    public String SocVersion;
    /**机型号*/
    public int AcDevId;
    /** 空调STA版本号，长度为6，格式为： 5.2.11 */
    public String AcSoftVersion;
    /** SC机型 ，默认为SC-A */
    public int socType;
    /** 设备的SN号 */
    public String AcSn="";
    public int      windForHumanButton;
    /** 是否重置至本地了 */
    public boolean isReset2Local = false;
    /** 是否进入配网模式 */
    public boolean isWifiSetting = false;
	/** 空调是否离线 */
    public boolean currentAcOffLine = false;
    /** 空调是否开机 */
    public int AcPower=0;
    /** 气质电离智控 */
    public int AutoPMRange=-1;
    /** 电辅 */
    public int electricalHeating=-1;
    /** 电辅实测 */
    public int electricalHeatingReal=-1;
    /** 水平风向 */
    public int horizontalWind=-1;
    /** 垂直风向 */
	public int verticalWind=-1;
    /** 人体感应 */
    public int AcSmart;
    /** 睡眠模式 */
    public int sleepMode=-1;
    /** 风速 */
    public int windSpeed=-1;
    /** 新风 */
    public int airfresh=-1;
    /** 空气质量 */
    public int airquality=-1;
    /** 户外温度 */
    public float temperatureOutdoor;
    /** 室内温度 */
    public float temperatureIndoor;
    /** 湿度 */
    public int humidityIndoor;
    /** 光感 */
    public int lightSensation=-1;
	/** 空调当前工作模式：自动，...                         */
	public AcRunMode CurrentWorkMode;
	/** 当前风速设置                             */
	public int AcCurrentWindSpeedModel;
    /** 温度 */
    public float temperature;
    /** 定时开时间  19:11*/
    public String timingOnSetting;
    /** 定时关时间  20:12 */
    public String timingOffSetting;
    /** 定时开 */
    public int timingOn=-1;
    /** 定时关 */
    public int timingOff=-1;
	
}
