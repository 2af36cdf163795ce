/*
 * Callback type that receives an account status as an integer code.
 */
package com.ju.component.account.api;

public interface IAccountStatusListener{
    public void onAccountStatusChanged(int status);
}
