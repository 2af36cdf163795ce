/*
 * Keeps per-bitrate user rights in step with the chosen play quality, and sorts quality levels
 * into resource types. refreshLimitState and hasUnusableRight both start from the stored play
 * quality, which QualityHelper turns into a bitrate, and both look bitrates up in BitrateTable.
 * The three isType methods share one private level-to-type lookup.
 */
package com.netease.cloudmusic.tv.freelimit;

import com.netease.cloudmusic.tv.sendvip.freelimit.bean.BitrateTable;
import com.netease.cloudmusic.tv.sendvip.freelimit.bean.UserRightCycleResult;
import com.netease.cloudmusic.tv.quality.VipRightCycleRepository;
import com.netease.cloudmusic.utils.AppSettings;
import com.netease.cloudmusic.utils.quality.QualityHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.JvmStatic;

public final class UserRightChecker {

  public static final UserRightChecker INSTANCE = new UserRightChecker();

  private UserRightChecker() {
  }

  /**
   * Stops the right of the current quality's resource type first, then sets the right of the
   * target's. Either step is skipped when BitrateTable has no entry for that bitrate.
   */
  public void refreshLimitState(int toBitrate) {
    // This is read before any right changes. This method never writes the stored quality, so the
    // value still names the old quality.
    int fromBitrate = QualityHelper.INSTANCE
        .qualityToBitrate(AppSettings.Companion.getPlayQuality());
    Number bitrate = BitrateTable.INSTANCE.findBitrate(fromBitrate);
    if (bitrate != null) {
      VipRightCycleRepository.Companion.stopUserRights(0L, bitrate.intValue(), null);
    }
    Number bitrate2 = BitrateTable.INSTANCE.findBitrate(toBitrate);
    if (bitrate2 != null) {
      VipRightCycleRepository.Companion.setUserRight(0L, bitrate2.intValue(), null);
    }
  }

  public boolean isTypeOne(int level) {
    return mapResourceType(level) == 1;
  }

  public boolean isTypeTwo(int level) {
    return mapResourceType(level) == 2;
  }

  public boolean isTypeThree(int level) {
    return mapResourceType(level) == 3;
  }

  /**
   * Only levels 25 to 28 are mapped, each to a value from VipQualityAuth. Any other level gives
   * -1, so all three isType checks return false for it.
   */
  @JvmStatic
  private static int mapResourceType(int level) {
    switch (level) {
      case 25: {
        return app.vip.blackswitch.VipQualityAuth
            .getDolbyQualityLevel();
      }
      case 26: {
        return app.vip.blackswitch.VipQualityAuth
            .getJyMasterQualityLevel();
      }
      case 27: {
        return app.vip.blackswitch.VipQualityAuth
            .getImmerseQualityLevel();
      }
      case 28: {
        return app.vip.blackswitch.VipQualityAuth
            .getJyEffectQualityLevel();
      }
      default: {
        return -1;
      }
    }
  }

  /** 检查当前音质对应的权益是否不可用 */
  public boolean hasUnusableRight(List<UserRightCycleResult> sendMap) {
    // A null list means no right is known to be unusable.
    if (sendMap == null) {
      return false;
    }
    int current = QualityHelper.INSTANCE.qualityToBitrate(AppSettings.Companion.getPlayQuality());
    Collection<UserRightCycleResult> values = sendMap;
    Iterator<UserRightCycleResult> iterator = values.iterator();
    while (iterator.hasNext()) {
      UserRightCycleResult entry = iterator.next();
      // Only the first entry whose resource type maps to the current bitrate decides the result;
      // later entries are never looked at.
      Integer it = BitrateTable.INSTANCE.getResourceTypeMap().get(entry.getResourceType());
      if (it != null && it == current) {
        if (!entry.getCanUse()) {
          // The stored play quality is set to 1 before returning, so this check also changes the
          // setting.
          AppSettings.Companion.setPlayQuality(1);
          return true;
        } else {
          return false;
        }
      }
    }
    // Also reached for an empty list, or when no entry's type maps to the current bitrate.
    return false;
  }
}
