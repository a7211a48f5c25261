/*
 * Manages two static lists of generals, one for generals who have not debuted yet and one for
 * generals in play, plus maxGeneralId, which is used to hand out new ids. debutByYears moves
 * generals whose debut year has arrived from the first list into the second and places each one in
 * a city's office, opposition or not-found list. Lookups, generalDie and the experience helpers
 * then work only on generalList by id. Ids from both lists raise maxGeneralId, which only
 * clearAllNoDebutGeneral resets.
 */
package cache;

import entity.City;
import entity.General;

import java.util.Enumeration;
import java.util.Vector;

import java1.GameInfo;

import util.MathUtils;

public class GeneralListCache {
	/**
	 * Raised by both addNoDebutGeneral and addGeneral; clearAllGeneral does not reset it.
	 */
	private static short maxGeneralId = 0; // 用来记录最大的武将Id
	public static Vector generalList = new Vector();
	public static Vector noDebutgeneralList = new Vector();

	/**
	 * 清空generalList
	 */
	public static void clearAllGeneral() {
		generalList.removeAllElements();
	}

	/**
	 * 清空未出仕武将表
	 */
	public static void clearAllNoDebutGeneral() {
		noDebutgeneralList.removeAllElements();
		maxGeneralId = 0;
	}

	/**
	 * 执行武将出仕
	 */
	public static void debutByYears(short year) {
		if (noDebutgeneralList.size() < 0) {
			return;
		}
		// 遍历副本,循环中会从原表中移除武将
		Enumeration genArray = ((Vector) noDebutgeneralList.clone()).elements();
		while (genArray.hasMoreElements()) {
			General general = (General) genArray.nextElement();
			if (general.debutYears <= year) {
				// 如果武将的出仕年小于或等于当前游戏的年代,则武将出仕
				generalList.addElement(general);
				byte debutCity = general.debutCity;
				if (general.followGeneralId != 0 ) {
					// 如果武将有跟随武将的数据,则出仕在跟随武将所在的城池
					General followGeneral = GeneralListCache.getGeneral(general.followGeneralId);
					if (followGeneral == null) {
						// 跟随武将不存在,暂不出仕
						generalList.removeElement(general);
						continue; // 跳过该武将的执行
					}
					// The follower debuts in the leader's current debutCity, which debutByYears
					// updates when the leader debuts.
					debutCity = followGeneral.debutCity;
					City city = CityListCache.getCityByCityId(debutCity);
					// If the leader holds office, the follower joins the office list while the
					// city has fewer than 10 generals, and otherwise the opposition list while
					// that list has fewer than 10. When both are full the debut is postponed. If
					// the leader holds no office, only the opposition list is tried.
					if (followGeneral.isOffice == 1) {
						// 根据武将出仕城池,放入到太守的城池的官员表中或反对表中
						if (city.getCityGeneralNum() >= 10) {
							// 该城池武将表满,放入反对表中
							if (city.cityOppoditionGeneralId.length >= 10) {
								// 跳过该武将的创建
								generalList.removeElement(general);
								continue;
							}
							city.addOppoditionGeneralId(general.generalId);
						} else {
							// 放入武将表中
							city.addOfficeGeneralId(general.generalId);
						}
					} else {
						// 根据武将出仕城池,放入到太守的城池的反对表中
						if (city.cityOppoditionGeneralId.length < 10) {
							city.addOppoditionGeneralId(general.generalId);
						} else {
							generalList.removeElement(general);
							continue;
						}
					}
				} else {
					if (general.debutCity == 0) {
						//随机一个出仕城池
						debutCity = (byte)(MathUtils.getRandomInt(48)+1);
						City city = CityListCache.getCityByCityId(debutCity);
						// A false result from addNotFoundGeneralId postpones the debut, just as a
						// full list does for followers.
						if (!city.addNotFoundGeneralId(general.generalId)) {
							generalList.removeElement(general);
							continue;
						}
					}else{
						//加入所属城池在野表
						City city = CityListCache.getCityByCityId(general.debutCity);
						if (!city.addNotFoundGeneralId(general.generalId)) {
							generalList.removeElement(general);
							continue;
						}
					}
				}
				// This point is reached only on success. The general leaves the waiting list, and
				// the city actually chosen, whether the leader's or a random one, is written back
				// into debutCity.
				noDebutgeneralList.removeElement(general);
				general.debutCity = debutCity;
				System.out.println("武将:" + general.generalName + " 在城池:" + debutCity + " 出仕");
			}
		}
	}

	/**
	 * 获得一个武将实例通过查询武将Id
	 * 
	 * @param generalId
	 *            武将Id
	 * @return 武将实例
	 */
	public static General getGeneral(short generalId) {
		// A linear search of generalList only. A general still waiting to debut is not found; the
		// miss is logged and null is returned.
		Enumeration genArray = generalList.elements();
		while (genArray.hasMoreElements()) {
			General general = (General) genArray.nextElement();
			if (general.generalId == generalId) {
				return general;
			}
		}
		System.err.println("获取武将错误,generalId:" + generalId);
		return null;
	}

	/**
	 * 通过下标,获得武将实例
	 * 
	 * @param indexId
	 *            武将在generalList的下标
	 * @return 武将实例
	 */
	public static General getGeneralByIndex(short indexId) {
		return (General) generalList.elementAt(indexId);
	}

	/**
	 * 通过下标,获得未入仕武将实例
	 * 
	 * @param indexId
	 *            武将在noDebutgeneralList的下标
	 * @return 未入仕武将实例
	 */
	public static General getNoDebutGeneralByIndex(short indexId) {
		return (General) noDebutgeneralList.elementAt(indexId);
	}

	/**
	 * 获得未入仕武将的总数
	 * 
	 * @return 武将总数量
	 */
	public static short getTotalNoDebutGeneralNum() {
		Enumeration gArray = noDebutgeneralList.elements();
		int i = 0;
		while (gArray.hasMoreElements()) {
			General e = (General) gArray.nextElement();
			if (e == null) {
				break;
			}
			i++;
		}
		return (short) i;
	}

	/**
	 * 获得武将的总数
	 * 
	 * @return 武将总数量
	 */
	public static short getTotalGeneralNum() {
		Enumeration gArray = generalList.elements();
		int i = 0;
		while (gArray.hasMoreElements()) {
			General e = (General) gArray.nextElement();
			if (e == null) {
				break;
			}
			i++;
		}
		return (short) i;
	}

	/**
	 * 添加一个未入仕的武将到noDebutgeneralList中
	 * 
	 * @param newNoDebutGeneral
	 *            新的武将实例
	 */
	public static void addNoDebutGeneral(General newNoDebutGeneral) {
		// Preset ids raise maxGeneralId so that ids later assigned by addGeneral start above them.
		if (newNoDebutGeneral.generalId > maxGeneralId) {
			maxGeneralId = newNoDebutGeneral.generalId;
		}
		noDebutgeneralList.addElement(newNoDebutGeneral);
	}

	/**
	 * 添加新武将到generalList中,Id为-1时分配新的Id
	 * 
	 * @param newGeneral
	 *            新的武将实例
	 */
	public static void addGeneral(General newGeneral) {
		// An id of -1 asks for a new id. With maxGeneralId at 230 the general gets 231, which then
		// becomes the new maximum.
		if (newGeneral.generalId == -1) {
			newGeneral.generalId = (short) (maxGeneralId + 1);
		}
		if (newGeneral.generalId > maxGeneralId) {
			maxGeneralId = newGeneral.generalId;
		}
		generalList.addElement(newGeneral);
	}

	

	public static void generalDie(short dieGeneralId) {
		General delGeneral = getGeneral(dieGeneralId);
		if (delGeneral == null) {
			return;
		}
		System.out.println(delGeneral.generalName + "死亡了！！");
		// The name is kept in GameInfo.chooseGeneralName, which removeCountry prints when a
		// country's king is already dead.
		GameInfo.chooseGeneralName = delGeneral.generalName;

		byte debutCity = delGeneral.debutCity;
		City city = CityListCache.getCityByCityId(debutCity);
		// The general is removed from the office list of its debutCity, and a new prefect is
		// appointed if it was the prefect. It stays in generalList with isOffice set to 0.
		city.removeOfficeGeneralId(dieGeneralId);
		if (city.prefectId == dieGeneralId) {
			city.appointmentPrefect();
		}
		delGeneral.isOffice = 0;
	}

	/**
	 * 指定武将增加统率经验值
	 * 
	 * @param generalId
	 *            提升武将Id
	 * @param exp
	 *            提升的经验值
	 */
	public static void addLeadExp(short generalId, byte exp) {
		// generalId must be in generalList here and in the IQ, political and moral variants. Only
		// addForceExp returns quietly for an unknown id.
		General general = getGeneral(generalId);
		general.addLeadExp(exp);
	}

	/**
	 * 指定武将增加武力经验值
	 * 
	 * @param generalId
	 *            提升武将Id
	 * @param exp
	 *            提升的经验值
	 */
	public static void addForceExp(short generalId, byte exp) {
		General general = getGeneral(generalId);
		if (general == null) {
			return;
		}
		general.addForceExp(exp);
	}

	/**
	 * 指定武将增加智力经验值
	 * 
	 * @param generalId
	 *            提升武将Id
	 * @param exp
	 *            提升的经验值
	 */
	public static void addIQExp(short generalId, byte exp) {
		General general = getGeneral(generalId);
		general.addIQExp(exp);
	}

	/**
	 * 指定武将增加政治经验值
	 * 
	 * @param generalId
	 *            提升武将Id
	 * @param exp
	 *            提升的经验值
	 */
	public static void addPoliticalExp(short generalId, byte exp) {
		General general = getGeneral(generalId);
		general.addPoliticalExp(exp);
	}

	/**
	 * 指定武将增加道德经验值
	 * 
	 * @param generalId
	 *            提升武将Id
	 * @param exp
	 *            提升的经验值
	 */
	public static void addMoralExp(short generalId, byte exp) {
		General general = getGeneral(generalId);
		general.addMoralExp(exp);
	}
}
