/*
 * Keeps the live countries in a static Vector, gives each added country an id and a random colour
 * that no other country has, and answers the game logic's questions about them: lookups by id,
 * king or position, an ordering by city count, and which neighbouring cities are hostile.
 * Hostility is worked out from city ownership in CityListCache (cityBelongKing holds a king's
 * general id, 0 for neutral), from the adjacency rows in Constants.cityConnection_Array and from
 * each country's alliance list. For that reason the city list must be filled before these queries
 * run. maxCountryId is shared state: clearAllCountry resets it and addCountry reads and raises it.
 */
package cache;

import entity.City;
import entity.Country;
import entity.General;

import java.util.Enumeration;
import java.util.Vector;

import java1.Constants;
import java1.GameInfo;

import util.MathUtils;

public class CountryListCache {
	private static Vector countryList = new Vector();
	/**
	 * Highest countryId seen so far. It starts at -1 so that the first automatically assigned id,
	 * maxCountryId + 1, is 0.
	 */
	private static byte maxCountryId = -1;

	static short[][] presetIdTable = { null,
			{ 161, 5, 6, 181, 200 },
			{ 211, 225, 215, 213, 217, 56, 58, 204, 210, 63, 57 },
			{ 37, 8, 34 },
			{ 191, 138, 201, 155, 208 },
			{ 26, 25, 18, 19, 28, 21 }, { 40 },
			{ 140, 2, 172, 190, 160 }, };

	public static void clearAllCountry() {
		countryList.removeAllElements();
		maxCountryId = -1;
	}

	/**
	 * 刷新所有国家的回合
	 * 
	 * @param turns
	 */
	public static void flushTurn(byte turns) {
		// Writes the same isTurns value into every country in the list.
		Enumeration cArray = countryList.elements();
		while (cArray.hasMoreElements()) {
			Country country = (Country) cArray.nextElement();
			country.isTurns = turns;
		}
	}

	/**
	 * 添加一个国家
	 * 
	 * @param newCountry
	 *            国家
	 */
	public static void addCountry(Country newCountry) {
		// A countryId of 0 asks for an id to be assigned. After clearAllCountry the first such
		// country gets 0 and the next gets 1. A country that arrives with an explicit id only
		// raises maxCountryId, so ids assigned later stay above it; duplicates are not checked.
		if (newCountry.countryId == 0) {
			maxCountryId++;
			newCountry.countryId = maxCountryId;
		} else {
			// 用于判断maxCountryId
			if (maxCountryId < newCountry.countryId) {
				maxCountryId = newCountry.countryId;
			}
		}

		short kingId = newCountry.countryKingId;
		// The king's general, if GeneralListCache has it, is set to full loyalty. If it is
		// missing, getGeneral logs an error and nothing changes.
		General generalking = GeneralListCache.getGeneral(kingId);
		if (generalking != null) {
			generalking.loyalty = 100;
		}

		// 如果国家颜色为0,则随机一个颜色
		if (newCountry.countryColor == 0) {
			// Keeps drawing colours until one matches no country already in the list. The new
			// country is not in the list yet, so it is never compared with itself.
			while (true) {
				int tempColor = MathUtils.getRandomInt(0xfffffe) + 1;
				boolean haveSimeColor = false;
				// 判断获得的颜色是否重复
				Enumeration cArray = countryList.elements();
				while (cArray.hasMoreElements()) {
					Country country = (Country) cArray.nextElement();
					if (country.countryColor == tempColor) {
						haveSimeColor = true;
						break;
					}
				}
				if (!haveSimeColor) {
					newCountry.countryColor = tempColor;
					break;
				}
			}
		}
		// The country is appended only after its id and colour are settled.
		countryList.addElement(newCountry);
	}

	public static int getCountryColor(byte countryId) {
		// White is returned for a countryId of 0 or below, or for an id with no country in the
		// list. Otherwise the country's own colour is returned.
		int color = 0xffffff;
		if (countryId > 0) {
			Country country = getCountryByCountryId(countryId);
			if (country != null) {
				color = country.countryColor;
			}
		}
		return color;
	}

	/**
	 * 删除一个国家. 该方法区别与clearAllCountry的地方在于. 该方法在删除国家时比较严格.<br>
	 * 不允许删除还拥有城池的国家.
	 * 
	 * @param delCountryId
	 *            需要删除的国家Id
	 */
	public static void removeCountry(byte delCountryId) {
		// An unknown id is ignored. A country that still owns cities is logged and kept, so a
		// caller must first take its cities away.
		Country delCountry = getCountryByCountryId(delCountryId);
		if (delCountry == null) {
			return;
		}
		General dieGeneral = GeneralListCache.getGeneral(delCountry.countryKingId);
		if (delCountry.getHaveCityNum() > 0) {
			System.err.println((dieGeneral == null ? GameInfo.chooseGeneralName : dieGeneral.generalName) + "势力灭亡！但还有：" + delCountry.getHaveCityNum() + "个城池！");
			return;
		}
		if (dieGeneral == null) {
			System.out.println(GameInfo.chooseGeneralName + "势力灭亡！君主已死亡！");
		} else {
			// The king's name goes into GameInfo.chooseGeneralName for the messages below. When
			// the king is already dead, the name that generalDie left there is used instead.
			GameInfo.chooseGeneralName = dieGeneral.generalName;
		}
		System.out.println("势力:" + GameInfo.chooseGeneralName + "灭亡!!!");

		// CountryDieTips is set to 3 when the removed country is the human player's and to 4 for
		// any other country.
		if (GameInfo.hunmanCountryId == delCountryId) {
			GameInfo.CountryDieTips = 3;
		} else {
			GameInfo.CountryDieTips = 4;
		}
		// The country leaves the list before its alliances are dissolved, so list lookups no
		// longer find it while removeAllAlliance runs.
		countryList.removeElement(delCountry);
		delCountry.removeAllAlliance(); // 解除所有外交关系
	}

	/**
	 * 获得当前游戏中存在的国家的数量
	 * 
	 * @return 国家数量
	 */
	public static byte getCountrySize() {
		// The loop counts elements up to the first null, which equals the list size. addCountry
		// reads its argument's fields before storing it, so it cannot add a null. The result is a
		// byte, like the ids.
		Enumeration cArray = countryList.elements();
		int index = 0;
		while (cArray.hasMoreElements()) {
			Country country = (Country) cArray.nextElement();
			if (country == null) {
				break;
			}
			index++;
		}
		return (byte) index;
	}

	/**
	 * 通过国家Id获得国家实例
	 * 
	 * @param countryId
	 *            国家Id
	 * @return Country实例
	 */
	public static Country getCountryByCountryId(byte countryId) {
		Enumeration cArray = countryList.elements();
		while (cArray.hasMoreElements()) {
			Country country = (Country) cArray.nextElement();
			if (country.countryId == countryId) {
				return country;
			}
		}
		return null;
	}

	/**
	 * 通过下标获得国家实例
	 * 
	 * @param index
	 *            下标,非国家Id
	 * @return Country实例
	 */
	public static Country getCountryByIndex(byte index) {
		// Unlike getCountryByIndexId, this throws for an out-of-range index instead of returning
		// null.
		return (Country) countryList.elementAt(index);
	}

	/**
	 * 通过国家君主Id获得国家实例
	 * 
	 * @param kingId
	 *            君主Id
	 * @return Country实例
	 */
	public static Country getCountryByKingId(short kingId) {
		Enumeration cArray = countryList.elements();
		while (cArray.hasMoreElements()) {
			Country country = (Country) cArray.nextElement();
			if (country.countryKingId == kingId) {
				return country;
			}
		}
		return null;
	}

	/**
	 * 获得countryId数组,并按国家的城池数量由小到大的排序
	 * 
	 * @return 国家数组的countryId
	 */
	public static byte[] getCountryIdArrayBySort() {
		byte countrySize = getCountrySize();
		byte[] countryIdArray = new byte[countrySize];

		// The countries are copied into an array through getCountryByIndexId, so the list itself
		// is never reordered.
		Country[] countryArray = new Country[countrySize];
		for (byte i = 0; i < countrySize; i++) {
			Country country = getCountryByIndexId(i);
			countryArray[i] = country;
		}

		// 冒泡法
		for (int i = 0; i < countrySize - 1; i++) {
			for (int n = i + 1; n < countrySize; n++) {
				if (countryArray[i].getHaveCityNum() > countryArray[n].getHaveCityNum()) {
					Country temp = countryArray[n];
					countryArray[n] = countryArray[i];
					countryArray[i] = temp;
				}
			}
		}

		// 排序结束后把countryId给予数组
		for (int i = 0; i < countrySize; i++) {
			countryIdArray[i] = countryArray[i].countryId;
		}
		return countryIdArray;
	}

	/**
	 * 通过下标获得国家实例
	 * 
	 * @param indexId
	 *            countryList的对应下标
	 * @return 国家实例
	 */
	public static Country getCountryByIndexId(byte indexId) {
		Enumeration cArray = countryList.elements();
		// The enumeration is walked up to indexId. A negative indexId skips the loop, and an index
		// past the end breaks out early; both cases log an error and return null.
		for (byte i = 0; i <= indexId; i++) {
			if (!cArray.hasMoreElements()) {
				break;
			}
			Object e = cArray.nextElement();
			if (i == indexId) {
				return (Country) e;
			}
		}
		System.err.println("获取国家错误,indexId:" + indexId);
		return null;
	}

	/**
	 * 获得一个城池考虑相邻城池后的防御力<br>
	 * 1.不属于进攻方且非同盟的相邻城池 +0.1攻击力<br>
	 * 2.属于进攻方或同盟的相邻城池 -0.1攻击力
	 * 
	 * @param cityId
	 *            获取防御力城池的Id
	 * @param atkCityId
	 *            进攻城池的Id
	 * @return 防御力值
	 */
	public static int getEnemyAdjacentCityDefenseAbility(byte cityId, byte atkCityId) {
		City city = CityListCache.getCityByCityId(cityId);
		City atkCity = CityListCache.getCityByCityId(atkCityId); // 进攻城池
		// The total starts from the defender's own defence and moves by a tenth of each counted
		// neighbour's maximum attack power. Because of the compound assignment the sum is
		// truncated to int at each step. For example, 1000 plus a hostile neighbour of 250 gives
		// 1025; a neighbour on the attacker's side with 55 then gives (int)(1025 - 5.5) = 1019.
		int maxDefenseAbility = city.getDefenseAbility();
		// The adjacency row is indexed by cityId, so cityId must be a valid index into
		// Constants.cityConnection_Array.
		byte[] cityIdArray = Constants.cityConnection_Array[cityId];
		for (int i = 0; i < cityIdArray.length; i++) {
			byte tempCityId = cityIdArray[i];
			if (tempCityId == atkCityId) {
				// 如果该城为进攻城池则跳过判断
				continue;
			}
			City tempCity = CityListCache.getCityByCityId(tempCityId);
			if (tempCity.cityBelongKing == 0) {
				// 如果该城为中立城则跳过
				continue;
			}
			// Any neighbour that is not on the attacker's side, including one owned by the
			// defender's own king, raises the defence.
			if (tempCity.cityBelongKing == atkCity.cityBelongKing || isAlliance(tempCityId, atkCity.cityBelongKing)) {
				// 如果该相邻城属于进攻方或为同盟
				maxDefenseAbility -= tempCity.getMaxAtkPower() * 0.1;
			} else {
				// 其他相邻城池
				maxDefenseAbility += tempCity.getMaxAtkPower() * 0.1;
			}
		}
		return maxDefenseAbility;
	}

	/**
	 * 查询该城池是否为同盟城池
	 * 
	 * @param cityId
	 *            查询的城池Id
	 * @param atkKingId
	 *            进攻方君主Id
	 * @return 是否为同盟.true:是同盟; false:非同盟
	 */
	public static boolean isAlliance(byte cityId, short atkKingId) {
		// The city is judged by its owner. Neutral cities, owners with no country entry, attackers
		// with no country entry and owners with no alliance entry for the attacker's country all
		// give false.
		short belongKing = CityListCache.getCityByCityId(cityId).cityBelongKing;
		if (belongKing == 0) {
			// 中立城池
			return false;
		}
		Country otherCountry = CountryListCache.getCountryByKingId(belongKing);
		Country atkCountry = CountryListCache.getCountryByKingId(atkKingId);
		if (otherCountry == null) {
			// 此国家已势力灭亡
			return false;
		} else if (atkCountry == null || otherCountry.getAllianceById(atkCountry.countryId) == null) {
			// 非同盟城池
			return false;
		} else {
			// 为同盟成员
			return true;
		}
	}

	/**
	 * 通过countyId获得该国家所有拥有敌对相邻的城池Id数组<br>
	 * 
	 * @param CountryId
	 *            国家的Id
	 * @return 拥有敌对相邻的城池Id数组
	 */
	public static byte[] getEnemyAdjacentCityIdArray(byte CountryId) {
		// CountryId must name an existing country, because its cities and king are read directly.
		// Each owned city, taken in the country's getCity order, is added once if at least one
		// neighbour is hostile. Hostile means owned by another king whose country exists and has
		// no alliance with CountryId. A neighbour whose owner, neutral 0 included, has no country
		// entry is skipped.
		byte[] otherCityIdArray = new byte[0];

		Country country = CountryListCache.getCountryByCountryId(CountryId);
		byte cityNum = country.getHaveCityNum();
		for (int m = 0; m < cityNum; m++) {
			byte otherCityId = country.getCity(m);
			byte[] cityIdArray = Constants.cityConnection_Array[otherCityId];
			boolean haveEnemy = false;
			for (int i = 0; i < cityIdArray.length; i++) {
				short belongKing = CityListCache.getCityByCityId(cityIdArray[i]).cityBelongKing;
				if (belongKing == country.countryKingId) {
					// 己方城池
					continue;
				} else {
					Country otherCountry = CountryListCache.getCountryByKingId(belongKing);
					if (otherCountry == null) {
						// 此国家已势力灭亡
						continue;
					} else if (otherCountry.getAllianceById(CountryId) == null) {
						// 非同盟
						haveEnemy = true;
					}
				}
			}
			if (haveEnemy) {
				// 有敌对相邻城池
				byte[] tempOtherCityIdArray = new byte[otherCityIdArray.length + 1];
				for (int j = 0; j < otherCityIdArray.length; j++) {
					tempOtherCityIdArray[j] = otherCityIdArray[j];
				}
				tempOtherCityIdArray[otherCityIdArray.length] = otherCityId;
				otherCityIdArray = tempOtherCityIdArray;
			}
		}
		return otherCityIdArray;
	}

	/**
	 * 通过countyId获得该国家所有没有敌对相邻的城池Id数组
	 * 
	 * @param CountryId
	 *            国家的Id
	 * @return 没有敌对相邻的城池Id数组
	 */
	public static byte[] getNoEnemyAdjacentCityIdArray(byte CountryId) {
		// Uses the same neighbour test as getEnemyAdjacentCityIdArray with the outcome inverted.
		// Each owned city therefore lands in exactly one of the two arrays.
		byte[] otherCityIdArray = new byte[0];

		Country country = CountryListCache.getCountryByCountryId(CountryId);
		byte cityNum = country.getHaveCityNum();
		for (int m = 0; m < cityNum; m++) {
			byte otherCityId = country.getCity(m);
			byte[] cityIdArray = Constants.cityConnection_Array[otherCityId];
			boolean noHaveEnemy = true;
			for (int i = 0; i < cityIdArray.length; i++) {
				short belongKing = CityListCache.getCityByCityId(cityIdArray[i]).cityBelongKing;
				if (belongKing == country.countryKingId) {
					// 己方城池
					continue;
				} else {
					// 检测宣战还在同盟中
					Country otherCountry = CountryListCache.getCountryByKingId(belongKing);
					if (otherCountry == null) {
						// 此国家已势力灭亡
						continue;
					} else if (otherCountry.getAllianceById(CountryId) == null) {
						// 非同盟
						noHaveEnemy = false;
					}
				}
			}
			if (noHaveEnemy) {
				// 没有敌对相邻城池
				byte[] tempOtherCityIdArray = new byte[otherCityIdArray.length + 1];
				for (int j = 0; j < otherCityIdArray.length; j++) {
					tempOtherCityIdArray[j] = otherCityIdArray[j];
				}
				tempOtherCityIdArray[otherCityIdArray.length] = otherCityId;
				otherCityIdArray = tempOtherCityIdArray;
			}
		}
		return otherCityIdArray;
	}

	/**
	 * 获取城池的敌对相邻城池的Id数组
	 * 
	 * @param cityId
	 *            需要获取敌对相邻城池的Id
	 * @return 敌对相邻城池的Id数组
	 */
	public static byte[] getEnemyCityIdArray(byte cityId) {
		// The country of the city's owner is needed for its countryId in the alliance check.
		// Unlike the per-country methods above, a neighbour whose owner has no country entry,
		// neutral cities included, counts as hostile here.
		short kingId = CityListCache.getCityByCityId(cityId).cityBelongKing;
		Country country = CountryListCache.getCountryByKingId(kingId);
		byte[] cityIdArray = Constants.cityConnection_Array[cityId];
		byte[] otherCityIdArray = new byte[0];
		for (int i = 0; i < cityIdArray.length; i++) {
			short belongKing = CityListCache.getCityByCityId(cityIdArray[i]).cityBelongKing;
			if (belongKing == kingId) {
				// 己方城池
				continue;
			} else {
				// 检测城池的所属国家是否为同盟
				Country otherCountry = CountryListCache.getCountryByKingId(belongKing);
				if (otherCountry == null || otherCountry.getAllianceById(country.countryId) == null) {
					// 敌对相邻城池(无所属国家的城池也算在内)
					byte[] tempOtherCityIdArray = new byte[otherCityIdArray.length + 1];
					for (int j = 0; j < otherCityIdArray.length; j++) {
						tempOtherCityIdArray[j] = otherCityIdArray[j];
					}
					tempOtherCityIdArray[otherCityIdArray.length] = cityIdArray[i];
					otherCityIdArray = tempOtherCityIdArray;
				}
			}
		}
		return otherCityIdArray;
	}

	/**
	 * 获取城池敌对相邻的城池攻击力的最大值
	 * 
	 * @param cityId
	 *            需要获取敌对相邻的城池攻击力的城池Id
	 * @return 敌对相邻的城池攻击力的最大值
	 */
	public static int getEnemyAdjacentMaxAtkPower(byte cityId) {
		// Gathers getMaxAtkPower of each hostile neighbour, meaning one whose owning country
		// exists and has no alliance with this city's country. Neighbours whose owner has no
		// country are skipped. Powers [120, 300, 80] give 300.
		short kingId = CityListCache.getCityByCityId(cityId).cityBelongKing;
		Country country = CountryListCache.getCountryByKingId(kingId);
		byte[] cityIdArray = Constants.cityConnection_Array[cityId];
		int[] otherAtkPowerArray = new int[0];
		for (int i = 0; i < cityIdArray.length; i++) {
			short belongKing = CityListCache.getCityByCityId(cityIdArray[i]).cityBelongKing;
			if (belongKing == kingId) {
				// 己方城池
				continue;
			} else {
				// 检测城池的所属国家是否为同盟
				Country otherCountry = CountryListCache.getCountryByKingId(belongKing);
				if (otherCountry == null) {
					// 此国家已势力灭亡
					continue;
				} else if (otherCountry.getAllianceById(country.countryId) == null) {
					// 敌对相邻城池
					int[] tempOtherAtkPowerArray = new int[otherAtkPowerArray.length + 1];
					for (int j = 0; j < otherAtkPowerArray.length; j++) {
						tempOtherAtkPowerArray[j] = otherAtkPowerArray[j];
					}
					tempOtherAtkPowerArray[otherAtkPowerArray.length] = CityListCache.getCityByCityId(
							cityIdArray[i]).getMaxAtkPower();
					otherAtkPowerArray = tempOtherAtkPowerArray;
				}
			}
		}
		// With no hostile neighbour the result is 0 rather than a value read from an empty array.
		if (otherAtkPowerArray.length == 0) {
			return 0;
		} else {
			int max = otherAtkPowerArray[0];
			for (int i = 1; i < otherAtkPowerArray.length; i++) {
				if( max < otherAtkPowerArray[i] ){
					max = otherAtkPowerArray[i];
				}
			}
			return max;
		}
	}

	/**
	 * 获取城池敌对相邻的除一个城池外的其他城池攻击力的最大值
	 * @param cityId 城池的cityId
	 * @param notYetCheckCityId 除了一个的城池的cityId
	 * @return 敌对相邻的除一个城池外的其他城池攻击力的最大值
	 */
	public static int getOtherCityMaxAtkPower(byte cityId,byte notYetCheckCityId) {
		// Uses the same rule as getEnemyAdjacentMaxAtkPower but leaves out the neighbour
		// notYetCheckCityId. With hostile neighbours of 300 and 120, leaving out the 300 city
		// gives 120, and leaving out the only hostile neighbour gives 0.
		short kingId = CityListCache.getCityByCityId(cityId).cityBelongKing;
		Country country = CountryListCache.getCountryByKingId(kingId);
		byte[] cityIdArray = Constants.cityConnection_Array[cityId];
		int[] otherAtkPowerArray = new int[0];
		for (int i = 0; i < cityIdArray.length; i++) {
			if(notYetCheckCityId == cityIdArray[i]){
				//如果是被排除的城池则跳过
				continue;
			}
			short belongKing = CityListCache.getCityByCityId(cityIdArray[i]).cityBelongKing;
			if (belongKing == kingId) {
				// 己方城池
				continue;
			} else {
				// 检测城池的所属国家是否为同盟
				Country otherCountry = CountryListCache.getCountryByKingId(belongKing);
				if (otherCountry == null) {
					// 此国家已势力灭亡
					continue;
				} else if (otherCountry.getAllianceById(country.countryId) == null) {
					// 敌对相邻城池
					int[] tempOtherAtkPowerArray = new int[otherAtkPowerArray.length + 1];
					for (int j = 0; j < otherAtkPowerArray.length; j++) {
						tempOtherAtkPowerArray[j] = otherAtkPowerArray[j];
					}
					tempOtherAtkPowerArray[otherAtkPowerArray.length] = CityListCache.getCityByCityId(
							cityIdArray[i]).getMaxAtkPower();
					otherAtkPowerArray = tempOtherAtkPowerArray;
				}
			}
		}
		if (otherAtkPowerArray.length == 0) {
			return 0;
		} else {
			int max = otherAtkPowerArray[0];
			for (int i = 1; i < otherAtkPowerArray.length; i++) {
				if( max < otherAtkPowerArray[i] ){
					max = otherAtkPowerArray[i];
				}
			}
			return max;
		}
	}
}
