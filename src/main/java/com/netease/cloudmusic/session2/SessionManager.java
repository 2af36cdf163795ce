/*
 * Process-wide singleton for the signed-in account and profile. Each object is kept both in an
 * ISession key-value store and in a file under the app's files directory. A getter returns the
 * stored copy only while the file's last-modified time equals the one recorded at the last load;
 * otherwise it reloads from disk. User id, privilege and VIP queries all go through getProfile,
 * which returns a guest profile when none is stored, and saves write both the store and the file.
 */
package com.netease.cloudmusic.session2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.iot.base.vip.meta.Account;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.virtual.UserPrivilege;
import com.netease.cloudmusic.utils.ChannelUtil;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.MiscMusicHelper;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.File;

public class SessionManager {
    /**
     * Built at class load, so the constructor's lookups of the application instance and the
     * ISession service happen on first use of the class.
     */
    private static SessionManager instance = new SessionManager();
    /**
     * User id given to the placeholder profile and ignored when saveProfile decides whether the
     * user changed.
     */
    public static long guestUserId = 0;

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * File timestamps from the last disk load; a different current value means the file changed
     * and the store copy is stale.
     */
    private long profileModifiedTime = 0;
    private long accountModifiedTime = 0;

    File accountFile;
    File profileFile;
    private ISession session;

    private SessionManager() {
        accountFile = new File(NeteaseMusicApplication.getInstance().getFilesDir(), "Session.Account");
        profileFile = new File(NeteaseMusicApplication.getInstance().getFilesDir(), "Session.Profile");

        session = ServiceFacade.get(ISession.class);
    }

    /**
     * File.lastModified returns 0 for a missing file, which matches the initial 0, so a stored
     * account is used while no file exists.
     */
    public synchronized Account getAccount() {
        Object accountObj = session.get("Session.Account");
        if (accountObj != null && accountFile.lastModified() == accountModifiedTime) {
            return (Account) session.get("Session.Account");
        }

        Account account = (Account) NeteaseMusicUtils.loadObject(NeteaseMusicApplication.getInstance(), "Session.Account");

        // Falls back to a second stored name and, when found, saves it under Session.Account so
        // later loads read it there.
        if (account == null) {
            account = (Account) NeteaseMusicUtils.loadObject(NeteaseMusicApplication.getInstance(), "com.netease.cloudmusic.d.a.Account");
            if (account != null) {
                saveAccount(account);
            }
        }

        if (account != null) {
            putCache("Session.Account", account);
        }
        // Recorded after any save above, so the next call takes the fast path.
        accountModifiedTime = accountFile.lastModified();
        return account;
    }

    public int getCreateDays2() {
        return getProfile().getCreateDays();
    }

    @NonNull
    public synchronized Profile getProfile() {

        Profile profile = null;
        if (session.get("Session.Profile") != null && NeteaseMusicUtils.getFileLastModifiedTime(profileFile.getPath()) == profileModifiedTime) {
            profile = (Profile) session.get("Session.Profile");
        } else {
            profile = (Profile) NeteaseMusicUtils.loadObject(NeteaseMusicApplication.getInstance(), "Session.Profile");
            if (profile != null) {
                IotLogger.recordDebug("testaaa", "getProfile--" + profile.hashCode());
                IotLogger.recordDebug("testaaa", "getProfile--" + Log.getStackTraceString(new Throwable()));
                putCache("Session.Profile", profile);
                // Keeps the store's user id in step with the loaded profile.
                session.putUserId(profile.getUserId());
            }
            profileModifiedTime = NeteaseMusicUtils.getFileLastModifiedTime(profileFile.getPath());
        }

        // The guest profile is not cached, so each call builds a new one until a profile is
        // stored.
        if (profile == null) {
            IotLogger.recordDebug("session", "profile is null");
            profile = new Profile();
            profile.setUserId(guestUserId);
        }
        return profile;
    }

    public long getUserId2() {
        return getProfile().getUserId();
    }

    @NonNull
    public UserPrivilege getUserPrivilege() {
        Profile profile = getProfile();
        IotLogger.recordDebug("testaaa", "getUserPrivilege--" + profile.hashCode());
        UserPrivilege privilege = profile.getUserPrivilege();
        // Falls back to default rights for the current user id when the profile has no privilege.
        return privilege == null ? UserPrivilege.createDefaultRights(getUserId2()) : privilege;
    }

    public boolean isOldProtVip() {
        return (getUserPrivilege().isOldprotvip());
    }

    public boolean isReallyBlackVip2() {
        return getUserPrivilege().isReallyBlackVip();
    }

    public boolean isNewUser() {
        // Seven days or fewer counts as new: 7 gives true, 8 gives false.
        return getProfile().getCreateDays() <= 7;
    }

    public boolean isWhateverMusicPackage2() {
        return getUserPrivilege().isWhateverMusicPackage();
    }

    public boolean isTvWhateverVip2() {
        return getUserPrivilege().isTvWhateverVip();
    }

    public boolean isVip() {
        return getUserPrivilege().isVipIgnoreType();
    }

    public boolean isTvVip() {
        return getUserPrivilege().isTvVip();
    }

    /** The top VIP tier (SVIP). */
    public boolean isVipPro() {
        return getUserPrivilege().isSVip();
    }

    /** The higher play qualities are open to VIPs of any TV kind. */
    public boolean isQualityUnlocked() {
        return isTvWhateverVip2();
    }

    /** Fetches the VIP privilege again, off the calling thread. */
    public void refreshVipInfo() {
        com.netease.cloudmusic.common.ThreadUtils.execute(com.netease.cloudmusic.vip.ProfilePrivilegeUpdater::updatePrivilege);
    }

    public boolean hasMusicOrTvVip() {
        return (isWhateverMusicPackage2() || isTvWhateverVip2());
    }

    public boolean isGoogleChannel() {
        return ChannelUtil.isChannel("google");
    }

    /**
     * Null values are skipped, so an earlier entry under the key stays in the store.
     */
    public void putCache(String key, Object obj) {
        if (obj == null) {
            return;
        }
        session.put(key, obj);
    }

    /**
     * The store is updated before the file; the new file time makes the next getAccount reload
     * from disk.
     */
    public synchronized void saveAccount(Account account) {
        putCache("Session.Account", account);
        NeteaseMusicUtils.saveObject(NeteaseMusicApplication.getInstance(), account, "Session.Account");
    }

    public synchronized void saveProfile(Profile user) {
        putCache("Session.Profile", user);
        if (user != null) {
            long userId = user.getUserId();
            // Computed before putUserId so it compares against the previous id; startup tasks run
            // only on a switch to a different non-guest user.
            boolean foreign = userId != session.getUserId() && userId != guestUserId;
            session.putUserId(userId);
            if (foreign) {
                MiscMusicHelper.submitStartupTasks();
            }
        }
        NeteaseMusicUtils.saveObject(NeteaseMusicApplication.getInstance(), user, "Session.Profile");
    }

    /**
     * Clears both the store entries and the files for followings and latest contacts.
     */
    public void clearFollowingsAndContacts() {
        session.remove("Session.FOLLOWINGS");
        NeteaseMusicApplication.getInstance().deleteFile("Session.FOLLOWINGS");
        session.remove("Session.LATEST_CONTACT");
        NeteaseMusicApplication.getInstance().deleteFile("Session.LATEST_CONTACT");
    }
}
