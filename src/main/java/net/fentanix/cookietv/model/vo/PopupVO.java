/*
 * Mutable text settings for a two-button popup: button labels, title, message and checkbox text,
 * with the defaults "Yes", "No" and empty strings.
 */
package net.fentanix.cookietv.model.vo;

public class PopupVO {
    private String okBtn = "Yes";
    private String noBtn = "No";
    private String title = "";
    private String message = "";

    private String checkBoxMessage = "";

    public PopupVO(String okBtn, String noBtn, String title, String message) {
        // Runs the empty constructor first, so the field defaults apply before the arguments
        // overwrite them; passing null replaces a default with null.
        this();
        this.okBtn = okBtn;
        this.noBtn = noBtn;
        this.title = title;
        this.message = message;
    }

    /**
     * Keeps the default labels, so new PopupVO("T", "M") yields the buttons "Yes" and "No" and an
     * empty checkBoxMessage.
     */
    public PopupVO(String title, String message) {
        this();
        this.title = title;
        this.message = message;
    }

    public PopupVO() {
    }

    public String getOkBtn() {
        return okBtn;
    }

    public void setOkBtn(String okBtn) {
        this.okBtn = okBtn;
    }

    public String getNoBtn() {
        return noBtn;
    }

    public void setNoBtn(String noBtn) {
        this.noBtn = noBtn;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCheckBoxMessage() {
        return checkBoxMessage;
    }

    public void setCheckBoxMessage(String checkBoxMessage) {
        this.checkBoxMessage = checkBoxMessage;
    }

}
