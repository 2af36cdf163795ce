/*
 * Serializable class with no fields or methods.
 */
package com.ju.component.account.entity;

import java.io.Serializable;

public class ThirdAccountEntity implements Serializable {
}
