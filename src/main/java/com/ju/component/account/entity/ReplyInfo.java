/*
 * Holds a private status and replyType; ServiceContactInfo extends it.
 */
package com.ju.component.account.entity;

import java.io.Serializable;

public class ReplyInfo implements Serializable {

    private int status = Integer.MAX_VALUE;

    private String replyType = "1";

}
