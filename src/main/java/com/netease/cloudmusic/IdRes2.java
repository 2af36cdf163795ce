package com.netease.cloudmusic;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class IdRes2 {
    private IdRes2() {
    }

    public static final int apiHttpsRow = R.id.apiHttpsRow;
    public static final int apiHttpsSwitch = R.id.apiHttpsSwitch;
    public static final int backButton = R.id.backButton;
    public static final int calendarRow = R.id.calendarRow;
    public static final int calendarSwitch = R.id.calendarSwitch;
    public static final int cdnHttpsRow = R.id.cdnHttpsRow;
    public static final int cdnHttpsSwitch = R.id.cdnHttpsSwitch;
    public static final int clearCustomConfig = R.id.clearCustomConfig;
    public static final int clearPreferences = R.id.clearPreferences;
    public static final int commentCalendar = R.id.commentCalendar;
    public static final int crashReportRow = R.id.crashReportRow;
    public static final int crashReportSwitch = R.id.crashReportSwitch;
    public static final int customDebug = R.id.customDebug;
    public static final int debugRow = R.id.debugRow;
    public static final int debugSwitch = R.id.debugSwitch;
    public static final int developerMode = R.id.developerMode;
    public static final int feedbackEntry = R.id.feedbackEntry;
    public static final int inputEdit = R.id.inputEdit;
    public static final int interfaceRow = R.id.interfaceRow;
    public static final int interfaceSwitch = R.id.interfaceSwitch;
    public static final int leakCanaryRow = R.id.leakCanaryRow;
    public static final int leakCanarySwitch = R.id.leakCanarySwitch;
    public static final int logUploadInterval = R.id.logUploadInterval;
    public static final int lowMachineModeSwitch = R.id.lowMachineModeSwitch;
    public static final int menuCover = R.id.menuCover;
    public static final int menuHintRight = R.id.menuHintRight;
    public static final int menuIcon = R.id.menuIcon;
    public static final int menuSelectedIcon = R.id.menuSelectedIcon;
    public static final int menuTitle = R.id.menuTitle;
    public static final int mockPlatform = R.id.mockPlatform;
    public static final int packetEncryptionRow = R.id.packetEncryptionRow;
    public static final int packetEncryptionSwitch = R.id.packetEncryptionSwitch;
    public static final int playDomain = R.id.playDomain;
    public static final int pnpTrackerRow = R.id.pnpTrackerRow;
    public static final int pnpTrackerSwitch = R.id.pnpTrackerSwitch;
    public static final int podcastEntry = R.id.podcastEntry;
    public static final int preReleaseRow = R.id.preReleaseRow;
    public static final int preReleaseSwitch = R.id.preReleaseSwitch;
    public static final int qualityGroup = R.id.qualityGroup;
    public static final int qualityLevel10 = R.id.qualityLevel10;
    public static final int qualityLevel2 = R.id.qualityLevel2;
    public static final int qualityLevel3 = R.id.qualityLevel3;
    public static final int qualityLevel4 = R.id.qualityLevel4;
    public static final int qualityLevel5 = R.id.qualityLevel5;
    public static final int qualityLevel6 = R.id.qualityLevel6;
    public static final int qualityLevel7 = R.id.qualityLevel7;
    public static final int qualityLevel8 = R.id.qualityLevel8;
    public static final int qualityLevel9 = R.id.qualityLevel9;
    public static final int serverDomain = R.id.serverDomain;
    public static final int statisticPanelRow = R.id.statisticPanelRow;
    public static final int statisticPanelSwitch = R.id.statisticPanelSwitch;
    public static final int status = R.id.status;
    public static final int testPackageMode = R.id.testPackageMode;
    public static final int webViewProxyRow = R.id.webViewProxyRow;
    public static final int webViewProxySwitch = R.id.webViewProxySwitch;
    public static final int wsConnectSwitch = R.id.wsConnectSwitch;
    public static final int wsUserIdEdit = R.id.wsUserIdEdit;
    public static final int backBtn = R.id.backBtn;
    public static final int loadingView = R.id.loadingView;
    public static final int resultView = R.id.resultView;
    public static final int diagnoseTv = R.id.diagnoseTv;
    public static final int analysisTv = R.id.analysisTv;
}
