// Stand-in for the partner TV cloud SDK's error bean (not served): the code and text of a failed reply.
package com.hisense.hitv.hicloud.bean.common;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
    private String errorCode;
    private String errorDesc;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }
}
