/*
 * Carries the outcome of a dialog action: every constructor takes an action code and a view type,
 * and the overloads add a position, an action view type, a data object or button text. actionMod,
 * viewType and data have getters only, so they stay fixed once built, while position,
 * actionViewType and btnText can also be changed through setters. Fields a constructor skips keep
 * Java defaults, so position is 0 and references are null.
 */
package net.fentanix.cookietv.event;

public class DialogBackEvent {

    /**
     * Three int codes 0, 1 and 2; this class stores actionMod exactly as given and never compares
     * it with them.
     */
    public static final int PRESSED_OK = 0;
    public static final int PRESSED_CANCEL = 1;
    public static final int PRESSED_ANOTHER = 2;

    private int viewType;

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    private int actionViewType;

    public int getActionViewType() {
        return actionViewType;
    }

    public void setActionViewType(int actionViewType) {
        this.actionViewType = actionViewType;
    }

    private Object data;

    private int actionMod;

    /**
     * Stays 0 unless the (int, int, int) or five-argument constructor, or setPosition, sets it.
     */
    private int position;

    private int offset;

    private String btnText;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public DialogBackEvent(int actionMod, int viewType) {
        this.actionMod = actionMod;
        this.viewType = viewType;
    }

    /**
     * With an int literal third, Java picks this overload over (int, int, Object) without boxing:
     * new DialogBackEvent(0, 3, 5) sets position to 5 and leaves data null.
     */
    public DialogBackEvent(int actionMod, int viewType, int position) {
        this.actionMod = actionMod;
        this.viewType = viewType;
        this.position = position;
    }

    public DialogBackEvent(int actionMod, int viewType, Object data) {
        this.actionMod = actionMod;
        this.viewType = viewType;
        this.data = data;
    }

    public DialogBackEvent(int actionMod, int viewType, int actionViewType, Object data) {
        this.actionMod = actionMod;
        this.viewType = viewType;
        this.actionViewType = actionViewType;
        this.data = data;
    }

    public DialogBackEvent(int actionMod, int viewType, Object data, String btnText) {
        this.actionMod = actionMod;
        this.viewType = viewType;
        this.data = data;
        this.btnText = btnText;
    }

    public DialogBackEvent(int actionMod, int viewType, Object data, String btnText, int position) {
        this.actionMod = actionMod;
        this.viewType = viewType;
        this.data = data;
        this.btnText = btnText;
        this.position = position;
    }

    public Object getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    public int getActionMod() {
        return actionMod;
    }
}
