/*
 * Holds a private error code and description, both starting as empty strings.
 */
package com.ju.component.account.entity;

import java.io.Serializable;

public class ErrorInfo implements Serializable {

    private String errCode = "";
    private String errDesc = "";
}
