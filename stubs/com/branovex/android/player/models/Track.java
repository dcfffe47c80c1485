/* Stand-in for the branoVex SDK's Track: what audio, subtitle, video and thumbnail tracks share. */
package com.branovex.android.player.models;

import com.branovex.android.drm.Drm;
import com.branovex.android.player.DashDescriptor;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import java.util.ArrayList;
import java.util.List;

public abstract class Track {

    private final Format format;
    private String id;
    private String name;
    private String language;
    private String mimeType;
    private String url;
    private boolean sideloaded;
    private int originalGroupIndex = C.INDEX_UNSET;
    private int originalTrackIndex = C.INDEX_UNSET;
    private Drm drm;
    private List<DashDescriptor> descriptors = new ArrayList<>();

    /**
     * Takes id, language and MIME type from the format, when there is one.
     */
    protected Track(Format format) {
        this.format = format;
        if (format != null) {
            this.id = format.id;
            this.language = format.language;
            this.mimeType = format.sampleMimeType;
        }
    }

    public Format getFormat() {
        return format;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, or the language when there is no name.
     */
    public String getLabel() {
        return name != null ? name : language;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getSideloaded() {
        return sideloaded;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }

    public void setSideloaded(boolean sideloaded) {
        this.sideloaded = sideloaded;
    }

    public int getOriginalGroupIndex() {
        return originalGroupIndex;
    }

    public void setOriginalGroupIndex(int originalGroupIndex) {
        this.originalGroupIndex = originalGroupIndex;
    }

    public int getOriginalTrackIndex() {
        return originalTrackIndex;
    }

    public void setOriginalTrackIndex(int originalTrackIndex) {
        this.originalTrackIndex = originalTrackIndex;
    }

    public Drm getDrm() {
        return drm;
    }

    public void setDrm(Drm drm) {
        this.drm = drm;
    }

    public List<DashDescriptor> getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(List<DashDescriptor> descriptors) {
        this.descriptors = descriptors;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", name=" + name + ", language=" + language + ", group="
                + originalGroupIndex + ", track=" + originalTrackIndex + "}";
    }
}
