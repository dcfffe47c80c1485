/*
 * Describes a switch to another view: a target view number and a tag are required, while a string
 * parameter and the previous view are optional. preView starts at -1 and only the four-argument
 * constructor or setPreView changes it. The two-argument constructor leaves parameter null. Every
 * field has a setter, and parameter is also public, so it can be written without going through
 * setParameter.
 */
package net.fentanix.cookietv.event;

public class FragmentChangeEvent {
    /**
     * -1 marks "not given"; only the four-argument constructor and setPreView replace it.
     */
    private int preView = -1;
    private int changeView;
    private String tag;
    public String parameter;

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public int getChangeView() {
        return changeView;
    }

    public void setChangeView(int changeView) {
        this.changeView = changeView;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public FragmentChangeEvent(int changeView, String tag) {
        this.changeView = changeView;
        this.tag = tag;
    }

    public FragmentChangeEvent(int changeView, String tag, String parameter) {
        this.changeView = changeView;
        this.tag = tag;
        this.parameter = parameter;
    }

    public int getPreView() {
        return preView;
    }

    public void setPreView(int preView) {
        this.preView = preView;
    }

    public FragmentChangeEvent(int changeView, String tag, String parameter, int preView) {
        this.changeView = changeView;
        this.tag = tag;
        this.parameter = parameter;
        this.preView = preView;
    }
}
