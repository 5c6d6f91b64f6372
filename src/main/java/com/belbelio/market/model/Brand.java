/*
 * Empty JSONModel subclass declaring no fields or methods of its own.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class Brand extends JSONModel implements Serializable {
}
