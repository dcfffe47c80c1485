/*
 * Holds the addresses for playing a video item: a codec string, normal and HEVC stream arrays,
 * download, preview and trailer arrays, subtitles, an asset id and grid thumbnail strings. Each
 * member is a plain field with a getter and setter. Nothing here picks a stream for the codec or
 * links the arrays, so callers choose among them.
 */
package net.fentanix.cookietv.model.dao;

import java.util.List;

import net.fentanix.cookietv.model.vo.DownloadList;
import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.model.vo.TrailerList;
import net.fentanix.cookietv.model.vo.UrlList;

public class VODUrlResult{

    private String resultCode;
    private String codec;
    /**
     * streamList and hevcStreamList share the UrlList type. Any choice between them is made
     * outside this class.
     */
    private UrlList[] streamList;
    private DownloadList[] downloadList;
    /**
     * previewList and trailerList also share the TrailerList type but are stored separately.
     */
    private TrailerList[] previewList;
    private UrlList[] hevcStreamList;
    private List<Subtitle> subtitleList;
    private String assetId;
    /**
     * These are raw strings; nothing here builds or checks them.
     */
    private List<String> gridThumbnails;
    private TrailerList[] trailerList;


    public UrlList[] getHevcStreamList() {
        return hevcStreamList;
    }

    public void setHevcStreamList(UrlList[] hevcStreamList) {
        this.hevcStreamList = hevcStreamList;
    }

    public TrailerList[] getPreviewList() {
        return previewList;
    }

    public void setPreviewList(TrailerList[] previewList) {
        this.previewList = previewList;
    }

    public List<Subtitle> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(List<Subtitle> subtitleList) {
        this.subtitleList = subtitleList;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public List<String> getGridThumbnails() {
        return gridThumbnails;
    }

    public void setGridThumbnails(List<String> gridThumbnails) {
        this.gridThumbnails = gridThumbnails;
    }


    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public DownloadList[] getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(DownloadList[] downloadList) {
        this.downloadList = downloadList;
    }

    public UrlList[] getStreamList() {
        return streamList;
    }

    public void setStreamList(UrlList[] streamList) {
        this.streamList = streamList;
    }

    public TrailerList[] getTrailerList() {
        return trailerList;
    }

    public void setTrailerList(TrailerList[] trailerList) {
        this.trailerList = trailerList;
    }
}
