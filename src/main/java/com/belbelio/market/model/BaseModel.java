/*
 * Parses JSON into the subclass's type argument T, or a List of T, with a new Gson for each call.
 */
package com.belbelio.market.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class BaseModel<T> {
	protected T parseJsonToProduct(String json) {
		Gson gson = new Gson();
		Type type = modelType();
		T product = gson.fromJson(json, type);
		return product;
	}

	protected List<T> parseJsonToProducts(String json) {
		List<T> products = new Gson().fromJson(json,
				TypeToken.getParameterized(List.class, modelType()).getType());
		return products;
	}

	private Type modelType() {
		// Climbs from the runtime class to the class that directly extends BaseModel<X> and
		// returns X. For example, a class extending BaseModel<Goods> gets Goods, while a raw
		// subclass or BaseModel itself falls through to Object.
		for (Class<?> c = getClass(); c.getSuperclass() != null; c = c.getSuperclass()) {
			if (c.getSuperclass() == BaseModel.class && c.getGenericSuperclass() instanceof ParameterizedType) {
				return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
			}
		}
		return Object.class;
	}
}
