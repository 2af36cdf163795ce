// Stand-in for the partner TV cloud SDK's base reply bean (not served): a reply that may carry an error.
package com.hisense.hitv.hicloud.bean.base;

import com.hisense.hitv.hicloud.bean.common.ErrorInfo;

import java.io.Serializable;

public class PermissionInfo implements Serializable {
    private ErrorInfo errorInfo;

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
