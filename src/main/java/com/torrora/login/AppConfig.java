package com.torrora.login;

/**
 * The app's choices for the login pages.
 */
public class AppConfig {
    public static final AppConfig instance = new AppConfig();

    /** The logo image in place of the text title. */
    public boolean useLogoImage = false;
    /** Keeps the regular route layout where the compact one would apply. */
    public boolean disableCompactLayout = false;
    /** The provider chooser (SocialLoginFragment) in place of the login page. */
    public boolean useProviderChooser = false;

    public static AppConfig getInstance() {
        return instance;
    }
}
