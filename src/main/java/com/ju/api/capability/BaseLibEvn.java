/*
 * Public class declaring no fields or methods; it gets only the default constructor.
 */
package com.ju.api.capability;

public class BaseLibEvn {
}
