/*
 * Lazily creates one shared TypefaceUtility; synchronization keeps concurrent first calls from
 * creating two instances.
 */
package com.zendaren.themecam.android.utils;

public final class ServiceFactory
{
	private static TypefaceUtility tfUtil;

	private ServiceFactory()
	{
		// do NOTHING
	}

	public static synchronized TypefaceUtility getTypefaceUtility()
	{
		if (tfUtil == null)
			tfUtil = new TypefaceUtility();
		return tfUtil;
	}

}
