/*
 * Callback that receives one value of type T.
 */
package com.norsalix;

public interface ValueCallback<T>
{
	void accept(T value);
}
