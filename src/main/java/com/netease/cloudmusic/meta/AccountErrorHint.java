package com.netease.cloudmusic.meta;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The server's hint for an account under risk control: the dialog's title, subtitle, button text
 * and the page the button opens.
 */
public class AccountErrorHint implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String subtitle;
    public String buttonMsg;
    public String buttonUrl;

    public static AccountErrorHint fromJson(JSONObject json) {
        AccountErrorHint hint = new AccountErrorHint();
        hint.title = json.optString("title", "");
        hint.subtitle = json.optString("subtitle", "");
        hint.buttonMsg = json.optString("buttonMsg", "");
        hint.buttonUrl = json.optString("buttonUrl", "");
        return hint;
    }
}
