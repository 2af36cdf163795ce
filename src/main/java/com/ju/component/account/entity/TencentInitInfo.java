/*
 * Serializable class with no fields or methods.
 */
package com.ju.component.account.entity;

import java.io.Serializable;

public class TencentInitInfo implements Serializable {

}
