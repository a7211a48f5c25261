/*
 * Keeps every City of the game in one static, shared Vector and finds a city either by its cityId
 * field, with a linear scan, or by its position in the list. Callers fill it with addCity after
 * clearAllCitys. A lookup by id that finds nothing prints to stderr and returns null.
 */
package cache;

import entity.City;

import java.util.Enumeration;
import java.util.Vector;

public class CityListCache {
	private static Vector cityList = new Vector();

	/**
	 * 清空cityList记录表
	 */
	public static void clearAllCitys() {
		cityList.removeAllElements();
	}

	/**
	 * 根据cityId获得一个城池实例
	 * 
	 * @param cityId
	 *            cityId
	 * @return City实例
	 */
	public static City getCityByCityId(byte cityId) {
		Enumeration e = cityList.elements();

		while (e.hasMoreElements()) {
			City city = (City) e.nextElement();
			if (city.cityId == cityId) {
				return city;
			}
		}
		System.err.println("获取城池错误,CityId:" + cityId);
		return null;
	}

	/**
	 * 根据下标获得一个城池实例
	 * 
	 * @param index
	 *            下标,非cityId
	 * @return City实例
	 */
	public static City getCityByIndex(int index) {
		// Vector.elementAt throws for an index outside 0..size-1, so this null check only catches
		// a null element that was stored.
		City city = (City) cityList.elementAt(index);
		if (city == null) {
			System.err.println("根据下标获取城池错误,Index:" + index);
		}
		return city;
	}

	/**
	 * 添加一个新的城池到cityList中
	 * 
	 * @param newCity
	 *            新城池
	 */
	public static void addCity(City newCity) {
		cityList.addElement(newCity);
	}

	/**
	 * 获得游戏中城池的数量
	 * 
	 * @return 城池数量
	 */
	public static byte getCityNum() {
		// The count is cast to byte, so more than 127 cities would wrap to a negative number.
		return (byte) cityList.size();
	}
}
