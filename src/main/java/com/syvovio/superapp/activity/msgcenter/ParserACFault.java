/*
 * Turns an air-conditioner fault report, given as a code and a value in decimal or 0x-prefixed hex
 * text, into a title and a description text. The code picks one of four SparseArray tables (indoor
 * unit, outdoor unit, drive board NEC, drive board LPM), and the value is the key looked up in
 * that table. build() must run before generMessagetInfo, because the constructor leaves all four
 * tables empty and every lookup would then return null. Results are stored in fields and read back
 * through the two getters, so each call overwrites the previous message.
 */
package com.syvovio.superapp.activity.msgcenter;

import android.util.SparseArray;

import java.util.Locale;

public class ParserACFault {
    //故障表
    private SparseArray<String> indoorFaultsMap;     //室内机故障
    private SparseArray<String> outdoorFaultsMap;    //室外机故障
    private SparseArray<String> NECFaultsMap;        //驱动板的NEC故障
    private SparseArray<String> LPMFaultsMap;      //驱动板的LPM故障

    private int faultcode;
    /**
     * Key into the chosen table. A value with no entry, such as 5 in the indoor table, leaves the
     * content null while the title is still set.
     */
    private int faultvalue;
    /**
     * Both stay null until generMessagetInfo runs, and become null again after an unmapped code.
     */
    private String messagetTitle;
    private String messagetContent;

    public ParserACFault() {
        indoorFaultsMap = new SparseArray<>();
        outdoorFaultsMap = new SparseArray<>();
        NECFaultsMap = new SparseArray<>();
        LPMFaultsMap = new SparseArray<>();
    }

    /**
     * Fills the four tables and returns this, so it can be chained after the constructor. A second
     * call puts the same keys again, replacing entries rather than adding new ones.
     */
    public ParserACFault build() {
        constructFaultMap();
        return this;
    }

    public String getMessagetContent() {
        return messagetContent;
    }

    public String getMessagetTitle() {
        return messagetTitle;
    }

    //faultcode faultvalue 为字符串，可为十进制或 0x 开头的十六进制
    public void generMessagetInfo(String faultcode, String faultvalue) {
        try {
            // The check ignores case, so "0X534" also takes the hex branch. The first two
            // characters are then dropped: "0x534" becomes "534", which parses in base 16 to 1332.
            // A null argument throws NullPointerException, which the catch below does not handle.
            if (faultcode.toLowerCase(Locale.US).contains("0x")) {
                this.faultcode = Integer.parseInt(faultcode.substring(2, faultcode.length()), 16);
            } else {
                this.faultcode = Integer.parseInt(faultcode);
            }

            // The value is parsed the same way. For example, "0x0A" gives 10, which in the outdoor
            // table maps to the Tgas sensor fault.
            if (faultvalue.toLowerCase(Locale.US).contains("0x")) {
                this.faultvalue = Integer.parseInt(faultvalue.substring(2, faultvalue.length()), 16);
            } else {
                this.faultvalue = Integer.parseInt(faultvalue);
            }
        } catch (java.lang.NumberFormatException e) {
        }
        // A NumberFormatException is swallowed. The fields then keep whatever the previous call
        // left, or 0 on a new object, and the switch runs on those values. Only 1332, 1333, 1335
        // and 1336 (0x534, 0x535, 0x537, 0x538) are mapped. Any other code sets the title and
        // content to null.
        switch (this.faultcode) {
            case 1332:
                messagetTitle = "室内机故障";
                // SparseArray.get returns null for a missing key, so an unknown value yields a
                // title with null content.
                messagetContent = indoorFaultsMap.get(this.faultvalue);
                break;
            case 1333:
                messagetTitle = "室外机故障";
                messagetContent = outdoorFaultsMap.get(this.faultvalue);
                break;
            case 1335:
                messagetTitle = "驱动板的NEC故障";
                messagetContent = NECFaultsMap.get(this.faultvalue);
                break;
            case 1336:
                messagetTitle = "驱动板的LPM故障";
                messagetContent = LPMFaultsMap.get(this.faultvalue);
                break;
            default:
                messagetTitle = null;
                messagetContent = null;
                break;
        }
    }



    /**
     * The order of these calls does not matter, since each table is separate and entries are only
     * put here.
     */
    private void constructFaultMap() {
        constructIndoorFaultsMap();

        constructOutdoorFaultsMap();

        constructNECFaultsMap();

        constructLPMFaultsMap();
    }

    /**
     * The keys run from 0x01 to 0x0C but skip 0x05, so indoor value 5 has no text.
     */
    private void constructIndoorFaultsMap() {
        indoorFaultsMap.put(0x01, "室温传感器故障");                //"Troom(房间)温度传感器故障"
        indoorFaultsMap.put(0x02, "内盘温度传感器故障");             //"Tin（内盘）温度传感器故障"
        indoorFaultsMap.put(0x03, "内机无法接收显示面板通讯故障");      //"内机无法接收显示面板通讯故障"
        indoorFaultsMap.put(0x04, "内机无法接收室外机通讯故障");          //"内机无法接收室外机通讯故障"
        indoorFaultsMap.put(0x06, "制冷过载保护");           //制冷过载保护
        indoorFaultsMap.put(0x07, "室内机直流风机故障");           //"室内机直流风机故障"
        indoorFaultsMap.put(0x08, "有出风口滑板机型滑板打开或关闭故障"); ///"有出风口滑板机型 滑板打开或关闭故障"
        indoorFaultsMap.put(0x09, "室内机水位开关故障");            //"室内机水位开关故障"
        indoorFaultsMap.put(0x0A, "室内机EEPROM 故障");         //"室内机EEPROM 故障"
        indoorFaultsMap.put(0x0B, "Tgas（气管）温度传感器故障");        //"Tgas（气管）温度传感器故障"
        indoorFaultsMap.put(0x0C, "Tliq（液管）温度传感器故障");       //"Tliq（液管）温度传感器故障"
    }

    /**
     * Covers every key from 0x01 to 0x0F with no gaps.
     */
    private void constructOutdoorFaultsMap() {
        outdoorFaultsMap.put(0x01, "压缩机顶置保护");               //"压缩机顶置保护"
        outdoorFaultsMap.put(0x02, "排气温度传感器故障");            //"排气温度传感器故障"
        outdoorFaultsMap.put(0x03, "外盘温度传感器故障");               //"外盘温度传感器故障"
        outdoorFaultsMap.put(0x04, "室外温度传感器故障");               //"室外温度传感器故障"
        outdoorFaultsMap.put(0x05, "直流风机故障");                    //"直流风机故障"
        outdoorFaultsMap.put(0x06, "与室内通讯故障");                   //"与室内通讯故障"
        outdoorFaultsMap.put(0x07, "与驱动板通讯故障");                 //"与驱动板通讯故障"
        outdoorFaultsMap.put(0x08, "系统漏氟保护永久停机故障");              //"系统漏氟保护 永久停机故障"
        outdoorFaultsMap.put(0x09, "Tliq温度传感器故障");          //"Tliq温度传感器故障"
        outdoorFaultsMap.put(0x0A, "Tgas温度传感器故障");               //"Tgas温度传感器故障"
        outdoorFaultsMap.put(0x0B, "定频排气温度传感器故障");             //"定频排气温度传感器故障"
        outdoorFaultsMap.put(0x0C, "变频过流保护永久停机故障");            // "变频过流保护 永久停机故障"
        outdoorFaultsMap.put(0x0D, "变频排气保护永久停机故障");          //"变频排气保护永久停机故障"
        outdoorFaultsMap.put(0x0E, "定频排气保护永久停机故障");          //"定频排气保护永久停机故障"
        outdoorFaultsMap.put(0x0F, "启动控制连续4次失败永久停机故障");        // "启动控制连续4次失败 永久停机故障"
    }

    /**
     * The keys run from 0x01 to 0x16. 0x04 and 0x0B carry the same text, so those two values
     * produce an identical message.
     */
    private void constructNECFaultsMap() {
        NECFaultsMap.put(0x01, "压缩机顶置保护");            //"压缩机顶置保护"
        NECFaultsMap.put(0x02, "逆变器直流低电压故障");      //"逆变器直流低电压故障"
        NECFaultsMap.put(0x03, "逆变器交流过电流故障");     //"逆变器交流过电流故障"
        NECFaultsMap.put(0x04, "失步检出");              //"失步检出"
        NECFaultsMap.put(0x05, "欠相检出故障(速度推定脉动检出法)");    //"欠相检出故障(速度推定脉动检出法)"
        NECFaultsMap.put(0x06, "欠相检出故障 (电流不平衡检出法)");     //"欠相检出故障 (电流不平衡检出法)"
        NECFaultsMap.put(0x07, "逆变器IPM 故障(边沿)");      //"逆变器IPM 故障(边沿)"
        NECFaultsMap.put(0x08, "逆变器直流过电压故障");     //"逆变器直流过电压故障"
        NECFaultsMap.put(0x09, "PFC_IPM 故障(边沿)");      //"PFC_IPM 故障(边沿)"
        NECFaultsMap.put(0x0A, "PFC 输入过电流检出故");    //"PFC 输入过电流检出故"
        NECFaultsMap.put(0x0B, "失步检出");              //"失步检出"
        NECFaultsMap.put(0x0C, "直流电压检出异");        //"直流电压检出异"
        NECFaultsMap.put(0x0D, "PFC 低电压（有效值）检出故障");   //"PFC 低电压（有效值）检出故障"
        NECFaultsMap.put(0x0E, "AD Offset 异常检出");           //"AD Offset 异常检出"
        NECFaultsMap.put(0x0F, "逆变器PWM 逻辑设置故障");      //"逆变器PWM 逻辑设置故障"
        NECFaultsMap.put(0x10, "逆变器PWM 初始化");           //"逆变器PWM 初始化"
        NECFaultsMap.put(0x11, "PFC_PWM 逻辑设置");         //"PFC_PWM 逻辑设置"
        NECFaultsMap.put(0x12, "PFC_PW初始化故障");         //"PFC_PW初始化故障"
        NECFaultsMap.put(0x13, "温度异常");               //"温度异常"
        NECFaultsMap.put(0x14, "Shunt 电阻不平衡调整故障");   //"Shunt 电阻不平衡调整故障"
        NECFaultsMap.put(0x15, "通信断线检出");           //"通信断线检出"
        NECFaultsMap.put(0x16, "电机参数设置故障");       //"电机参数设置故障"
    }

    /**
     * Only keys 0x01 to 0x08 exist here, so any larger LPM value yields null content.
     */
    private void constructLPMFaultsMap() {
        LPMFaultsMap.put(0x01, "直流电压突变故障");        //"直流电压突变故障",
        LPMFaultsMap.put(0x02, "EEPROM数据错");         //"EEPROM数据错",
        LPMFaultsMap.put(0x03, "EEPROM初始化错");         //"EEPROM初始化错",
        LPMFaultsMap.put(0x04, "速度估算故障");            //"速度估算故障",
        LPMFaultsMap.put(0x05, "D轴电流控制故障");          //"D轴电流控制故障",
        LPMFaultsMap.put(0x06, "Q轴电流控制故障");          //"Q轴电流控制故障",
        LPMFaultsMap.put(0x07, "D轴电流控制积分饱和故障");    //"D轴电流控制积分饱和故障",
        LPMFaultsMap.put(0x08, "Q轴电流控制积分饱和故障");    //"Q轴电流控制积分饱和故障"
    }

}
