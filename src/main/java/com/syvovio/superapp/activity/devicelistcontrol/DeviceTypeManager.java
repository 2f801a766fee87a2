/*
 * Copies server-provided device type records into a private list and uses them to fill in a
 * Device's model code, status picture URLs, status command and three yes/no flags. Matching uses a
 * seven-character slice of the device serial number. The constructor builds the list once.
 * queryDeviceType then scans the list for the first record whose material code contains that slice
 * and copies its fields onto the device. Serial numbers that match no record, other than TV
 * devices, are collected without duplicates in a static list shared by every instance.
 */
package com.syvovio.superapp.activity.devicelistcontrol;

import android.util.Log;

import com.syvovio.superapp.activity.Device;
import com.elvalio.net.bean.AppData;

import java.util.ArrayList;

public class DeviceTypeManager
{
    /**
     * Filled only by the constructor, in the order of the input list; that order decides which
     * record wins when several material codes contain the same slice.
     */
    private ArrayList<DeviceTypeData> typelist;

    /**
     * Scratch reference used while each record is built; it is reset to null after each add, so no
     * record is held outside the list.
     */
    private DeviceTypeData typeData;

    /**
     * Static, so it is shared across every DeviceTypeManager and lasts for the whole process; this
     * class only appends to it.
     */
    public static ArrayList<String> errorSNList = new ArrayList<String>();

    /**
     * Clears and rebuilds the list from mAppData, one record per entry; runModel is not copied and
     * stays null. A null mAppData throws NullPointerException in the loop.
     */
    public DeviceTypeManager(final ArrayList<AppData> mAppData)
    {
        if (this.typelist == null)
        {
            this.typelist = new ArrayList<DeviceTypeData>();
        }

        this.typelist.clear();
        for (AppData data : mAppData)
        {
            this.typeData = new DeviceTypeData();
            this.typeData.setDmCode(data.getdmCode());
            this.typeData.setDmName(data.getDmName());
            this.typeData.setMaterialCode(data.getMaterialCode());
            this.typeData.setNetName(data.getNetName());
            this.typeData.setIsEncrypt(data.getIsEncrypt());
            this.typeData.setIsFaultProcess(data.getIsFaultProcess());
            this.typeData.setIsIntegration(data.getIsIntegration());
            this.typeData.setStatusCommond(data.getStatusCommond());
            this.typeData.setOnlinePicUrl(data.getOnlinePicUrl());
            this.typeData.setOfflinePicUrl(data.getOfflinePicUrl());
            this.typelist.add(typeData);
            this.typeData = null;
        }
        Log.d("ddd", "msg");
    }

    /**
     * Writes the first matching record's fields onto the given device and returns that same
     * object, matched or not.
     */
    public Device queryDeviceType(final Device device)
    {
        // Takes the characters at indices 3 to 9: for serial "ABC1234567XYZ" the slice is
        // "1234567". A serial shorter than 10 characters throws StringIndexOutOfBoundsException.
        String materialCodeStr = device.getSn().substring(3, 10);
        String dmCodeStr = null;

        DeviceTypeData tmpData = new DeviceTypeData();

        // Seeding dmCodeStr with "TV" means a TV device is never added to errorSNList, even when
        // no record matches its slice.
        if (device.getType() != null)
        {
            if (device.getType().name().equals("TV"))
            {
                dmCodeStr = "TV";
            }
        }

        for (DeviceTypeData data : this.typelist)
        {
            // A substring test, so one material code field can hold several codes; a record with a
            // null material code throws NullPointerException here.
            if (!data.getMaterialCode().contains(materialCodeStr))
            {
                continue;
            }

            dmCodeStr = data.getDmCode();
            device.setAcmodel(data.getDmCode());
            device.setOfflinePicUrl(data.getOfflinePicUrl());
            device.setOnlinePicUrl(data.getOnlinePicUrl());
            device.setStatusCommond(data.getStatusCommond());

            // Each flag is true only for the exact string "1"; null, "0" or any other value gives
            // false, so a matched record always overwrites all three flags.
            if (data.getIsEncrypt() != null && data.getIsEncrypt().equals("1"))
            {
                device.setEncrypt(true);
            }
            else
            {
                device.setEncrypt(false);
            }

            if (data.getIsFaultProcess() != null && data.getIsFaultProcess().equals("1"))
            {
                device.setFaultProcess(true);
            }
            else
            {
                device.setFaultProcess(false);
            }

            if (data.getIsIntegration() != null && data.getIsIntegration().equals("1"))
            {
                device.setIntegration(true);
            }
            else
            {
                device.setIntegration(false);
            }

            // Stops at the first matching record, so later records containing the same slice are
            // ignored.
            break;
        }

        // No record matched and the device is not a TV: the serial number is stored once in
        // errorSNList, and the device comes back with its fields untouched.
        if (dmCodeStr == null)
        {
            boolean isFind = false;
            for (int i = 0; i < errorSNList.size(); i++)
            {
                if (errorSNList.get(i).equals(device.getSn()))
                {
                    isFind = true;
                    break;
                }
            }

            if (!isFind)
            {
                errorSNList.add(device.getSn());
            }

            return device;
        }

        return device;
    }

    /**
     * Checks only that typelist exists, not that it holds any records.
     */
    public Boolean isDeviceTypeLoaded()
    {
        return this.typelist == null ? false : true;
    }

    /**
     * Plain holder for one type record; only the fields read by queryDeviceType affect the device.
     */
    private class DeviceTypeData
    {
        String dmCode;

        String dmName;

        String materialCode;

        String netName;

        String runModel;

        String isEncrypt;

        String isFaultProcess;

        String isIntegration;

        String offlinePicUrl;

        String onlinePicUrl;

        String statusCommond;

        public void setDmCode(String dmCode)
        {
            this.dmCode = dmCode;
        }

        public void setDmName(String dmName)
        {
            this.dmName = dmName;
        }

        public void setMaterialCode(String materialCode)
        {
            this.materialCode = materialCode;
        }

        public void setNetName(String netName)
        {
            this.netName = netName;
        }

        public String getDmCode()
        {
            return this.dmCode;
        }

        public String getDmName()
        {
            return this.dmName;
        }

        public String getMaterialCode()
        {
            return this.materialCode;
        }

        public String getNetName()
        {
            return this.netName;
        }

        public String getIsEncrypt()
        {
            return this.isEncrypt;
        }

        public void setIsEncrypt(String isEncrypt)
        {
            this.isEncrypt = isEncrypt;
        }

        public String getIsFaultProcess()
        {
            return this.isFaultProcess;
        }

        public void setIsFaultProcess(String isFaultProcess)
        {
            this.isFaultProcess = isFaultProcess;
        }

        public String getIsIntegration()
        {
            return this.isIntegration;
        }

        public void setIsIntegration(String isIntegration)
        {
            this.isIntegration = isIntegration;
        }

        public String getOfflinePicUrl()
        {
            return this.offlinePicUrl;
        }

        public void setOfflinePicUrl(String offlinePicUrl)
        {
            this.offlinePicUrl = offlinePicUrl;
        }

        public String getOnlinePicUrl()
        {
            return this.onlinePicUrl;
        }

        public void setOnlinePicUrl(String onlinePicUrl)
        {
            this.onlinePicUrl = onlinePicUrl;
        }

        public String getRunModel()
        {
            return runModel;
        }

        public void setRunModel(String runModel)
        {
            this.runModel = runModel;
        }

		public String getStatusCommond() {
			return statusCommond;
		}

		public void setStatusCommond(String statusCommond) {
			this.statusCommond = statusCommond;
		}
    }
}
