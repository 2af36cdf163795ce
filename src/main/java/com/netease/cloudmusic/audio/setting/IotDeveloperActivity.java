/*
 * A developer settings screen in which onCreate binds each row of the layout to a stored flag, a
 * dialog or another screen. Most toggles write their new state straight to a preference store. The
 * LeakCanary, tracker, statistic-panel and crash-report switches instead open a confirm dialog
 * that saves the value and kills the process, and they flip the switch back when that dialog is
 * dismissed. Domain changes run from showDomainPicker through DomainPickerCallback or
 * CustomDomainInputCallback into sendDomainChangedBroadcast, which notifies receivers, schedules a
 * logout and resets the play domain.
 */
package com.netease.cloudmusic.audio.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.cloudmusic.ArrayRes;
import com.netease.cloudmusic.DialogUtils;
import com.netease.cloudmusic.IdRes;
import com.netease.cloudmusic.LayoutRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.core.customconfig.debug.CustomDebugActivity;
import com.netease.cloudmusic.activity.BaseActivity;
import com.netease.cloudmusic.mock.ui.MockPlatformActivity;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.HttpsSettings;
import com.netease.cloudmusic.resources2.ThemedDialogFactory;
import com.netease.cloudmusic.router.KRouter;
import com.netease.cloudmusic.router.RouterUriKt;
import com.netease.cloudmusic.router.RouterUris;
import com.netease.cloudmusic.theme.ui.CustomThemeSwitch;
import com.netease.cloudmusic.log.tracker.TrackerPrefs;
import com.netease.cloudmusic.reportcore.click.ClickTracker;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.statistic.logconfig.LogUploadConfig;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper;
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialSimpleListAdapter;
import com.netease.cloudmusic.utils.AppPrefs;
import com.netease.cloudmusic.utils.AppSettings;
import com.netease.cloudmusic.utils.DomainConfig;
import com.netease.cloudmusic.utils.PreferenceKeys;
import com.netease.cloudmusic.utils.PreferenceUtils;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.ServerUrls;
import com.netease.cloudmusic.utils.SessionUtilsKt;
import com.netease.cloudmusic.utils.ToastUtils;
import storage.data.app.config.ConfigPreferences;
import com.sankuai.waimai.router.core.UriRequest;

import app.dialog.core.AppDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IotDeveloperActivity extends BaseActivity {
    /**
     * Views found in onCreate. trackerSwitchB, trackerSwitchC and settingSwitchS are also read by
     * the listener fields below when they revert a switch, so onCreate assigns each one before
     * attaching its listener.
     */
    private TextView versionText;
    private TextView domainText;
    private TextView clearCacheText;
    private CustomThemeSwitch networkSwitch;
    private CustomThemeSwitch networkSwitchK;
    private CustomThemeSwitch themeSwitch;
    private CustomThemeSwitch settingSwitchS;
    private CustomThemeSwitch settingSwitchG;
    private CustomThemeSwitch settingSwitchH;
    private CustomThemeSwitch calendarSwitch;
    private CustomThemeSwitch debugSwitch;
    private CustomThemeSwitch trackerSwitch;
    private CustomThemeSwitch trackerSwitchB;
    private CustomThemeSwitch trackerSwitchC;

    /**
     * Shared end point of both domain dialogs. It sends the CHANGE_DOMAIN broadcast carrying the
     * domain extra, then schedules a logout 500 ms later, then switches the play domain at once.
     * The play domain is therefore already updated when the logout runs.
     */
    static void sendDomainChangedBroadcast(Context context, String domain) {
        String message = "broadcastDomainChanged for domain: " + domain;
        Intent intent = new Intent("com.netease.cloudmusic.action.CHANGE_DOMAIN");
        intent.putExtra("domain", domain);
        context.sendBroadcast(intent);

        final Context applicationContext = context;
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the UI thread the dialog callbacks run on.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SessionUtilsKt.logout(applicationContext, false);
            }
        }, 500L);
        setDomain(domain);
    }

    /**
     * Listener for trackerSwitchB. The switch has already moved when this runs, and it only stays
     * moved if the user confirms and the process is killed; any dismissal flips it back to
     * !isChecked.
     */
    private CompoundButton.OnCheckedChangeListener trackerKillListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            ClickTracker.enterClick(buttonView);
            // Persist the choice and restart the process so it takes effect
            MaterialDialogHelper.materialDialogWithPositiveBtn(IotDeveloperActivity.this, Integer.valueOf(ResourceIds.restartTitle),
                    Integer.valueOf(ResourceIds.restartMessage), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.enterClick(v);
                            TrackerPrefs.setPnpTrackerEnabled(isChecked);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ClickTracker.exitClick(v);
                        }
                    }).addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Revert the switch without triggering this listener again
                    trackerSwitchB.setOnCheckedChangeListener(null);
                    trackerSwitchB.setChecked(!isChecked);
                    // Reattaching the same field keeps the next toggle going through this dialog
                    // again.
                    trackerSwitchB.setOnCheckedChangeListener(trackerKillListener);
                }
            });
            ClickTracker.exitClick(buttonView);
        }
    };

    /**
     * Listener for trackerSwitchC. Turning it on is refused at once: the switch is set back to off
     * with the listener detached, so no dialog appears and nothing is saved. Only turning it off
     * reaches the restart dialog.
     */
    private CompoundButton.OnCheckedChangeListener trackerFlagListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            ClickTracker.enterClick(buttonView);
            if (isChecked) {
                trackerSwitchC.setOnCheckedChangeListener(null);
                trackerSwitchC.setChecked(false);
                trackerSwitchC.setOnCheckedChangeListener(trackerFlagListener);
                ClickTracker.exitClick(buttonView);
                return;
            }
            MaterialDialogHelper.materialDialogWithPositiveBtn(IotDeveloperActivity.this, Integer.valueOf(ResourceIds.restartTitle),
                    Integer.valueOf(ResourceIds.restartMessage), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.enterClick(v);
                            // isChecked is always false here, because the switch-on case returned
                            // early above.
                            TrackerPrefs.setStatisticPanelEnabled(isChecked);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ClickTracker.exitClick(v);
                        }
                    }).addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal sets the switch back to !false, which is on, the state it had
                    // before the user's toggle.
                    trackerSwitchC.setOnCheckedChangeListener(null);
                    trackerSwitchC.setChecked(!isChecked);
                    trackerSwitchC.setOnCheckedChangeListener(trackerFlagListener);
                }
            });
            ClickTracker.exitClick(buttonView);
        }
    };


    /**
     * Listener for settingSwitchS, following the same pattern of confirming, saving and killing
     * the process, with the switch reverted on dismissal.
     */
    private CompoundButton.OnCheckedChangeListener restartListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            ClickTracker.enterClick(buttonView);
            MaterialDialogHelper.materialDialogWithPositiveBtn(IotDeveloperActivity.this, Integer.valueOf(ResourceIds.restartTitle),
                    Integer.valueOf(ResourceIds.restartMessage), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.enterClick(v);
                            AppPrefs.setEnableDebugStartCrashReport(isChecked);
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                            ClickTracker.exitClick(v);
                        }
                    }).addOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    settingSwitchS.setOnCheckedChangeListener(null);
                    settingSwitchS.setChecked(!isChecked);
                    settingSwitchS.setOnCheckedChangeListener(restartListener);
                }
            });
            ClickTracker.exitClick(buttonView);
        }
    };

    /**
     * Saves the banner autoplay flag straight to AppPrefs, with no restart dialog.
     */
    private CompoundButton.OnCheckedChangeListener flagListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ClickTracker.enterClick(buttonView);
            AppPrefs.setEnableBannerAutoPlay(isChecked);
            ClickTracker.exitClick(buttonView);
        }
    };


    /**
     * Listener for the LeakCanary switch. It passes itself to showRevertConfirm so the dialog can
     * reattach it after detaching it to revert the switch.
     */
    private CompoundButton.OnCheckedChangeListener trackerDialogListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ClickTracker.enterClick(buttonView);
            showRevertConfirm(isChecked, buttonView, IotDeveloperActivity.this, this);
            ClickTracker.exitClick(buttonView);
        }
    };


    /**
     * Removes every entry of the named preference file with commit, which writes synchronously, so
     * the file is cleared before the method returns.
     */
    public static void clearPreferences(String name) {
        CommonPreferenceUtils.getNamedPreferences(name).edit().clear().commit();
    }

    /**
     * Links the podcast row to showPodcastIdDialog; onCreate calls it after setContentView so
     * findViewById can find the row.
     */
    private void setupPodcastEntry() {
        TextView podcastEntry = findViewById(IdRes.podcastEntry);
        podcastEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                showPodcastIdDialog(IotDeveloperActivity.this);
                ClickTracker.exitClick(v);
            }
        });
    }

    /**
     * Back-button handler; finishing the activity returns to the previous screen.
     */
    private void onCloseClick(View v) {
        ClickTracker.enterClick(v);
        finish();
        ClickTracker.exitClick(v);
    }

    private void onConnectToggled(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.enterClick(buttonView);
        if (isChecked) {
            EditText wsText = findViewById(IdRes.wsUserIdEdit);
            String wsUrl = wsText.getText().toString();
            Uri targetUri = new Uri.Builder()
                    .scheme("orpheus")
                    .authority("devtool")
                    .appendPath("bilog_viewer/connect")
                    .appendQueryParameter("", "ws://tracker.example/process/realtime/app/" + wsUrl)
                    .build();
            UriRequest request = new UriRequest(this, targetUri);
            KRouter.INSTANCE.route(request);
        }
        ClickTracker.exitClick(buttonView);
    }

    /**
     * A row click toggles the calendar switch through performClick, so the switch's own listener
     * does the saving.
     */
    private void onCalendarRowClick(View v) {
        ClickTracker.enterClick(v);
        calendarSwitch.performClick();
        ClickTracker.exitClick(v);
    }

    private void onFeedbackClick(View v) {
        ClickTracker.enterClick(v);
        TvUrlRedirector.showPlayerDialog(IotDeveloperActivity.this);
        ClickTracker.exitClick(v);
    }

    /**
     * REORDER_TO_FRONT brings an existing instance of this screen to the front instead of stacking
     * a second one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IotDeveloperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Maps a test package type code to its label. Codes 1, 0, 4 and 3 have their own strings, and
     * any other code falls to the "other" label; this includes the -1 saved by ModeSelectListener.
     * The branch order matches the list built in ModeClickListener.
     */
    final void setModeLabel(TextView target, int code) {
        String mode;
        if (code == 1) {
            mode = getString(ResourceIds.packageMode1);
        } else if (code == 0) {
            mode = getString(ResourceIds.packageMode0);
        } else if (code == 4) {
            mode = getString(ResourceIds.packageMode4);
        } else if (code == 3) {
            mode = getString(ResourceIds.packageMode3);
        } else {
            mode = getString(ResourceIds.packageModeOther);
        }
        target.setText(getString(ResourceIds.packageModeFormat, mode));
    }

    /**
     * Preselects the saved domain in the domain list. The loop stops at the first exact match. If
     * no entry matches by the last index, the saved domain is appended to the last (custom)
     * entry's text through the suffix format, and that entry is preselected. For example, with
     * three entries and an unlisted saved domain, selection becomes 2.
     */
    public static void showDomainPicker(final Context context, final TextView label) {
        String lastDomain = DomainConfig.getSavedDomain();
        int selection = 0;
        final String[] domains = context.getResources().getStringArray(ArrayRes.domainArray);
        for (int i = 0; i < domains.length; i++) {
            if (lastDomain.equals(domains[i])) {
                selection = i;
                break;
            }
            // Unknown domain: mark it on the last (custom) entry
            if (i == domains.length - 1) {
                // Only the displayed text changes here; DomainPickerCallback takes non-custom
                // domains from its own getStringArray call.
                domains[domains.length - 1] += context.getResources().getString(ResourceIds.customDomainSuffix, lastDomain);
                selection = i;
            }
        }
        MaterialDialogHelper.materialArrayDialog(context, context.getString(ResourceIds.currentDomainFormat, lastDomain), domains, null, selection,
                new DomainPickerCallback(domains, context, label, selection));
    }

    /**
     * Matches ServerUrls.playDomain against the alternate domain array, using the same last-entry
     * suffix rule as showDomainPicker, on an array local to this method.
     */
    public static void applyDomainSelection(Context context) {
        String lastDomain = ServerUrls.playDomain;
        final String[] domains = context.getResources().getStringArray(ArrayRes.domainArrayAlt);
        for (int i = 0; i < domains.length; i++) {
            if (lastDomain.equals(domains[i])) {
                break;
            }
            if (i == domains.length - 1) {
                domains[domains.length - 1] += context.getResources().getString(ResourceIds.customDomainSuffix, lastDomain);
            }
        }
    }

    /**
     * Shows a list of podcast shortcuts. The last label opens a text dialog where an id is typed;
     * any other index routes to the TV podcast detail screen with podcastIds[which] as PODCAST_ID.
     * labels has eleven entries and podcastIds ten, so indexes 0 to 9 map to podcastIds and index
     * 10 is the typed-id entry.
     */
    public static void showPodcastIdDialog(final Context context) {
        DomainConfig.getSavedDomain();
        final String[] labels = new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        final String[] podcastIds = new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        // -1 opens the list with no entry preselected.
        int selection = -1;
        MaterialDialogHelper.materialArrayDialog(context, "", labels, null, selection,
                new MaterialSimpleListAdapter.MaterialSimpleListCallback() {
                    @Override
                    public void onSelection(AppDialog appDialog, View view, int which, CharSequence text) {
                        super.onSelection(appDialog, view, which, text);
                        // The last entry asks for a podcast id to be typed in
                        if (which == labels.length - 1) {
                            View viewInflated = LayoutInflater.from(context)
                                    .inflate(LayoutRes.layoutInput, null);
                            final EditText input = viewInflated.findViewById(IdRes.inputEdit);
                            input.setText("");
                            ThemedDialogFactory.createThemedDialog(context)
                                    .title("")
                                    .content("")
                                    .positiveText(ResourceIds.confirmText)
                                    .neutralText(ResourceIds.secondaryText)
                                    .callback(new AppDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(AppDialog appDialog) {
                                            View customView = appDialog.getCustomView();
                                            EditText editInput = customView.findViewById(IdRes.inputEdit);
                                            String text = editInput.getText().toString();
                                            text = text.trim();
                                            // Routes to TvPodcastDetailActivity by name, carrying
                                            // the trimmed typed text as PODCAST_ID.
                                            Uri tvPodcastUri = RouterUriKt.buildUri(Arrays.asList("TvPodcastDetailActivity"));
                                            KRouter.INSTANCE.route(new UriRequest(context, tvPodcastUri)
                                                    .putExtra("PODCAST_ID", text));
                                        }

                                        // The neutral button routes nothing.
                                        @Override
                                        public void onNeutral(AppDialog dialog) {
                                        }
                                    })
                                    .customView(viewInflated, false)
                                    .showListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            // Same 200 ms delay and finishing check as in
                                            // DomainPickerCallback, so the keyboard is only
                                            // requested once the dialog is showing and the
                                            // activity is still alive.
                                            new android.os.Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (context != null &&
                                                            (!(context instanceof Activity) ||
                                                                    !((Activity) context).isFinishing())) {
                                                        input.selectAll();
                                                        ((InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                                                                .showSoftInput(input, 0);
                                                    }
                                                }
                                            }, 200);
                                        }
                                    })
                                    .build()
                                    .show();
                            return;
                        }
                        // The -1 guard keeps a callback with no selected entry from indexing
                        // podcastIds.
                        if (-1 != which) {
                            String idStr = podcastIds[which];
                            Uri tvPodcastUri = RouterUriKt.buildUri(Arrays.asList("TvPodcastDetailActivity"));
                            KRouter.INSTANCE.route(new UriRequest(context, tvPodcastUri)
                                    .putExtra("PODCAST_ID", idStr));
                        }
                    }
                });
    }

    /**
     * Confirm dialog used by the LeakCanary switch. Confirming saves isChecked and kills the
     * process. Dismissal detaches listener, flips buttonView back to !isChecked and reattaches
     * listener, so the revert does not reopen the dialog. Callers must pass the listener currently
     * set on buttonView.
     */
    public static void showRevertConfirm(final boolean isChecked, final CompoundButton buttonView,
                                         final Context context, final CompoundButton.OnCheckedChangeListener listener) {
        MaterialDialogHelper.materialDialogWithPositiveBtn(context, Integer.valueOf(ResourceIds.restartTitle),
                Integer.valueOf(ResourceIds.restartMessage), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.enterClick(v);
                        TrackerPrefs.setLeakCanaryEnabled(isChecked);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        ClickTracker.exitClick(v);
                    }
                }).addOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(listener);
            }
        });
    }

    /**
     * Only the exact string main.example restores the default play domain. Every other domain,
     * custom ones included, sets the play domain to staging.example. initDomains runs after either
     * change.
     */
    private static void setDomain(String domain) {
        if ("main.example".equals(domain)) {
            ServerUrls.setPlayDomain(ServerUrls.defaultPlayDomain);
            ServerUrls.initDomains();
        } else {
            ServerUrls.setPlayDomain("staging.example");
            ServerUrls.initDomains();
        }
    }

    /**
     * Binds the rows in order after setContentView. Each switch is set from its stored value
     * before its listener is attached, so the initial setChecked saves nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.layoutIotDeveloper);
        setTitle(ResourceIds.developerTitle);

        (findViewById(IdRes.backButton)).setOnClickListener(v -> onCloseClick(v));

        setupPodcastEntry();

        versionText = findViewById(IdRes.serverDomain);
        versionText.setVisibility(View.VISIBLE);
        // Shows the saved domain; showDomainPicker is given this same label to update.
        versionText.setText(NeteaseMusicApplication.getInstance().getString(ResourceIds.currentDomainFormat, DomainConfig.getSavedDomain()));
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                showDomainPicker(IotDeveloperActivity.this, versionText);
                ClickTracker.exitClick(v);
            }
        });
        findViewById(IdRes.mockPlatform).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                MockPlatformActivity.Companion.launch(IotDeveloperActivity.this);
                ClickTracker.exitClick(v);
            }
        });

        domainText = findViewById(IdRes.playDomain);
        // The text shows ServerUrls.playDomain as it was when the screen was created.
        domainText.setText(NeteaseMusicApplication.getInstance().getString(ResourceIds.playDomainFormat, ServerUrls.playDomain));
        domainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                applyDomainSelection(IotDeveloperActivity.this);
                ClickTracker.exitClick(v);
            }
        });
        clearCacheText = findViewById(IdRes.clearPreferences);
        clearCacheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                PreferenceKeys instance = PreferenceKeys.INSTANCE;
                String[] keys = instance.getKeys();
                // Clears every preference file named by PreferenceKeys.getKeys, with one
                // synchronous commit each.
                for (String key : keys) {
                    clearPreferences(key);
                }
                DialogUtils.showToast("");
                ClickTracker.exitClick(v);
            }
        });

        // For each switch row below, a click on the row calls performClick on its switch, so the
        // toggle reuses the switch's listener.
        themeSwitch = findViewById(IdRes.packetEncryptionSwitch);
        themeSwitch.setChecked(DomainConfig.isPacketEncryptionEnabled());
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                DomainConfig.setPacketEncryptionEnabled(isChecked);
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.packetEncryptionRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                themeSwitch.performClick();
                ClickTracker.exitClick(v);
            }
        });

        settingSwitchG = findViewById(IdRes.preReleaseSwitch);
        settingSwitchG.setChecked(PreferenceUtils.isEnablePreRelease());
        settingSwitchG.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                PreferenceUtils.setEnablePreRelease(isChecked);
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.preReleaseRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                settingSwitchG.performClick();
                ClickTracker.exitClick(v);
            }
        });

        settingSwitchH = findViewById(IdRes.interfaceSwitch);
        settingSwitchH.setChecked(PreferenceUtils.isEnableInterface());
        settingSwitchH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                PreferenceUtils.setEnableInterface(isChecked);
                DialogUtils.showToast("");
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.interfaceRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                settingSwitchH.performClick();
                ClickTracker.exitClick(v);
            }
        });

        TextView launchMode = findViewById(IdRes.testPackageMode);
        // The label and ModeClickListener both read the same DataPackageProxy value.
        setModeLabel(launchMode, DataPackageProxy.getTestPackageType());
        launchMode.setOnClickListener(new ModeClickListener(this, launchMode));

        TextView playDomain = findViewById(IdRes.developerMode);
        // Index 0 is on and 1 is off. The tag carries the current index to DomainClickListener and
        // DomainSelectListener.
        String[] labels = new String[]{getString(ResourceIds.developerModeOn), getString(ResourceIds.developerModeOff)};
        int modeIndex = AppPrefs.isDeveloper() ? 0 : 1;
        playDomain.setText(getString(ResourceIds.developerModeFormat, labels[modeIndex]));
        playDomain.setTag(Integer.valueOf(modeIndex));
        playDomain.setOnClickListener(new DomainClickListener(this, playDomain, labels));

        final CustomThemeSwitch customThemeSwitch = findViewById(IdRes.webViewProxySwitch);
        // The switch mirrors the closed state of the WebView proxy, so checked means closed.
        customThemeSwitch.setChecked(DataPackageProxy.isWebViewProxyClosed());
        customThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                DataPackageProxy.setWebViewProxyClosed(isChecked);
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.webViewProxyRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                customThemeSwitch.performClick();
                ClickTracker.exitClick(v);
            }
        });

        final TextView uploadLog = findViewById(IdRes.logUploadInterval);
        uploadLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                doNothing(IotDeveloperActivity.this);
                ClickTracker.exitClick(v);
            }
        });
        final TextView logText = uploadLog;
        // The interval is stored in milliseconds and shown in seconds; for example, 60000 displays
        // 60, and integer division drops any remainder.
        long seconds = LogUploadConfig.getDebugLogUploadInterval() / 1000L;
        logText.setText(getString(ResourceIds.logUploadIntervalFormat, seconds));


        networkSwitch = findViewById(IdRes.apiHttpsSwitch);
        networkSwitch.setChecked(HttpsSettings.isApiHttpsEnabled());
        networkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                HttpsSettings.setApiHttpsEnabled(isChecked);
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.apiHttpsRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                networkSwitch.performClick();
                ClickTracker.exitClick(v);
            }
        });

        networkSwitchK = findViewById(IdRes.cdnHttpsSwitch);
        networkSwitchK.setChecked(HttpsSettings.isCdnHttpsEnabled());
        networkSwitchK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                HttpsSettings.setCdnHttpsEnabled(isChecked);
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.cdnHttpsRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                networkSwitchK.performClick();
                ClickTracker.exitClick(v);
            }
        });

        // The LeakCanary, tracker, statistic-panel and crash-report switches use the restart
        // listener fields instead of saving directly.
        trackerSwitch = findViewById(IdRes.leakCanarySwitch);
        trackerSwitch.setChecked(TrackerPrefs.isLeakCanaryEnabled());
        trackerSwitch.setOnCheckedChangeListener(trackerDialogListener);
        findViewById(IdRes.leakCanaryRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                trackerSwitch.performClick();
                ClickTracker.exitClick(v);
            }
        });

        trackerSwitchB = findViewById(IdRes.pnpTrackerSwitch);
        trackerSwitchB.setChecked(TrackerPrefs.isPnpTrackerEnabled());
        trackerSwitchB.setOnCheckedChangeListener(trackerKillListener);
        findViewById(IdRes.pnpTrackerRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                trackerSwitchB.performClick();
                ClickTracker.exitClick(v);
            }
        });

        trackerSwitchC = findViewById(IdRes.statisticPanelSwitch);
        trackerSwitchC.setChecked(TrackerPrefs.isStatisticPanelEnabled());
        trackerSwitchC.setOnCheckedChangeListener(trackerFlagListener);
        findViewById(IdRes.statisticPanelRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                trackerSwitchC.performClick();
                ClickTracker.exitClick(v);
            }
        });

        settingSwitchS = findViewById(IdRes.crashReportSwitch);
        settingSwitchS.setChecked(AppPrefs.isEnableDebugStartCrashReport());
        settingSwitchS.setOnCheckedChangeListener(restartListener);
        findViewById(IdRes.crashReportRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                settingSwitchS.performClick();
                ClickTracker.exitClick(v);
            }
        });

        findViewById(IdRes.customDebug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                CustomDebugActivity.Companion.launch(IotDeveloperActivity.this);
                ClickTracker.exitClick(v);
            }
        });
        findViewById(IdRes.clearCustomConfig).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                // Clears three config stores using apply rather than commit, so unlike
                // clearPreferences the writes are not finished when the handler returns.
                ConfigPreferences.getPreferences(IotDeveloperActivity.this,
                        "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG").edit().clear().apply();
                ConfigPreferences.getPreferences(NeteaseMusicApplication.getInstance(),
                        "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG_DEBUG").edit().clear().apply();
                ConfigPreferences.getPreferences(ApplicationWrapper.getInstance(),
                        "CMThrottleSharedPreferences").edit().clear().apply();
                ClickTracker.exitClick(v);
            }
        });


        debugSwitch = findViewById(IdRes.debugSwitch);
        findViewById(IdRes.debugRow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                debugSwitch.performClick();
                ClickTracker.exitClick(v);
            }
        });

        CustomThemeSwitch wsSwitch = findViewById(IdRes.wsConnectSwitch);
        wsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onConnectToggled(buttonView, isChecked));

        // The map links stored quality levels 2 to 10 to radio ids. A level with no entry, such as
        // 1, leaves no button checked.
        int level = AppSettings.Companion.getPlayQuality();
        RadioGroup rg = (RadioGroup) findViewById(IdRes.qualityGroup);
        final Map<Integer, Integer> qualityIdMap = new HashMap<>();
        qualityIdMap.put(2, IdRes.qualityLevel2);
        qualityIdMap.put(3, IdRes.qualityLevel3);
        qualityIdMap.put(4, IdRes.qualityLevel4);
        qualityIdMap.put(5, IdRes.qualityLevel5);
        qualityIdMap.put(6, IdRes.qualityLevel6);
        qualityIdMap.put(8, IdRes.qualityLevel8);
        qualityIdMap.put(9, IdRes.qualityLevel9);
        qualityIdMap.put(10, IdRes.qualityLevel10);
        qualityIdMap.put(7, IdRes.qualityLevel7);
        final Integer qualityId = qualityIdMap.get(level);
        if (qualityId != null) {
            // check() runs before the listener is attached, so restoring the saved level does not
            // save it again.
            rg.check(qualityId);
        }

        // Maps the checked radio id back to a level and saves it in every case, even when a
        // warning toast is shown. Levels 5, 6 and 8 warn when the user has no music or TV VIP;
        // levels 7, 9 and 10 warn without SVip. An id matching no branch saves the level read at
        // creation.
        rg.setOnCheckedChangeListener((group, checkedId) -> { {
            ClickTracker.enterClick(group);
            int newLevel = level;
            if (checkedId == IdRes.qualityLevel2) {
                newLevel = 2;
            } else if (checkedId == IdRes.qualityLevel3) {
                newLevel = 3;
            } else if (checkedId == IdRes.qualityLevel4) {
                newLevel = 4;
            } else if (checkedId == IdRes.qualityLevel5) {
                newLevel = 5;
                if (!SessionManager.getInstance().hasMusicOrTvVip()) {
                    ToastUtils.show("");
                }
            } else if (checkedId == IdRes.qualityLevel6) {
                if (!SessionManager.getInstance().hasMusicOrTvVip()) {
                    ToastUtils.show("");
                }
                newLevel = 6;
            } else if (checkedId == IdRes.qualityLevel6) {
                if (!SessionManager.getInstance().hasMusicOrTvVip()) {
                    ToastUtils.show("");
                }
                newLevel = 6;
            } else if (checkedId == IdRes.qualityLevel8) {
                newLevel = 8;
                if (!SessionManager.getInstance().hasMusicOrTvVip()) {
                    ToastUtils.show("");
                }
            } else if (checkedId == IdRes.qualityLevel10) {
                newLevel = 10;
                if (!SessionManager.getInstance().getUserPrivilege().isSVip()) {
                    ToastUtils.show("\u975eSvip\uff0c\u8bbe\u7f6e\u53ef\u80fd\u65e0\u6548");
                }
            } else if (checkedId == IdRes.qualityLevel9) {
                newLevel = 9;
                if (!SessionManager.getInstance().getUserPrivilege().isSVip()) {
                    ToastUtils.show("\u975eSvip\uff0c\u8bbe\u7f6e\u53ef\u80fd\u65e0\u6548");
                }
            } else if (checkedId == IdRes.qualityLevel7) {
                newLevel = 7;
                if (!SessionManager.getInstance().getUserPrivilege().isSVip()) {
                    ToastUtils.show("\u975eSvip\uff0c\u8bbe\u7f6e\u53ef\u80fd\u65e0\u6548");
                }
            }
            AppSettings.Companion.setPlayQuality(newLevel);
            ClickTracker.trackCheckedChange(group, checkedId);
        }});

        calendarSwitch = findViewById(IdRes.calendarSwitch);
        // A missing key reads as true, so the switch starts checked until the user changes it.
        calendarSwitch.setChecked(CommonPreferenceUtils.getDefaultPreferences().getBoolean("not_auto_close_calender", true));
        calendarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("not_auto_close_calender", isChecked).apply();
                ClickTracker.exitClick(buttonView);
            }
        });
        findViewById(IdRes.calendarRow).setOnClickListener(v -> onCalendarRowClick(v));

        CustomThemeSwitch aSwitch = findViewById(IdRes.lowMachineModeSwitch);
        // A missing key reads as false, so low machine mode starts off.
        aSwitch.setChecked(CommonPreferenceUtils.getDefaultPreferences().getBoolean("develop_low_machine_mode", false));
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ClickTracker.enterClick(buttonView);
                CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("develop_low_machine_mode", isChecked).apply();
                ClickTracker.exitClick(buttonView);
            }
        });

        findViewById(IdRes.commentCalendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.enterClick(v);
                // Routes to CommentCalenderActivity by name through RouterUris.uriHelper.
                KRouter.INSTANCE.route(new UriRequest(v.getContext(), RouterUris.uriHelper.build(Collections.singletonList("CommentCalenderActivity"))));
                ClickTracker.exitClick(v);
            }
        });
        findViewById(IdRes.feedbackEntry).setOnClickListener(v -> onFeedbackClick(v));

    }

    private void doNothing(Context context) {}
}
