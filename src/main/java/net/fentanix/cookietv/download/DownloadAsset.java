/*
 * Holds the metadata of one downloadable title and, while it is being built, starts fetching the
 * poster, the subtitles and the grid thumbnails for it. Each subtitle's url is switched to a file
 * path under DownloadUtil.getDownloadFolder(id), and the Subtitle objects the caller passed in are
 * changed in place. After construction, the class is plain getters and setters: no setter starts a
 * download or rewrites a path.
 */
package net.fentanix.cookietv.download;

import java.util.List;

import net.fentanix.cookietv.model.vo.Subtitle;
import net.fentanix.cookietv.util.ImageDownloader;
import net.fentanix.cookietv.util.ImageGridDownloader;
import net.fentanix.cookietv.util.Logger;
import net.fentanix.cookietv.util.SubtitleDownloader;

public class DownloadAsset{

    private String name;
    private String id;
    private String actor;
    private String description;
    private String imgUrl;
    /**
     * The constructor never sets this field. It stays null until setImgLocalUrl is called.
     */
    private String imgLocalUrl;
    private String expireDate;
    private int quality;

    /**
     * Stored as the builder, not the built Bundle; call get() on it to obtain the Bundle.
     */
    private DownloadUtil.BundleBuilder bundle;
    /**
     * This is the same list object the caller passed in. The constructor overwrites each entry's
     * url with a local path.
     */
    private List<Subtitle> subtitles;
    private List<String> gridThumbnails;

    private String downloadUrl;
    private String assetId;
    private long licenseDt;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgLocalUrl() {
        return imgLocalUrl;
    }

    public void setImgLocalUrl(String imgLocalUrl) {
        this.imgLocalUrl = imgLocalUrl;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadUtil.BundleBuilder getBundle() {
        return bundle;
    }

    public void setBundle(DownloadUtil.BundleBuilder bundle) {
        this.bundle = bundle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Subtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * Replacing the list later starts no download and rewrites no url; only the constructor does
     * those things.
     */
    public void setSubtitles(List<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    public List<String> getGridThumbnails() {
        return gridThumbnails;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public long getLicenseDt() {
        return licenseDt;
    }

    public void setLicenseDt(long licenseDt) {
        this.licenseDt = licenseDt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setGridThumbnails(List<String> gridThumbnails) {
        this.gridThumbnails = gridThumbnails;
    }

    /**
     * All fields are assigned before any downloader is created. The id passed in is used both to
     * name the subtitle files and to pick their folder.
     */
    public DownloadAsset(String name, String id, String actor, String imgUrl, String expireDate, String description, int quality, DownloadUtil.BundleBuilder bundle, List<Subtitle> subtitles, List<String> gridThumbnails, String downloadUrl, String assetId, long licenseDt){
        this.name = name;
        this.id = id;
        this.description = description;
        this.actor = actor;
        this.imgUrl = imgUrl;
        this.expireDate = expireDate;
        this.bundle = bundle;
        this.quality=quality;
        this.assetId = assetId;
        this.licenseDt = licenseDt;
        this.downloadUrl = downloadUrl;
        Logger.i("quality DownloadAsset : "+quality);
        this.subtitles = subtitles;
        this.gridThumbnails = gridThumbnails;
        // The new downloader instance is not kept in any field.
        new ImageDownloader(id, imgUrl);
        String extension;
        // A null list skips the subtitle step entirely, and an empty list leaves the loop with
        // nothing to do.
        if(subtitles!=null) {
            for (int i = 0; i < this.subtitles.size(); i++) {
                String lang = this.subtitles.get(i).getLanguage();
                String url = this.subtitles.get(i).getUrl();
                // The url is searched anywhere, not just at the end, and ".srt" is checked before
                // ".vtt". For example, lang "en", id "42" and a url containing ".vtt" give the
                // file "en_42.vtt". A url containing neither gives "en_42" with no extension.
                if(url.indexOf(".srt")>-1) {
                    extension = ".srt";
                }else if(url.indexOf(".vtt")>-1){
                    extension = ".vtt";
                }else {
                    extension = "";
                }
                // This call reads the url again before the next statement replaces it. Swapping
                // the two steps would hand the downloader the local path instead of the remote
                // address.
                new SubtitleDownloader(id, subtitles.get(i).getLanguage(), subtitles.get(i).getUrl(), lang+"_"+id+extension);
                // point the subtitle at its local copy
                this.subtitles.get(i).setUrl(DownloadUtil.getDownloadFolder(id)+"/"+lang+"_"+id+extension);
            }

        }
        // Started last, with the same id used for the poster and the subtitle downloads.
        new ImageGridDownloader(id, gridThumbnails);

    }

}
