/*
 * Holds one preset entry: a name, an optional Eq section, and two flags for whether the entry is
 * checked and whether its actions are shown.
 */
package com.netease.cloudmusic.module.player.audioeffect.core.meta;

public class PresetItemData {
    // 预设名
    private String alias;
    private AudioEffectJsonPackage.Eq eq;
    // 是否被选中
    private boolean isChecked = false;
    // 是否显示操作
    private boolean showAction = true;


    /**
     * Leaves eq null, isChecked false and showAction true.
     */
    public PresetItemData(String alias) {
        this.alias = alias;
    }

    /**
     * Leaves eq null; the four-argument constructor or setEq attaches gains.
     */
    public PresetItemData(String alias, boolean isChecked, boolean showAction) {
        this.alias = alias;
        this.isChecked = isChecked;
        this.showAction = showAction;
    }

    /**
     * The Eq is kept as given, so later changes to that object show through getEq.
     */
    public PresetItemData(String alias, AudioEffectJsonPackage.Eq eq, boolean isChecked, boolean showAction) {
        this.alias = alias;
        this.eq = eq;
        this.isChecked = isChecked;
        this.showAction = showAction;
    }

    public String getAlias() {
        return alias;
    }

    public AudioEffectJsonPackage.Eq getEq() {
        return eq;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isShowAction() {
        return showAction;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setEq(AudioEffectJsonPackage.Eq eq) {
        this.eq = eq;
    }

    public void setShowAction(boolean showAction) {
        this.showAction = showAction;
    }
}
