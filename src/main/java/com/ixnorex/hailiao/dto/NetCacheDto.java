/*
 * The static getInstance returns the held mNetCacheDto reference as it is, without creating one.
 */
package com.ixnorex.hailiao.dto;

public class NetCacheDto {
	private static NetCacheDto mNetCacheDto;


	public static NetCacheDto getInstance() {
		return mNetCacheDto;
	}

}
