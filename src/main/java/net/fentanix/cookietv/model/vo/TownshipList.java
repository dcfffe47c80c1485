package net.fentanix.cookietv.model.vo;

import java.util.List;

/**
 * One city of the delivery area with its townships.
 */
public class TownshipList {
    private String id;
    private String name;
    /**
     * These townships belong to this city, so pick the city before offering its townships.
     */
    private List<Township> townships;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Township> getTownships() {
        return townships;
    }
}
