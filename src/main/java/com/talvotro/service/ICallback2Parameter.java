/*
 * Callback that takes two typed arguments and returns nothing.
 */
package com.talvotro.service;

public interface ICallback2Parameter<T,K>{
	void execute(T param1,K param2);
}
