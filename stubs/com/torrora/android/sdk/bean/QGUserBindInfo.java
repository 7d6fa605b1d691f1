package com.torrora.android.sdk.bean;

/**
 * Stand-in for the sign-in SDK's bindings of the signed-in account: the route it signed in with
 * (an open type) is its one binding, a guest has none.
 */
public class QGUserBindInfo {
    private final String openType;
    private final String accountName;

    public QGUserBindInfo(String openType, String accountName) {
        this.openType = openType;
        this.accountName = accountName;
    }

    private String nameIf(String type) { return type.equals(openType) ? accountName : ""; }

    public boolean isBindFacebook() { return "6".equals(openType); }
    public boolean isBindGoogle() { return "8".equals(openType); }
    public boolean isBindNaver() { return "9".equals(openType); }
    public boolean isBindTwitter() { return "10".equals(openType); }
    public boolean isBindLine() { return "11".equals(openType); }
    public boolean isBindEmail() { return "13".equals(openType); }
    public boolean isBindVk() { return "14".equals(openType); }
    public boolean isBindPlay() { return "17".equals(openType); }

    public String getFbAccountName() { return nameIf("6"); }
    public String getGoogleAccountName() { return nameIf("8"); }
    public String getNaverAccountName() { return nameIf("9"); }
    public String getTwitterAccountName() { return nameIf("10"); }
    public String getLineAccountName() { return nameIf("11"); }
    public String getEmailAccountName() { return nameIf("13"); }
    public String getVkAccountName() { return nameIf("14"); }
    public String getPlayAccountName() { return nameIf("17"); }

    @Override
    public String toString() {
        return "QGUserBindInfo{openType=" + openType + ", accountName=" + accountName + "}";
    }
}
