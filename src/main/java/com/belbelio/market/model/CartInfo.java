/*
 * An empty JSONModel subtype with no fields or methods of its own.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

public class CartInfo extends JSONModel {

}
