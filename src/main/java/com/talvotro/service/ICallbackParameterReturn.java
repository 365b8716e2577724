/*
 * Callback that maps one typed argument to a typed result.
 */
package com.talvotro.service;

public interface ICallbackParameterReturn<T,Return>{
	Return execute(T param);
}
