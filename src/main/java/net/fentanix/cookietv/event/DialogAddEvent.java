/*
 * Mutable value object that bundles a view type with optional payloads (data, data2), a PopupVO,
 * several ints and a type string. The constructors each fill a different subset of fields, and any
 * field a constructor skips keeps its start value: position -1, mode 0, the other ints 0 and
 * references null. No constructor sets popupVO, so it is reachable only through setPopupVO.
 * Getters and setters read and write the fields directly, with no range or null checks.
 */
package net.fentanix.cookietv.event;

import net.fentanix.cookietv.model.vo.PopupVO;

public class DialogAddEvent {
    private PopupVO popupVO;
    private int mode = 0;

    public PopupVO getPopupVO() {
        return popupVO;
    }

    public void setPopupVO(PopupVO popupVO) {
        this.popupVO = popupVO;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Starts at -1 rather than 0; only the four-argument (int, Object, int, int) constructor and
     * setPosition change it.
     */
    private int position = -1;

    private int viewType;

    private int resultCode;

    private Object data;

    private int issueView;

    private Object data2;

    private String type;

    private int amount;

    /**
     * Only overload that sets mode and resultCode; data, data2, type, amount and issueView stay at
     * their defaults.
     */
    public DialogAddEvent(int viewType, int mode, int resultCode) {
        this.viewType = viewType;
        this.mode = mode;
        this.resultCode = resultCode;
    }

    public DialogAddEvent(int viewType, Object data) {
        setViewType(viewType);
        setData(data);
    }

    /**
     * An int literal as third argument picks this overload over (int, Object, Object) because it
     * needs no boxing: new DialogAddEvent(2, d, 5) sets issueView to 5 and leaves data2 null.
     */
    public DialogAddEvent(int viewType, Object data, int issueView) {
        setViewType(viewType);
        this.issueView = issueView;
        setData(data);
    }

    public DialogAddEvent(int viewType, Object data, int issueView, int position) {
        setViewType(viewType);
        this.issueView = issueView;
        this.position = position;
        setData(data);
    }

    public DialogAddEvent(int viewType, Object data, int issueView, String type) {
        setViewType(viewType);
        this.issueView = issueView;
        setData(data);
        this.type = type;
    }

    public DialogAddEvent(int viewType, Object data, Object data2) {
        setViewType(viewType);
        setData(data);
        setData2(data2);
    }

    /**
     * Together with setAmount, the only path that gives amount a value other than 0.
     */
    public DialogAddEvent(int viewType, Object data, Object data2, int amount) {
        setViewType(viewType);
        setData(data);
        setData2(data2);
        this.amount = amount;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setIssueView(int issueView) {
        this.issueView = issueView;
    }

    public int getIssueView() {
        return issueView;
    }

    public void setData2(Object data2) {
        this.data2 = data2;
    }

    public Object getData2() {
        return data2;
    }
}
