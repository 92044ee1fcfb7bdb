package com.neusoft.neuchild.sxln.neuapps.API.common;

/**
 * arrayjs externel transfer wrapper,the instance can not be array
 *
 */
public class JavaArrayJSWrapperoutside
{
	/**
	 * This field is static, so init on any instance replaces the array for all instances. length
	 * and get throw NullPointerException before the first init.
	 */
	private static Object[] innerArray;

	public void init(Object[] innerArray)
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
