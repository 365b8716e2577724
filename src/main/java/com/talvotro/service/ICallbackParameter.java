/*
 * Callback that takes one typed argument and returns nothing.
 */
package com.talvotro.service;

public interface ICallbackParameter<T>{
	void execute(T param);
}
