package com.pelmevia.device.ac.data.requestobject;

/**
 * Attribute codes of air-conditioner commands; a command carries its value under "ac0x<code in
 * hex>". The codes the AC also reports over IPP use the same numbers (power 1, 0x0501 full auto,
 * 0x0502 temperature, ...); the rest have their own codes in the same range.
 */
public class OrderType {
    public int PowerOrder = 1;
    public int AllAuto = 1281;
    public int WorkModel = 1283;
    public int WindSpeed = 1284;
    public int HorizontalWind = 1285;
    public int VerticalWind = 1286;
    public int AirClean = 1287;
    public int Sleep = 1288;
    public int ElectricityHeat = 1289;
    public int WindForHuman = 1295;
    public int AutoAirFresh = 1297;
    public int FamilyMeeting = 1298;
    public int SleepForLight = 1299;
    public int NobodyPowerOff = 1301;
    public int ChildProtect = 1303;
    public int ChildProtectNoteType = 1305;
    public int DynamicArea = 1306;
    public int AirFreshPMTopLimit = 1307;
    public int SendDeviceUpdateURL = 1308;
}
