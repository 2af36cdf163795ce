/*
 * Account component context, built on a base helper typed to AccountEnv.
 */
package com.ju.component.account.api;

import com.ju.api.capability.AbsComponentContextHelper;
import com.ju.component.account.env.AccountEnv;

public class AccountComponentContext extends AbsComponentContextHelper<AccountEnv> {
    private static AccountComponentContext instance = new AccountComponentContext();

    /**
     * Private, so the static field holds the only instance.
     */
    private AccountComponentContext(){}
}
