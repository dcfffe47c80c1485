/*
 * Reports the outcome of an audio and a video download: a prefix, a folder, a result code and a
 * list of missing file names for each. The accessors only store and return values. The class
 * implements java.io.Serializable, so instances can be written with Java serialization. Because it
 * declares no serialVersionUID, the runtime derives one from the class structure, and adding or
 * removing fields changes that value.
 */
package net.fentanix.cookietv.model.vo;

import java.util.ArrayList;

public class DownloadFileResult implements java.io.Serializable {

  /**
   * The audio and video fields form parallel sets; nothing here keeps a prefix, folder and result
   * code in step with the matching list.
   */
  private String downloadVideoPrefix;

  private String videoFolder;

  private String audioFolder;

  private String downloadAudioPrefix;

  private String audioResultCode;

  private String videoResultCode;

  /**
   * Declared as ArrayList rather than List, so setters accept only ArrayList instances; ArrayList
   * is serializable, which the Serializable contract of this class relies on.
   */
  private ArrayList<String> noSuchAudioFileList;

  private ArrayList<String> noSuchVideoFileList;

  public String getDownloadAudioPrefix() {
    return downloadAudioPrefix;
  }
  public void setDownloadAudioPrefix(String downloadAudioPrefix) {
    this.downloadAudioPrefix = downloadAudioPrefix;
  }
  public String getDownloadVideoPrefix() {
    return downloadVideoPrefix;
  }
  public void setDownloadVideoPrefix(String downloadVideoPrefix) {
    this.downloadVideoPrefix = downloadVideoPrefix;
  }
  public String getAudioResultCode() {
    return audioResultCode;
  }
  public void setAudioResultCode(String audioResultCode) {
    this.audioResultCode = audioResultCode;
  }
  public String getVideoResultCode() {
    return videoResultCode;
  }
  public void setVideoResultCode(String videoResultCode) {
    this.videoResultCode = videoResultCode;
  }
  /**
   * Returns the stored list itself, or null if never set, so callers should check before
   * iterating.
   */
  public ArrayList<String> getNoSuchAudioFileList() {
    return noSuchAudioFileList;
  }
  public void setNoSuchAudioFileList(ArrayList<String> noSuchAudioFileList) {
    this.noSuchAudioFileList = noSuchAudioFileList;
  }
  public ArrayList<String> getNoSuchVideoFileList() {
    return noSuchVideoFileList;
  }
  public void setNoSuchVideoFileList(ArrayList<String> noSuchVideoFileList) {
    this.noSuchVideoFileList = noSuchVideoFileList;
  }
  public String getVideoFolder() {
    return videoFolder;
  }
  public void setVideoFolder(String videoFolder) {
    this.videoFolder = videoFolder;
  }
  public String getAudioFolder() {
    return audioFolder;
  }
  public void setAudioFolder(String audioFolder) {
    this.audioFolder = audioFolder;
  }

}
