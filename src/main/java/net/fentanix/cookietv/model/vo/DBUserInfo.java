/*
 * Holds login settings for one user: name, passcode, auto-login, cellular and login-mode ints,
 * login date string, language and a don-show int. Building an instance also writes its language
 * into the static RPClientController.LANGUAGE. Some fields have only getters and language has no
 * accessor at all, so they cannot change after construction. The class is marked @Deprecated, so
 * compilers warn wherever it is used.
 */
package net.fentanix.cookietv.model.vo;

import net.fentanix.cookietv.io.RPClientController;

@Deprecated
public class DBUserInfo {
  private String userName;
  private String passcode;
  private int autoLogin;
  private int allowCell;
  private String loginDt;
  private int loginMod;
  private String language;
  private int donShow;

  /**
   * Copies every argument as given, with no validation, then updates shared static state.
   */
  public DBUserInfo(String userName, String passcode, int autoLogin, int allowCell, String loginDt, int loginMod,  String language, int donShow){
    this.userName = userName;
    this.passcode = passcode;
    this.autoLogin = autoLogin;
    this.allowCell = allowCell;
    this.loginDt = loginDt;
    this.loginMod = loginMod;
    this.language = language;
    this.donShow = donShow;

    // Every construction overwrites the static RPClientController.LANGUAGE, so the most recently
    // built DBUserInfo decides that value for all code reading it, even after the instance is
    // discarded.
    RPClientController.LANGUAGE = language;

  }

  public String getUserName() {
    return userName;
  }
  public void setUserName(String userName) {
    this.userName = userName;
  }
  public String getPasscode() {
    return passcode;
  }
  public void setPasscode(String passcode) {
    this.passcode = passcode;
  }
  public int getAutoLogin() {
    return autoLogin;
  }
  public void setAutoLogin(int autoLogin) {
    this.autoLogin = autoLogin;
  }
  public int getAllowCell() {
    return allowCell;
  }
  public void setAllowCell(int allowCell) {
    this.allowCell = allowCell;
  }
  public String getLoginDt() {
    return loginDt;
  }
  public void setLoginDt(String loginDt) {
    this.loginDt = loginDt;
  }
  public int getLoginMod() {
    return loginMod;
  }

  public int getDonShow(){
    return donShow;
  }
}
