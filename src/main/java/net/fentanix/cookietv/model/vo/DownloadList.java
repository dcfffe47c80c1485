package net.fentanix.cookietv.model.vo;

/**
 * Element of VODUrlResult.downloadList. Nothing reads its members, so none are known.
 */
public class DownloadList {
}
