/*
 * Response holder for devices registered to the account: a result code and the device list,
 * getters only.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.Device;

/**
 * Devices registered to the account.
 */
public class DeviceResult {

    private String resultCode;
    private List<Device> list;

    public String getResultCode() {
        return resultCode;
    }

    public List<Device> getList() {
        return list;
    }
}
