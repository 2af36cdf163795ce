/*
 * Class with no fields or methods.
 */
package com.ju.component.account.env;

public class SdkEnv {

}
