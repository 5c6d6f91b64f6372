/*
 * Declares an empty Config class with no fields or methods.
 */
package com.belbelio.market.utils;

public class Config {
}
