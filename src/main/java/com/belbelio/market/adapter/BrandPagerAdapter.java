/*
 * Declares an empty public class with no fields or methods.
 */
package com.belbelio.market.adapter;

public class BrandPagerAdapter {
}
