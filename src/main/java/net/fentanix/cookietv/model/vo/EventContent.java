package net.fentanix.cookietv.model.vo;

/**
 * Content description sent as JSON with the "viewed content" analytics event.
 */
public class EventContent {
    /**
     * There are no getters, so the fields are only set and then serialized.
     */
    private String type;
    private String name;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
