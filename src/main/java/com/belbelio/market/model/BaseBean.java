/*
 * An empty common base that joins JSONModel with Serializable for the model classes.
 */
package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

import java.io.Serializable;

public class BaseBean extends JSONModel implements Serializable {

}
