/*
 * Empty subclass that adds nothing to AbsEnv.
 */
package com.ju.component.account.env;

import com.ju.api.component.AbsEnv;

public class AccountEnv extends AbsEnv {

}
