/*
 * Provides helpers that don't depend on game logic: clearing the city, country and general caches,
 * ordering array positions by descending value, and producing non-negative random ints.
 */
package util;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import java.util.Random;

/**
 * 通用的、与业务无关的工具类
 * 主要为了存放平台无关的一些功能
 */
public class CommonUtils {
	
	/**
	 * 清除所有必要的信息: 
	 * 1. 城市(市镇)信息
	 * 2. 国家(势力)信息
	 * 3. 出仕武将信息
	 * 4. 未出仕武将信息
	 */
	public static void cleanAllInfo() {
		CityListCache.clearAllCitys();
		CountryListCache.clearAllCountry();
		GeneralListCache.clearAllGeneral();
		GeneralListCache.clearAllNoDebutGeneral();
	}

	/**
	 * 按val递减的顺序返回val的下标，
	 * 处理过程中会改写val的内容
	 */
	public static byte[] getIndexArrayBySort(short[] val) {
		byte[] indexArray = new byte[val.length];
		for (int i = 0; i < indexArray.length; i ++) {
			indexArray[i] = (byte) i;
		}
		
		for (int i = 0; i < val.length - 1; i ++) {
			
			// This is a selection sort that moves the index of the largest remaining value into
			// slot i. Only val[max] receives the displaced value because slot i is never read
			// again; for example, {3,7,5} yields {1,2,0}.
			int max = i;
			for (int k = i + 1; k < val.length; k ++) {
				if (val[max] < val[k]) {
					max = k;
				}
			}
			if (max != i) {
				val[max] = val[i];
				int t = indexArray[i];
				indexArray[i] = indexArray[max];
				indexArray[max] = (byte)t;
			}
		}
		return indexArray;
	}
	
	private static Random random = new Random();
	public static int getRandomInt() {
		// Masking clears the sign bit, so the result lies in [0, Integer.MAX_VALUE].
		return random.nextInt() & Integer.MAX_VALUE;
	}
}
