package com.neusoft.neuchild.sxln.neuapps.API.common;

/**
 * arrayjs externel transfer wrapper,the instance can not be array
 *
 */
public class JavaArrayJSWrapper
{
	private Object[] innerArray;
	/**
	 * Keeps the given array reference without copying it. get throws
	 * ArrayIndexOutOfBoundsException outside 0..length-1.
	 */
	public JavaArrayJSWrapper(Object[] innerArray)
	{
		this.innerArray = innerArray;
	}

	public int length()
	{
		return innerArray.length;
	}

	public Object get(int index)
	{
		return innerArray[index];
	}
}
