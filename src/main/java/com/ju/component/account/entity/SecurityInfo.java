/*
 * Reply type with no fields beyond the code inherited from BaseJsonReply.
 */
package com.ju.component.account.entity;

public class SecurityInfo extends BaseJsonReply{
    private static final long serialVersionUID = -6572867725092056668L;
}
