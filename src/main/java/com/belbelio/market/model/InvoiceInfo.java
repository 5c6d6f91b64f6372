package com.belbelio.market.model;

import com.quabelor.model.JSONModel;

/**
 * 发票
 */
public class InvoiceInfo extends JSONModel {
}
