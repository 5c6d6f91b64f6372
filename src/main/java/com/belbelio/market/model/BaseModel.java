package com.belbelio.market.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BaseModel<T> {
	/**
	 * Each call builds its own Gson instance. Gson returns null for null or empty json.
	 */
	protected T parseJsonToProduct(String json) {
		Gson gson = new Gson();
		Type type = new TypeToken<T>() {
		}.getType();
		T product = gson.fromJson(json, type);
		return product;
	}

	protected List<T> parseJsonToProducts(String json) {
		List<T> products = new Gson().fromJson(json, new TypeToken<List<T>>() {
		}.getType());
		return products;
	}
}
