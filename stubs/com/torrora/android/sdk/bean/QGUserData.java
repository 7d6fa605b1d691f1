package com.torrora.android.sdk.bean;

/**
 * Stand-in for the sign-in SDK's signed-in user.
 */
public class QGUserData {
    private final String uid;
    private final String userName;
    private final String token;
    private final String openType;
    private final String account;

    public QGUserData(String uid, String userName, String token, String openType, String account) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.openType = openType;
        this.account = account;
    }

    public String getUid() { return uid; }
    public String getdisplayUid() { return uid; }
    public String getUserName() { return userName; }
    public String getToken() { return token; }
    public String getOpenType() { return openType; }
    public boolean isGuest() { return "1".equals(openType); }
    public String getFBUid() { return "6".equals(openType) ? account : ""; }
    public String getGoogleUid() { return "8".equals(openType) ? account : ""; }
}
