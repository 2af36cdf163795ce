/*
 * Type for a long-to-short URL API; it declares no methods.
 */
package com.ju.component.account.api;

public interface ILongUrlToShortUrlApi {

}
