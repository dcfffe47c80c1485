/*
 * Holds the four values read from a set-top box QR code: device id, device model, MAC address and
 * token. It has getters only, no result code and no setters.
 */
package net.fentanix.cookietv.model.dao;

/**
 * Contents of a set-top box QR code.
 */
public class QRCodeResult {

    private String deviceId;
    private String deviceModel;
    private String macAddress;
    private String token;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getToken() {
        return token;
    }
}
