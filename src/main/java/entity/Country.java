/*
 * Models one faction: the cities it owns (kept as a Vector of CityItem ids), its alliances, and a
 * list of preferred heirs, with City, General and Country objects fetched by id from the static
 * caches and changed in place. Border cities are found from Constants.cityConnection_Array and the
 * alliance list. That split drives the AI routines that trade food for money, run study and move
 * generals between rear and border cities. Alliances are kept two-sided by repeating every add and
 * remove on the partner country. Succession picks an heir and hands every owned city to that
 * general.
 */
package entity;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import java.util.Enumeration;
import java.util.Vector;

import java1.Constants;

public class Country {
	public byte countryId;//势力id
	public short countryKingId;//关联主公将军ID
	public int countryColor;//势力地图颜色
	public short power;//势力实力
	/**势力拥有的城池*/
	public Vector citys = new Vector();
	public byte isTurns = 1;
	/**
	 * Holds Alliance objects, each naming a partner countryId and a month count; addAlliance and
	 * removeAlliance change the partner's list too, so both sides match.
	 */
	public Vector allianceList = new Vector();
	/**
	 * Order gives priority: getInheritGeneralId takes the first listed general who still exists
	 * and holds office.
	 */
	public short[] inheritGeneralId = new short[0];//可以继承势力的武将编号

	/**
	 * Copies into an array one slot longer and appends; duplicates are not filtered.
	 */
	public void addInheritGeneralId(short gID){
		short temp[] = new short[inheritGeneralId.length + 1];
		System.arraycopy(inheritGeneralId,0,temp,0,inheritGeneralId.length);
		temp[temp.length-1]= gID;
		inheritGeneralId = temp;
	}
	/**
	 * @param generalId 武将ID
	 * @return 武将ID所在城池编号(-1为非任职武将)
	 */
	public byte getCityId(short generalId) {
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			City city = CityListCache.getCityByCityId(item.cityId);
			short[] cityGeneralIdArray = city.getCityOfficeGeneralIdArray();
			for (int i = 0; i < cityGeneralIdArray.length; i++) {
				if (cityGeneralIdArray[i] == generalId) {
					return item.cityId;
				}
			}
		}
		return -1;
	}
	/**
	 * Sums IQ, lead and moral, then adds a tiered bonus for each stat that reaches 70, 80, 90 or
	 * 95; e.g. IQ 92, lead 85, moral 60 gives 237 + 70 + 20 + 0 = 327.
	 */
	int getGeneralScore(short generalId){
		General general = GeneralListCache.getGeneral(generalId);
		int gScore = general.IQ + general.lead + general.moral;
		if(general.IQ >= 95){
			gScore += 100;
		}else if(general.IQ >= 90){
			gScore += 70;
		}else if(general.IQ >= 80){
			gScore += 40;
		}else if(general.IQ >= 70){
			gScore += 20;
		}
		if(general.lead >= 95){
			gScore += 50;
		}else if(general.lead >= 90){
			gScore += 30;
		}else if(general.lead >= 80){
			gScore += 20;
		}else if(general.lead >= 70){
			gScore += 10;
		}
		if(general.moral >= 95){
			gScore += 50;
		}else if(general.moral >= 90){
			gScore += 40;
		}else if(general.moral >= 80){
			gScore += 20;
		}else if(general.moral >= 70){
			gScore += 10;
		}
		return gScore;
	}
	/**
	 * @return 得到势力受将武将编号(存在该武将)
	 */
	public short getInheritGeneralId() {
		for(int b = 0;b<inheritGeneralId.length;b++){
			short gId = inheritGeneralId[b];
			if(GeneralListCache.getGeneral(gId) != null){
				if(getCityId(gId) != -1){
					return gId;
				}
			}
		}

		// Starting at -1 means the first general scanned is taken as long as its score is above
		// -1, and later ones replace it only with a strictly higher score.
		int score = -1;
		short generalId = -1;
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			City city = CityListCache.getCityByCityId(item.cityId);
			short[] cityGeneralIdArray = city.getCityOfficeGeneralIdArray();
			for (int i = 0; i < cityGeneralIdArray.length; i++) {
				int s = getGeneralScore(cityGeneralIdArray[i]);
				if(s > score){
					score = s;
					generalId = cityGeneralIdArray[i];
				}
			}
		}
		return generalId;
	}
	/**
	 * Returns -1 without changing anything when no heir is found; otherwise the chosen id after
	 * the transfer.
	 */
	public short inherit(){
		short id = getInheritGeneralId();
		if(id != -1){
			inherit(id);
		}
		return id;
	}
	/**
	 * 继承势力
	 * */
	public void inherit(short kingId){
		// Ownership of every city is reassigned before the heir's office is checked, so the early
		// return below leaves cities tagged with kingId while countryKingId keeps its old value.
		int s = getHaveCityNum();
		// Indexes by position through getCity(int); the byte count from getHaveCityNum bounds the
		// loop.
		for(int b = 0;b<s;b++){
			CityListCache.getCityByCityId(getCity(b)).cityBelongKing = kingId;
		}
    	//将势力转移至该将
    	byte playerCId = getCityId(kingId);//获取继承武将所在城池编号
    	if(playerCId == -1){
    		return;
    	}
		City playerCity = CityListCache.getCityByCityId(playerCId);
    	playerCity.appointmentPrefect();//调整
    	// The new ruler's loyalty is pinned at 100 before countryKingId switches to it.
    	GeneralListCache.getGeneral(kingId).loyalty = 100;
    	countryKingId = kingId;
	}
	public short getPower() {
		return 0;
	}

	/**
	 * Counts entries until the first null one; the cast to byte wraps once the count passes 127.
	 */
	public byte getHaveCityNum() {
		Enumeration enu = citys.elements();
		int s = 0;
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			if (item == null) {
				break;
			} else {
				s++;
			}
		}
		return (byte) s;
	}

	/**
	 * Tags the city with the current countryKingId before recording it; owning the same id twice
	 * is not checked.
	 */
	public void addCity(byte cityId) {
		City city = CityListCache.getCityByCityId(cityId);
		city.cityBelongKing = countryKingId;
		citys.addElement(new CityItem(cityId));
	}

	/**
	 * Clears the city's prefect and owner to 0; if the id is not owned, getCityItem prints an
	 * error and nothing changes.
	 */
	public void removeCity(byte cityId) {
		CityItem item = getCityItem(cityId);
		if (item != null) {
			City city = CityListCache.getCityByCityId(item.cityId);
			city.prefectId = 0;
			city.cityBelongKing = 0;
			citys.removeElement(item);
			getHaveCityNum();
		}
	}

	/**
	 * City ids in the order they were added.
	 */
	public byte[] getCitys() {
		byte[] cityArray = new byte[citys.size()];
		Enumeration enu = citys.elements();
		int s = 0;
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			cityArray[s] = item.cityId;
			s++;
		}
		return cityArray;
	}

	/**
	 * Acts as a membership test: returns the id itself when owned, or -1 after printing an error.
	 */
	public byte getCity(byte id) {
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			if (item.cityId == id) {
				return item.cityId;
			}
		}
		System.err.println("未查询到城池编号：" + id);
		return -1;
	}

	/**
	 * Looks up by position, not by city id; Vector.elementAt throws for an index outside 0..size-1
	 * rather than returning null.
	 */
	public byte getCity(int inedx) {
		Object obj = citys.elementAt(inedx);
		if (obj == null) {
			System.err.println("下标" + inedx + "未查询到城池");
			return -1;
		} else {
			CityItem item = (CityItem) obj;
			return item.cityId;
		}
	}

	private CityItem getCityItem(byte id) {
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			if (item.cityId == id) {
				return item;
			}
		}
		System.err.println("未查询到城池编号：" + id);
		return null;
	}

	/**
	 * 获取结盟势力数量
	 * */
	public byte getAllianceSize() {
		byte num = 0;
		Enumeration enu = allianceList.elements();
		while (enu.hasMoreElements()) {
			Object vs = enu.nextElement();
			if (vs != null) {
				num++;
			}
		}
		return num;
	}
	public Alliance getAlliance(int index){
		Object o = allianceList.elementAt(index);
		if(o==null){
			return null;
		}
		return (Alliance) o;
	}

	public Alliance getAllianceById(byte countryId) {
		Enumeration enu = allianceList.elements();
		while (enu.hasMoreElements()) {
			Alliance alliance = (Alliance) enu.nextElement();
			if (alliance.countryId == countryId) {
				return alliance;
			}
		}
		return null;
	}

	/**
	 * Mirrors the entry on the partner with this countryId and the same Months. The partner's call
	 * tries to mirror back, finds the existing entry here and stops, so the recursion ends after
	 * one round.
	 */
	public void addAlliance(Alliance alliance) {
		Alliance sAlliance =  getAllianceById(alliance.countryId);
		if(sAlliance != null){
			return;
		}
		allianceList.addElement(alliance);
		//关联添加
		Country country = CountryListCache.getCountryByCountryId(alliance.countryId);
		if(null == country){
			return;
		}
		Alliance ali = new Alliance(countryId,alliance.Months);
		country.addAlliance(ali);
	}

	/**
	 * 添加联盟本势力自动生成
	 * */
	public void addAlliance(byte countryId) {
		Alliance sAlliance = getAllianceById(countryId);
		if (sAlliance != null) {
			return;
		}
		Alliance alliance = new Alliance();
		alliance.countryId = countryId;
		alliance.Months = 12;
		allianceList.addElement(alliance);

		Country country = CountryListCache.getCountryByCountryId(countryId);
		Alliance ali = new Alliance(this.countryId,(byte)12);
		country.addAlliance(ali);
	}

	/**
	 * Returns false only when this side's entry was removed but the partner is not in the cache;
	 * no matching entry also returns true. The partner's mirrored call finds nothing left here, so
	 * it stops.
	 */
	public boolean removeAlliance(byte countryId) {
		Enumeration enu = allianceList.elements();
		while (enu.hasMoreElements()) {
			Alliance alliance = (Alliance) enu.nextElement();
			if (alliance.countryId == countryId) {
				// Removing during the Enumeration works only because the loop breaks right after.
				allianceList.removeElement(alliance);
				Country country = CountryListCache.getCountryByCountryId(countryId);
				if(null == country){
					return false;
				}
				country.removeAlliance(this.countryId);
				break;
			}
		}
		return true;
	}
	/**
	 * 去除所有联盟
	 */
	public void removeAllAlliance(){
		// Iterates over a clone so removing from allianceList does not shift the elements still to
		// be visited.
		Enumeration enu = ((Vector) allianceList.clone()).elements();
		while (enu.hasMoreElements()) {
			Alliance alliance = (Alliance) enu.nextElement();
			allianceList.removeElement(alliance);
			Country country = CountryListCache.getCountryByCountryId(alliance.countryId);
			if(null != country){
				country.removeAlliance(this.countryId);
			}
		}
	}

	/**
	 * 获取没有联盟的势力编号数组
	 * */
	public byte[] getNoCountryIdAllianceCountryIdArray() {
		byte[] noAllianceCountryIdArray = new byte[0];
		for (byte i = 0; i < CountryListCache.getCountrySize(); i++) {
			Country country = CountryListCache.getCountryByIndexId(i);
			if(country != null && country.getHaveCityNum() >= 1){
			if (country.countryId != countryId) {
				boolean isExists = false;
				Enumeration enu = allianceList.elements();
				while (enu.hasMoreElements()) {
					Alliance alliance = (Alliance) enu.nextElement();
					if (alliance.countryId == country.countryId) {
						isExists = true;
						break;
					}
				}
				if (!isExists) {
					byte[] temp = new byte[noAllianceCountryIdArray.length + 1];
					System.arraycopy(noAllianceCountryIdArray, 0, temp, 0,
							noAllianceCountryIdArray.length);
					temp[temp.length - 1] = country.countryId;
					noAllianceCountryIdArray = temp;
				}
			}
			}
		}
		return noAllianceCountryIdArray;
	}
	/**
	 * 获取没有联盟的势力数量
	 * */
	public byte getNoAllianceCountrySize(){
		return (byte) getNoCountryIdAllianceCountryIdArray().length;
	}
	/**
	 * 获取相邻有敌国的城池编号数组
	 * */
	public byte[] getEnemyAdjacentCityIdArray() {
		Enumeration enu = citys.elements();
		byte[] resultCityIdArray = new byte[0];
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			if(item==null) {
				break;
			}else{
				byte cityId = item.cityId;
				// Uses cityId directly as a row index into the adjacency table.
				byte[] adjacentCityArrayBelong = Constants.cityConnection_Array[cityId];
				boolean isHaveEnemyAdjacentCity = false;
				for (int i = 0; i < adjacentCityArrayBelong.length; i++) {
					byte adjacentCityId = adjacentCityArrayBelong[i];
					City adjacentCity = CityListCache
							.getCityByCityId(adjacentCityId);
					short adjacentCityBeloingKing = adjacentCity.cityBelongKing;
					if (adjacentCityBeloingKing != countryKingId) {
						Country country = CountryListCache.getCountryByKingId(adjacentCityBeloingKing);
						if (country != null) {
							Alliance alliance = getAllianceById(country.countryId);
							if (alliance == null) {
								isHaveEnemyAdjacentCity = true;
								break;
							}
						}
					}
				}
				if (isHaveEnemyAdjacentCity) {// 添加
					byte[] temp = new byte[resultCityIdArray.length + 1];
					for (int i = 0; i < resultCityIdArray.length; i++) {
						temp[i] = resultCityIdArray[i];
					}
					temp[resultCityIdArray.length] = cityId;
					resultCityIdArray = temp;
				}
			}
		}
		return resultCityIdArray;
	}

	/**
	 * @return 无敌国相邻城池编号数组(安全城池)
	 * */
	public byte[] getNoEnemyAdjacentCityIdArray() {
		byte[] resultCityIdArray = new byte[0];
		byte[] eAdjacentCity = getEnemyAdjacentCityIdArray();
		if (eAdjacentCity.length == getHaveCityNum()) {
			return resultCityIdArray;
		}
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			if(item==null) {
				break;
			}else{
				boolean isEAdjacentCity = false;
				for (int i = 0; i < eAdjacentCity.length; i++) {
					byte eAId = eAdjacentCity[i];
					if (eAId == item.cityId) {
						isEAdjacentCity = true;
						break;
					}
				}
				if (!isEAdjacentCity) {// 添加
					byte[] temp = new byte[resultCityIdArray.length + 1];
					for (int i = 0; i < resultCityIdArray.length; i++) {
						temp[i] = resultCityIdArray[i];
					}
					temp[resultCityIdArray.length] = item.cityId;
					resultCityIdArray = temp;
				}
			}
		}
		return resultCityIdArray;

	}

	/**
	 * Inner class holding only an owned city id; citys stores these rather than City objects.
	 */
	class CityItem {
		byte cityId;

		public CityItem(byte cityId) {
			this.cityId = cityId;
		}
	}
	

	/**
	 * @return是否进行商人买卖
	 * */
	boolean mustShangRen() {
		byte[] adjacentCity = getEnemyAdjacentCityIdArray();
		boolean serchAll = false;
		if (!haveGrainShop()) {
			return serchAll;
		}
		for (int i = 0; i < adjacentCity.length; i++) {
			byte adjacentCityId = adjacentCity[i];
			// Stops at the first id of 0 or below.
			if (adjacentCityId <= 0) {
				break;
			}
			City city = CityListCache.getCityByCityId(adjacentCityId);
			int needFood = city.needFoodToHarvest() + city.needFoodWarAmonth();
			if (city.food < needFood && city.money > 200) {
				int lackFood = needFood - city.food;
				// A shortfall under 100 is tolerated while the city still has more than 10 food.
				if (lackFood < 100 && city.food > 10) {
					// skip
				} else {
					// When the shortfall costs more than the city can pay, all money above 50 is
					// spent; e.g. money 300 buys (250*4/3)=333 food and leaves 50.
					if (lackFood > city.money * 4 / 3) {
						city.food += ((city.money - 50) * 4 / 3);
						city.money = 50;
					} else {
						city.food += (lackFood);
						city.money -= (lackFood * 3 / 4);
					}
					serchAll = true;
				}
			}
		}
		for (int i = 0; i < adjacentCity.length; i++) {
			byte adjacentCityId = adjacentCity[i];
			if (adjacentCityId <= 0) {
				break;
			}
			City city = CityListCache.getCityByCityId(adjacentCityId);
			int needFood = city.needFoodToHarvest() + city.needFoodWarAmonth();
			if ((city.food > needFood + 200 && city.money < city
					.getCityGeneralNum() * 600)
					|| (city.food > (needFood + 200) * 2 && city.money < 10000)) {
				// Everything above needFood is offered, capped so money stays at most 30000; e.g.
				// need 500, food 900, money 1000, 3 generals sells 400 food for 300 money.
				int orderSellFoodNum = city.food - needFood;// 粮食盈利数
				orderSellFoodNum = Math.min(30000 - city.money,
						orderSellFoodNum);// 根据金额上限调整出售粮食数
				city.food -= orderSellFoodNum;
				city.money += (orderSellFoodNum * 3 / 4);
				serchAll = true;
			}
		}
		byte[] noAdjacentCity = getNoEnemyAdjacentCityIdArray();
		for (int i = 0; i < noAdjacentCity.length; i++) {
			byte adjacentCityId = noAdjacentCity[i];
			if (adjacentCityId <= 0) {
				break;
			}
			City city = CityListCache.getCityByCityId(adjacentCityId);
			// Rear cities keep only the harvest requirement, with no war-month reserve, and may
			// sell until money reaches 20000 instead of 10000.
			int needFood = city.needFoodToHarvest();
			if ((city.food > needFood + 200 && city.money < city
					.getCityGeneralNum() * 600)
					|| (city.food > (needFood + 200) * 2 && city.money < 20000)) {
				int orderSellFoodNum = city.food - needFood;// 粮食盈利数
				orderSellFoodNum = Math.min(30000 - city.money,
						orderSellFoodNum);// 根据金额上限调整出售粮食数
				city.food -= orderSellFoodNum;
				city.money += (orderSellFoodNum * 3 / 4);
				serchAll = true;
			}
		}
		return serchAll;
	}

	/**
	 * @return拥有粮店
	 * */
	boolean haveGrainShop() {
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			City city = CityListCache.getCityByCityId(item.cityId);
			if ((city.cityFlag & 8) == 8) {
				return true;
			}
		}
		return false;
	}
	/**
	 * True when the studyOfAllGeneral results summed over all owned cities are positive; the sum
	 * is kept in a short.
	 */
	public boolean study() {
		short upStep = 0;
		Enumeration enu = citys.elements();
		while (enu.hasMoreElements()) {
			CityItem item = (CityItem) enu.nextElement();
			City city = CityListCache.getCityByCityId(item.cityId);
			upStep += city.studyOfAllGeneral();
		}
		if(upStep > 0 ){
			return true;
		}
		return false;
	}

	/**
	 * 武将交换位置
	 * */
	private boolean changeGeneral(City maxNeedCity, City minNeedCity) {
		short minPowerId = minNeedCity.getMinBattlePowerGeneralId();
		General minPowerGeneral = GeneralListCache.getGeneral(minPowerId);
		double minPower = minPowerGeneral.getBattlePower();
		short maxPowerId = maxNeedCity.getMaxBattlePowerGeneralId();
		General maxPowerGeneral = GeneralListCache.getGeneral(maxPowerId);
		double maxPower = maxPowerGeneral.getBattlePower();
		if (maxPower > minPower) {
			minNeedCity.removeOfficeGeneralId(minPowerId);
			minNeedCity.addOfficeGeneralId(maxPowerId);
			minNeedCity.appointmentPrefect();
			maxNeedCity.removeOfficeGeneralId(maxPowerId);
			maxNeedCity.addOfficeGeneralId(minPowerId);
			maxNeedCity.appointmentPrefect();
			System.out.println(maxPowerGeneral.generalName+"将与"+minPowerGeneral.generalName+"交换.");
			return true;
		}
		return false;
	}

	/**
	 * Keeps moving the strongest general from fromCity to toCity until fromCity has one left, its
	 * strongest is the general that was weakest at the start, or toCity holds 10. No prefect
	 * appointment is re-run here.
	 */
	private boolean addGeneralToOtherCity(City fromCity, City toCity) {
		short nextLastGeneralId = fromCity.getMinBattlePowerGeneralId();
		boolean upGrade = false;
		while (true) {
			short maxPowerId = fromCity.getMaxBattlePowerGeneralId();
			if (fromCity.getCityGeneralNum() == 1//自身剩余武将
					|| (maxPowerId == nextLastGeneralId)//最强武将即为最弱武将
					|| (toCity.getCityGeneralNum() >= 10)//被移动城池武将太多
					) {
				return upGrade;
			}
			fromCity.removeOfficeGeneralId(maxPowerId);
			System.out.println("将武将:"+maxPowerId+"移动至"+toCity.cityName );
			toCity.addOfficeGeneralId(maxPowerId);
			upGrade = true;
		}
	}

	/**
	 * @return调整武将
	 * */
	public boolean adjustGenerals() {
		boolean adjusted = false;
		City maxNeedCity = getMaxNeedPowerCity();
		if (maxNeedCity == null) {// 后方城池武将分配
			byte[] enemyAdjacentCityIdArray = getEnemyAdjacentCityIdArray();
			if (enemyAdjacentCityIdArray.length <= 0) {
				return adjusted;
			}
			byte[] noAdjacentCity = getNoEnemyAdjacentCityIdArray();
			for (int i = 0; i < noAdjacentCity.length; i++) {
				byte nocityId = noAdjacentCity[i];
				City nocity = CityListCache.getCityByCityId(nocityId);
				if (nocity.getCityGeneralNum() <= 1) {
					for (int j = 0; j < enemyAdjacentCityIdArray.length; j++) {
						byte enemyCityId = enemyAdjacentCityIdArray[j];
						City enemyCity = CityListCache
								.getCityByCityId(enemyCityId);
						adjusted |= changeGeneral(nocity, enemyCity);
					}
				} else {
					for (int j = 0; j < enemyAdjacentCityIdArray.length; j++) {
						byte enemyCityId = enemyAdjacentCityIdArray[j];
						City enemyCity = CityListCache
								.getCityByCityId(enemyCityId);
						adjusted |= addGeneralToOtherCity(nocity, enemyCity);
					}
				}
			}
			return adjusted;
		}
		byte[] noAdjacentCity = getNoEnemyAdjacentCityIdArray();
		if (noAdjacentCity.length > 0) {
			for (int i = 0; i < noAdjacentCity.length; i++) {
				byte noCityId = noAdjacentCity[i];
				City nocity = CityListCache.getCityByCityId(noCityId);
				if (nocity.getCityGeneralNum() <= 1) {
					adjusted |= changeGeneral(nocity, maxNeedCity);
				} else {
					adjusted |= addGeneralToOtherCity(nocity, maxNeedCity);
				}
			}
			return adjusted;
		}
		// Example: defense 500 minus weakest power 120 is 380, at least an enemy attack of 350, so
		// that general moves to maxNeedCity.
		byte[] enemyAdjacentCityIdArray = getEnemyAdjacentCityIdArray();
		for (int i = 0; i < enemyAdjacentCityIdArray.length; i++) {
			byte enemyAdjacentCityId = enemyAdjacentCityIdArray[i];
			if (enemyAdjacentCityId == maxNeedCity.cityId) {
				continue;
			} else {
				City enemyAdjacentCity = CityListCache
						.getCityByCityId(enemyAdjacentCityId);
				byte currentGeneralQuantity = enemyAdjacentCity
						.getCityGeneralNum();
				// A border city with fewer than 2 generals is never stripped.
				if (currentGeneralQuantity < 2) {
					continue;
				} else {
					int currentDefPrice = enemyAdjacentCity
							.getDefenseAbility();
					short enemyAdjacentMinPowerGeneralId = enemyAdjacentCity
							.getMinBattlePowerGeneralId();
					General enemyAdjacentMinPowerGeneral = GeneralListCache
							.getGeneral(enemyAdjacentMinPowerGeneralId);
					double enemyAdjacentMinPower = enemyAdjacentMinPowerGeneral
							.getBattlePower();
					int enemyAdjacentAtkPrice = CountryListCache
							.getEnemyAdjacentMaxAtkPower(enemyAdjacentCityId);
					if ((currentDefPrice - enemyAdjacentMinPower) >= enemyAdjacentAtkPrice) {
						maxNeedCity
								.addOfficeGeneralId(enemyAdjacentMinPowerGeneralId);
						maxNeedCity.appointmentPrefect();
						enemyAdjacentCity
								.removeOfficeGeneralId(enemyAdjacentMinPowerGeneralId);
						enemyAdjacentCity.appointmentPrefect();
						adjusted = true;
						System.out.println(enemyAdjacentCity.cityName+"城中战力过大,将武将:"+enemyAdjacentMinPowerGeneral.generalName+"移动至"+maxNeedCity.cityName );
					}
				}
			}
		}
		return adjusted;
	}

	/**
	 * @return需要武将最多的城池
	 * */
	public City getMaxNeedPowerCity() {
		byte[] enemyAdjacentCityIdArray = getEnemyAdjacentCityIdArray();
		int oldNeedDefPrice = 0;
		City oldCity = null;
		for (int i = 0; i < enemyAdjacentCityIdArray.length; i++) {
			byte cityId = enemyAdjacentCityIdArray[i];
			City city = CityListCache.getCityByCityId(cityId);
			if(city.getCityGeneralNum() > 9){ 
				continue;
			}
			int currentDefPrice = city.getDefenseAbility();
			int enemyAdjacentAtkPrice = CountryListCache
					.getEnemyAdjacentMaxAtkPower(cityId);
			int needDefPrice = enemyAdjacentAtkPrice - currentDefPrice;
			if (needDefPrice > oldNeedDefPrice) {
				oldNeedDefPrice = needDefPrice;
				oldCity = city;
				System.out.println("城池:"+city.cityName+"需要:"+ needDefPrice +
						"战力");
			}
		}
		return oldCity;
	}

	/**
	 * @return选择城池是否相邻有敌国
	 * */
	boolean cityIsEnemy(byte cityId) {
		byte[] adjacentCityArrayBelong = Constants.cityConnection_Array[cityId];
		for (byte i = 0; i < adjacentCityArrayBelong.length; i++) {
			byte adjacentCityId = adjacentCityArrayBelong[i];
			City adjacentCity = CityListCache.getCityByCityId(adjacentCityId);
			if (adjacentCity.cityBelongKing != CityListCache.getCityByCityId(
					cityId).cityBelongKing) {
				return true;
			}
		}
		return false;
	}
}
