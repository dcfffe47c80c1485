package net.fentanix.cookietv.model.vo;

/**
 * A device registered to the account. registerDate is "yyyyMMdd"; registerPossible is 1 when a
 * new device may be registered in its place.
 */
public class Device {
    private String id;
    private int slot;
    private String deviceModel;
    /**
     * A date only with no time part, so it is eight characters long when present.
     */
    private String registerDate;
    private int registerPossible;

    public String getId() {
        return id;
    }

    public int getSlot() {
        return slot;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    /**
     * An int rather than a boolean, so callers test it against 1.
     */
    public int getRegisterPossible() {
        return registerPossible;
    }
}
