package net.fentanix.cookietv.model.vo;

/**
 * One subtitle track: its language and the URL of the .vtt or .srt file (or a local path once
 * downloaded).
 */
public class Subtitle {
    private String language;
    private String url;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is replaced by the local path after download, so it may no longer be an http URL.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
