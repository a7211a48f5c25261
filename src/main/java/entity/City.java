/*
 * A City holds a city's money, food and population, plus three lists of general IDs: serving,
 * unaffiliated and undiscovered. Each General is looked up through GeneralListCache. Monthly
 * routines eat food, pay salaries and top up soldiers from the reserve, walking the serving list
 * in order. The add and remove methods rebuild a list one slot longer or shorter and set
 * General.isOffice and debutCity to match. The appointment methods put the prefect at position 0
 * and copy the ID into prefectId. When the last serving general is removed, the city is detached
 * from its country. Attack and defence values sum the generals' battle power, then scale it for
 * the human player's country, for a food shortage and for spare money.
 */
package entity;

import cache.CountryListCache;
import cache.GeneralListCache;

import java1.Constants;
import java1.GameInfo;

import util.MathUtils;

public class City {
	public byte cityId;//城池ID
	public String cityName;//城池名
	public short cityBelongKing;//城池所属君主
	public short prefectId;//城池太守武将ID
	public byte rule;
	public short money;//城池金钱
	public short food;//城池粮草
	public short agro;//城池农业水平
	public short trade;//城池商业水平
	public int population;//城池人口
	public byte floodControl;
	//城池任职武将
	private short[] cityOfficeGeneralId = new short[0];
	//城池在野武将
	public short[] cityOppoditionGeneralId = new short[0];
	//城池未发现的武将
	public short[] cityNotFoundGeneralId = new short[0];
	//此城兵总人数
	public int cityTotalSoldier = 0;
	//此城池的预备兵数量，用来补充岗位上不足的兵数
	public int cityReserveSoldier = 0;
	public int cityExtra = 0;
	public byte cityFlag;
	public byte cityWeaponShop;
	public byte warWeaponShop;
	public byte treasureNum;
	public byte development;
	/**
	 * 士兵吃粮
	 */
	public void soldierEatFood(){
		// Integer division: 2500 soldiers on posts and 600 in reserve give 25 + 2 = 27 food.
		short needFood = (short) (getAlreadyAllSoldierNum()/100+cityReserveSoldier/300);
		// On a shortage the remaining food is lost, not partly spent, and the reserve and every
		// serving general each lose up to 100 soldiers, floored at 0.
		if(needFood > food){
			food = 0;
			if(cityReserveSoldier > 100){
				cityReserveSoldier = cityReserveSoldier - 100;
			}else{
				cityReserveSoldier = 0;
			}
			for(int i=0;i<cityOfficeGeneralId.length;i++){
				General general = GeneralListCache.getGeneral(cityOfficeGeneralId[i]);
				if(general.generalSoldier > 100){
					general.generalSoldier -= 100;
				}else{
					general.generalSoldier = 0;
				}
			}
		}else{
			food = (short) (food - needFood);
		}
	}
	/**
	 * 每月发工资
	 */
	public void paySalaries(){
		for(int i=0;i<cityOfficeGeneralId.length; i++){
			General general = GeneralListCache.getGeneral(cityOfficeGeneralId[i]);
			// Generals are paid in list order, so once money hits 0 the ones later in the list
			// lose getRandomInt(4)+1 loyalty instead, except the owning king.
			if(money <= 0){
				if(general.generalId != cityBelongKing){
					general.loyalty -= MathUtils.getRandomInt(4)+1;
					System.out.println(cityName+"城中金钱不足,降低"+general.generalName+"忠诚！");
				}
			}else {
				// A salary larger than what is left takes all of the remaining money, so every
				// general after this one falls into the unpaid branch.
				if(money < general.getSalary()){
					general.haveMoney += money;
					money = 0;
				}else{
					money = (short) (money - general.getSalary());
					general.haveMoney += general.getSalary();
				}
			}
		}
	}
	public boolean addNotFoundGeneralId(short generalId){
		// Fails once the list already has 10 entries.
		if(cityNotFoundGeneralId.length > 9) {
			return false;
		}
		//不能同时是任职武将
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			if(cityOfficeGeneralId[i] == generalId){
				System.out.println("该城池武将已经存在");
				this.removeOfficeGeneralId(generalId);
			}
		}
		//此时这个武将不再任职
		General general = GeneralListCache.getGeneral(generalId);
		general.isOffice = 0;
		general.debutCity = this.cityId;
		// Entries keep their index in the longer array; a non-positive entry is left as 0 in its
		// slot rather than compacted.
		short[] tempOppoditionGeneralId = new short[cityNotFoundGeneralId.length+1];
		//遍历当前数组
		for(int i = 0; i < cityNotFoundGeneralId.length; i++){
			short tempGeneralId = cityNotFoundGeneralId[i];
			if(tempGeneralId <= 0) continue;
			tempOppoditionGeneralId[i] = tempGeneralId;
		}
		//在新建数组最后添加新加的元素
		tempOppoditionGeneralId[cityNotFoundGeneralId.length] = generalId;
		//移植到原数组引用中
		this.cityNotFoundGeneralId = tempOppoditionGeneralId;
		return true;
	}
	
	/**
	 * 移除城池中未发现的武将
	 * @param generalId
	 */
	public void removeNotFoundGeneralId(short generalId){
		boolean isExistence = false;
		for(int i = 0; i < cityNotFoundGeneralId.length; i++){
			short tempGeneralId = cityNotFoundGeneralId[i];
			if(tempGeneralId == generalId){
				isExistence = true;
				break;
			}
		}
		if(!isExistence){//如果武将id不存在,不需要拼接
			return;
		}
		// Only reached when the ID is present, so the length is at least 0. Every copy of the ID
		// and every non-positive slot is dropped, and any unused trailing slots stay 0.
		short[] tempOfficeGeneralId = new short[cityNotFoundGeneralId.length-1];
		int index = 0;
		for(int i = 0; i < cityNotFoundGeneralId.length; i++){
			short tempGeneralId = cityNotFoundGeneralId[i];
			if(tempGeneralId <= 0 || tempGeneralId == generalId) continue;
			tempOfficeGeneralId[index] = tempGeneralId;
			index++;
		}
		this.cityNotFoundGeneralId = tempOfficeGeneralId;
	}
	/**
	 * 每月给武将分兵
	 */
	public void distributionSoldier(){
		if(this.cityReserveSoldier <= 0){
			return ;
		}
		short[] officeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		// Generals are filled in list order until the reserve runs out. Example: with a reserve of
		// 300, A (800 of 1000) takes 200, leaving 100; B, needing 500, gets the last 100; the loop
		// then stops.
		for(int i = 0; i < officeGeneralIdArray.length && cityReserveSoldier > 0; i++){
			short generalId = officeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);
			if(general.generalSoldier < general.getMaxGeneralSoldier()){
				short needSoldier = (short) (general.getMaxGeneralSoldier()-general.generalSoldier);
				if(needSoldier <= cityReserveSoldier){//预备兵足够，补满
					cityReserveSoldier -= needSoldier;
					general.generalSoldier = general.getMaxGeneralSoldier();
				}else{
					general.generalSoldier += cityReserveSoldier;
					cityReserveSoldier = 0;//预备兵用完，后面的武将不再补充
				}
			}
		}
	}
	/**
	 * 获取有效的任职武将
	 * @return
	 */
	public short[] getCityOfficeGeneralIdArray() {
		//有效武将数
		byte generalNum = this.getCityGeneralNum();
		// Sized by the count of positive IDs, so the result has no gaps.
		short result[] = new short[generalNum];
		byte index = 0;
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			short generalId = this.cityOfficeGeneralId[i];
			if(generalId <= 0){
				continue;//无效
			}
			result[index] = generalId;
			index++;
		}
		return result;
	}
	/**
	 * 在此城池中添加一个在野武将
	 * @param generalId
	 * @return false 失败,true 成功
	 */
	public boolean addOppoditionGeneralId(short generalId) {
		// Same steps as addNotFoundGeneralId, but for the unaffiliated list, with a cap of 10.
		if(cityOppoditionGeneralId.length > 9) {
			return false;
		}
		//不能同时是任职武将
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			if(this.cityOfficeGeneralId[i] == generalId){
				System.out.println("该城池武将已经存在");
				this.removeOfficeGeneralId(generalId);
			}
		}
		//此时这个武将变成在野武将
		General general = GeneralListCache.getGeneral(generalId);
		general.isOffice = 0;
		general.debutCity = this.cityId;
		short[] tempOppoditionGeneralId = new short[cityOppoditionGeneralId.length+1];
		//遍历当前数组
		for(int i = 0; i < cityOppoditionGeneralId.length; i++){
			short tempGeneralId = cityOppoditionGeneralId[i];
			if(tempGeneralId <= 0) continue;
			tempOppoditionGeneralId[i] = tempGeneralId;
		}
		//在新建数组最后添加新加的元素
		tempOppoditionGeneralId[cityOppoditionGeneralId.length] = generalId;
		//移植到原数组引用中
		this.cityOppoditionGeneralId = tempOppoditionGeneralId;
		return true;
	}
	/**
	 * 移除城池中的在野武将
	 * @param generalId
	 */
	public void removeOppoditionGeneralId(short generalId) {
		boolean isExistence = false;
		for(int i = 0; i < this.cityOppoditionGeneralId.length; i++){
			short tempGeneralId = this.cityOppoditionGeneralId[i];
			if(tempGeneralId == generalId){
				isExistence = true;
				break;
			}
		}
		if(!isExistence){//如果武将id不存在,不需要拼接
			return;
		}
		short[] tempOfficeGeneralId = new short[this.cityOppoditionGeneralId.length-1];
		int index = 0;
		for(int i = 0; i < this.cityOppoditionGeneralId.length; i++){
			short tempGeneralId = this.cityOppoditionGeneralId[i];
			if(tempGeneralId <= 0 || tempGeneralId == generalId) continue;
			tempOfficeGeneralId[index] = tempGeneralId;
			index++;
		}
		this.cityOppoditionGeneralId = tempOfficeGeneralId;
	}
	/**
	 * 在指定位置添加一个任职武将
	 * @param index 插入位置,0为太守位置
	 * @param generalId 武将ID
	 */
	public boolean addOfficeGeneralId(byte index,short generalId) {
		// The index should lie between 0 and the current count. Example: [5,8] with index 1 and ID
		// 9 gives [5,9,8].
		byte generalNum = this.getCityGeneralNum();
		//此城池已有10个及以上武将，无法添加武将
		if(generalNum > 9) {
			return false;
		}
		//此时这个武将变成城池的任职武将
		General general = GeneralListCache.getGeneral(generalId);
		general.isOffice = 1;
		general.debutCity = this.cityId;
		short[] tempOfficeGeneralId = new short[generalNum+1];
		//index之前的元素不变,index处放入新武将,之后的元素后移
		for(int i = 0; i < tempOfficeGeneralId.length; i++){
			if(i == index){
				tempOfficeGeneralId[i] = generalId;
			}else if(i < index){
				tempOfficeGeneralId[i] = cityOfficeGeneralId[i];
			}else{
				tempOfficeGeneralId[i] = cityOfficeGeneralId[i-1];
			}
		}
		//移植到原数组引用中
		this.cityOfficeGeneralId = tempOfficeGeneralId;
		// Inserting at position 0 also makes the new general the prefect in prefectId.
		if(index == 0){//如果序列是添加到城池首位，太守自动变为此武将
			prefectId = generalId;
		}
		return true;
	}
	/**
	 * 清空武将
	 */
	public void clearAllOfficeGeneral() {
		// Only the array is reset; prefectId, cityBelongKing and each General's isOffice keep
		// their values.
		this.cityOfficeGeneralId = new short[0];
	}
	/**
	 * 添加一个任职武将到末尾
	 * @param general 武将
	 * */
	public boolean addOfficeGeneral(General general) {
		// Unlike addOfficeGeneralId(short), this neither looks for an existing entry nor sets
		// prefectId when it adds the first general.
		byte generalNum = this.getCityGeneralNum();
		//此城池已有10个及以上武将，无法添加武将
		if(generalNum > 9) {
			return false;
		}
		//此时这个武将变成城池的任职武将
		general.isOffice = 1;
		general.debutCity = this.cityId;
		short[] tempOfficeGeneralId = new short[generalNum+1];
		//遍历当前数组
		for(int i = 0; i < cityOfficeGeneralId.length; i++){
			short tempGeneralId = cityOfficeGeneralId[i];
			if(tempGeneralId <= 0) continue;
			tempOfficeGeneralId[i] = tempGeneralId;
		}
		//在新建数组最后添加新加的元素
		tempOfficeGeneralId[generalNum] = general.generalId;
		//移植到原数组引用中
		this.cityOfficeGeneralId = tempOfficeGeneralId;
		return true;
	}
	/**
	 * 添加一个任职武将到末尾
	 * @param generalId 武将ID
	 * */
	public boolean addOfficeGeneralId(short generalId) {
		//不允许有不存在的武将
		General general = GeneralListCache.getGeneral(generalId);
		// An ID with no General in the cache is also removed from the serving list.
		if(general == null) {
			this.removeOfficeGeneralId(generalId);
			return false;
		}
		//已在此城池任职
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			if(this.cityOfficeGeneralId[i] == generalId){
				System.out.println("该城池武将已经存在");
				return true;
			}
		}
		byte generalNum = this.getCityGeneralNum();
		//此城池已有10个及以上武将，无法添加武将
		if(generalNum > 9) {
			//君主替换战力最低的武将并任太守
			if(CountryListCache.getCountryByKingId(generalId) != null){
				short minGeneralId = this.getMinBattlePowerGeneralId();
				for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
					if(this.cityOfficeGeneralId[i] == minGeneralId){
						this.cityOfficeGeneralId[i] = generalId;
						general.isOffice = 1;
						general.debutCity = this.cityId;
						this.appointmentPrefect(generalId);
						this.addNotFoundGeneralId(minGeneralId);
						return true;
					}
				}
			}
			return false;
		}
		//此时这个武将变成城池的任职武将
		general.isOffice = 1;
		general.debutCity = this.cityId;
		short[] tempOfficeGeneralId = new short[generalNum+1];
		//遍历当前数组
		for(int i = 0; i < cityOfficeGeneralId.length; i++){
			short tempGeneralId = cityOfficeGeneralId[i];
			if(tempGeneralId <= 0) continue;
			tempOfficeGeneralId[i] = tempGeneralId;
		}//在新建数组最后添加新加的元素
		tempOfficeGeneralId[generalNum] = generalId;
		//移植到原数组引用中
		this.cityOfficeGeneralId = tempOfficeGeneralId;
		// The first general to serve in an empty city becomes its prefect.
		if(this.cityOfficeGeneralId.length == 1){
			this.prefectId = generalId;
		}
		return true;
	}
	/**
	 * 城池任职武将离开
	 * @param generalId 武将ID
	 */
	public void removeOfficeGeneralId(short generalId) {
		boolean isExistence = false;
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			short tempGeneralId = this.cityOfficeGeneralId[i];
			if(tempGeneralId == generalId){
				isExistence = true;
				break;
			}
		}
		if(!isExistence){//如果武将id不存在,不需要拼接
			return;
		}
		short[] tempOfficeGeneralId = new short[this.cityOfficeGeneralId.length-1];
		int index = 0;
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			short tempGeneralId = this.cityOfficeGeneralId[i];
			if(tempGeneralId <= 0 || tempGeneralId == generalId) continue;
			tempOfficeGeneralId[index] = tempGeneralId;
			index++;
		}
		this.cityOfficeGeneralId = tempOfficeGeneralId;
		// Removing the last serving general removes the city from its owner's country and resets
		// the owner and prefect to 0.
		if(this.getCityGeneralNum() < 1){//没有任职武将时,取消城池的所属关系,变成空城
			Country country = CountryListCache.getCountryByKingId(this.cityBelongKing);
			country.removeCity(this.cityId);
			this.cityBelongKing = 0;
			this.prefectId = 0;
		}else if(this.prefectId == generalId){//如果离开的是太守,重新任命太守
			this.appointmentPrefect();
		}
	}
	/**
	 * 城池发展度
	 * @return 固定为0
	 */
	public byte getDevelopment(){
		// Ignores the development field.
		return 0;
	}
	/**
	 * 城池已有的兵数+预留兵数
	 * @return
	 */
	public int getCityAllSoldierNum() {
		return this.getAlreadyAllSoldierNum()+this.cityReserveSoldier;
	}
	/**
	 * 所有任职武将的最大兵数之和
	 * @return
	 */
	public int getAllSoldierNum(){
		// Capacity, not the current count; getAlreadyAllSoldierNum gives the soldiers actually
		// held.
		int count = 0;
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			short generalId = this.cityOfficeGeneralId[i];
			if(generalId <= 0) continue;
			General general = GeneralListCache.getGeneral(generalId);
			count += general.getMaxGeneralSoldier();//最大兵数
		}
		return count;
	}
	/**
	 * 此城池任职武将已有的兵数
	 * @return
	 */
	public int getAlreadyAllSoldierNum(){
		int count = 0;
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			short generalId = this.cityOfficeGeneralId[i];
			if(generalId <= 0) continue;
			General general = GeneralListCache.getGeneral(generalId);
			count += general.generalSoldier;//现有兵数
		}
		return count;
	}
	/**
	 * 获得武将总数目
	 */
	public byte getCityGeneralNum(){
		byte count = 0;
		for(int i = 0; i < cityOfficeGeneralId.length; i++){
			if(cityOfficeGeneralId[i] > 0){
				count ++;
			}
		}
		return count;
	}
	/**
	 * 任命太守
	 * @param generalId
	 */
	public void appointmentPrefect(short generalId){
		// If the ID appears more than once, the last match is used.
		int index = -1;
		for(int i = 0; i < this.cityOfficeGeneralId.length; i++){
			if(this.cityOfficeGeneralId[i] == generalId){
				index = i;
			}
		}
		if(index == -1){
			System.out.println("该城池中无该武将,无法任命为太守,generalId:"+generalId);
			return;
		}
		if(index == 0){
			System.out.println("该城池已是该太守,无需该交换,generalId:"+generalId);
		}else{//交换两者的位置
			short tempGeneralId = this.cityOfficeGeneralId[0];
			this.cityOfficeGeneralId[0] = this.cityOfficeGeneralId[index];
			this.cityOfficeGeneralId[index] = tempGeneralId;
		}
		this.prefectId = generalId;
	}
	/**
	 * 匹配最适合的武将为太守<br/>
	 * 君主在城中则君主为太守<br/>
	 * 忠诚不低于60  <br/>
	 * getSatrapValue()的值最高  <br/>
	 * 选拔出来的太守，排在第一位<br/>
	 * 如果忠诚度都小于60，则选择其中最高忠诚
	 */
	public void appointmentPrefect(){
		//太守在武将数组中的下标
		int index = 0;
		//最优太守的评分
		int bestSatrapValue = 0;
		//最优太守
		short prefectId = 0;
		//去除0的所有元素后的武将id列表
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		//没有武将,不用任命太守
		if(cityOfficeGeneralIdArray.length <= 0){
			return;
		}
		//如果去除0数据后，只有一名武将，不用任命太守,这个武将自然成为太守
		if(cityOfficeGeneralIdArray.length == 1){
			this.prefectId = cityOfficeGeneralIdArray[0];
			return;
		}
		//任命太守
		for(byte i = 0; i < cityOfficeGeneralIdArray.length;i++){
			short generalId = cityOfficeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);
			if(generalId == this.cityBelongKing){
				//君主优先任太守
				bestSatrapValue = 1000;
				prefectId = generalId;
				index = i;//赋值
				break;
			}else{
				if(general.loyalty < 60) continue;
			}
			if(general.getSatrapValue() <= bestSatrapValue) continue;
			bestSatrapValue = general.getSatrapValue();
			prefectId = cityOfficeGeneralIdArray[i];
			index = i;//赋值
		}
		//如果没有满足条件的武将,那么采取忠诚度最高的武将
		if(bestSatrapValue == 0){
			index = 0;
			prefectId = cityOfficeGeneralIdArray[index];
			//遍历所有的武将,找出忠诚度最高的武将
			for(byte i = 1; i < cityOfficeGeneralIdArray.length; i++){
				if(GeneralListCache.getGeneral(prefectId).loyalty < GeneralListCache.getGeneral(cityOfficeGeneralIdArray[i]).loyalty){
					prefectId = cityOfficeGeneralIdArray[i];
					index = i;
				}
			}
		}
		this.prefectId = prefectId;
		//太守移到首位，其前面的武将依次后移
		for(byte i = (byte) index; i > 0; i--){
			cityOfficeGeneralIdArray[i] = cityOfficeGeneralIdArray[i-1];
		}
		cityOfficeGeneralIdArray[0] = prefectId;
		this.cityOfficeGeneralId = cityOfficeGeneralIdArray;
	}
	/**
	 * 城池攻击力
	 * @return
	 */
	public int getMaxAtkPower() {
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		//没有武将,无法攻击
		if(cityOfficeGeneralIdArray.length < 1){
			return 0;
		}
		//存储城池里所有武将的强度
		double[] power = new double[cityOfficeGeneralIdArray.length];
		for(byte index = 0; index < cityOfficeGeneralIdArray.length; index++){
			short generalId = cityOfficeGeneralIdArray[index];
			General general = GeneralListCache.getGeneral(generalId);
			power[index] = general.getBattlePower();
		}
		//武将强度之和
		double totalPower = 0;
		for(int i = 0; i < power.length; i++){
			totalPower += power[i];
		}
		// A city not owned by the human player's king loses its weakest general's power; with a
		// single general that makes the total 0. The player's cities get 1.2 times instead.
		if(this.cityBelongKing != CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId){
			//排除实力最小的武将
			double minPower = power[0];
			for(int i = 1; i < power.length; i++){
				if(minPower > power[i]){
					minPower = power[i];
				}
			}
			totalPower -= minPower;
		}else{
			//玩家城池拥有攻击加成
			totalPower *= 1.2 ;
		}
		//粮草不足时按比例降低攻击力
		int needFood = this.getAlreadyAllSoldierNum()/8 + 1;
		if(this.food < needFood){
			totalPower = totalPower * this.food/needFood ;
		}
		//判断城池钱是否够犒劳士兵
		short needMoney = (short) (this.getAllSoldierNum()/10);
		// Money strictly above one tenth of the soldier capacity multiplies power by 5/3. Example:
		// an AI city with powers 100, 200 and 300 has 500 after dropping the weakest, and 833 with
		// the bonus.
		if(this.money > needMoney){
			totalPower = totalPower*5/3;
		}
		return (int) totalPower;
	}
	/**
	 * 城池防御力,玩家城池有加成
	 * @return
	 */
	public int getDefenseAbility() {
		int curEnemyCityDefPower;
		// The human player's cities get 1.2 times the value of getCityDefPower, truncated to an
		// int.
		if(this.cityBelongKing ==CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId){
			//玩家城池拥有防御加成
			curEnemyCityDefPower = (int)(getCityDefPower()*1.2);
		}else{
			curEnemyCityDefPower = (int)getCityDefPower();
		}
		return curEnemyCityDefPower;
	}
	/**
	 * ai城池防御力
	 * @return
	 */
	int getAICityDefPower(){
		// Starts at 1; the prefect counts through getSatrapGenPower instead of getGenPower.
		int power=1;
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		int needFood=this.getAlreadyAllSoldierNum()/8 + 1;
		for(byte index = 0; index < cityOfficeGeneralIdArray.length; index++){
			short generalId = cityOfficeGeneralIdArray[index];
			General general = GeneralListCache.getGeneral(generalId);				
			if(generalId == this.prefectId){ 
				power += this.getSatrapGenPower();
			}else{
				power += general.getGenPower();
			}
		}		
		if(this.food < needFood){
			// Integer math with food+1, so a city with no food still keeps a small positive value.
			power = (power*(this.food+1))/needFood ;
		}
		return power;
	}
	/**
	 * 城池武将防御战力之和,太守有加成
	 * @return
	 */
	public double getCityDefPower(){
		double power=0;
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		for(byte index = 0; index < cityOfficeGeneralIdArray.length; index++){
			short generalId = cityOfficeGeneralIdArray[index];
			General general = GeneralListCache.getGeneral(generalId);
			// The prefect counts 1.2 times; with 0 food and soldiers on posts, the whole sum
			// becomes 0.
			if(generalId == this.prefectId){
				power += general.getBattlePower() * 1.2;
			}else{
				power += general.getBattlePower();
			}
		}
		int needFood = this.getAlreadyAllSoldierNum()/8 + 1;
		if(this.food < needFood ){
			power = (power*this.food)/needFood;
		}
		return power;
	}
	/**
	 * 玩家城池防御值
	 * @return
	 */
	int getHmCityDefPower(){
		int power=1;
		// Food need here uses soldier capacity, not soldiers held, unlike the other power methods.
		int needFood = this.getAllSoldierNum()/8+1;
		for(byte index = 0; index < this.getCityGeneralNum(); index++){
			short generalId = this.cityOfficeGeneralId[index];
			General general = GeneralListCache.getGeneral(generalId);
			// A prefect with fewer than 800 soldiers adds half of getSatrapGenPower.
			if(generalId == this.prefectId && general.generalSoldier < 800){
				power+=this.getSatrapGenPower()/2 ;
			}else{
				power+=general.getGenPower();
			}
		}
		if(this.food < needFood){
			// The shortage divides by twice the need.
			power = (power* (this.food+1))/(needFood*2);
		}
		// Keeps the rounded-up half: 101 becomes 101 - 50 = 51.
		power = power - power/2 ;
		return power;
	}
	/**
	 * 根据战力选择出征的武将，用来攻打交战时用
	 * @param power 需要留下的战力
	 * @return
	 */
	public short[] getWarOfficeGeneralIdArray(int power){
		//获得城池任职武将
		short[] result = this.getCityOfficeGeneralIdArray();
		//武将不足两人,不出征
		if(result.length < 2){
			return new short[0];
		}
		//逐个移除战力最低的武将，直到power值不大于0或只剩一人
		do{
			short minBattlePowerGeneralId = this.getMinBattlePowerGeneralId(result);
			short[] tempResult = new short[result.length-1];
			int index = 0;
			for(int i = 0; i < result.length; i++){
				if(result[i] == minBattlePowerGeneralId){
					continue;
				}
				tempResult[index] = result[i];
				index++;
			}
			result = tempResult;
			power -= GeneralListCache.getGeneral(minBattlePowerGeneralId).getBattlePower();
		}while(power > 0 && result.length>1);
		//保证武将0是君主或者太守
		for(int i = 0; i < result.length; i++){
			short generalId = result[i];
			if(generalId != this.cityBelongKing && generalId != this.prefectId){
				continue;
			}
			//交换到首位
			if(i != 0){
				short otherGeneralId = result[0];
				result[0] = generalId;
				result[i] = otherGeneralId;
			}
			break;
		}
		return result;
	}
	/**
	 * Returns 0 for an empty array; on ties, the first general wins.
	 */
	private short getMinBattlePowerGeneralId(short[] result) {
		if(result.length < 1){
			return 0;
		}
		double minBattlePower = GeneralListCache.getGeneral(result[0]).getBattlePower();
		short resultGeneralId = result[0];
		for(int i = 1; i < result.length; i++){
			if(minBattlePower > GeneralListCache.getGeneral(result[i]).getBattlePower()){
				minBattlePower = GeneralListCache.getGeneral(result[i]).getBattlePower();
				resultGeneralId = result[i];
			}
		}
		return resultGeneralId;
	}
	/**
	 * @return 城池最小战斗值的武将
	 */
	public short getMinBattlePowerGeneralId() {
		return getMinBattlePowerGeneralId(this.cityOfficeGeneralId);
	}
	/**
	 * @return 城池最大战斗值的武将
	 */
	public short getMaxBattlePowerGeneralId() {
		// On ties the first general wins; an empty list returns 0.
		if(this.cityOfficeGeneralId.length < 1){
			return 0;
		}
		double maxBattlePower = GeneralListCache.getGeneral(this.cityOfficeGeneralId[0]).getBattlePower();
		short resultGeneralId = this.cityOfficeGeneralId[0];
		for(int i = 1; i < this.cityOfficeGeneralId.length; i++){
			if(maxBattlePower < GeneralListCache.getGeneral(this.cityOfficeGeneralId[i]).getBattlePower()){
				maxBattlePower = GeneralListCache.getGeneral(this.cityOfficeGeneralId[i]).getBattlePower();
				resultGeneralId = this.cityOfficeGeneralId[i];
			}
		}
		return resultGeneralId;
	}
	/**
	 * 太守的武将的战力值
	 * @return
	 */
	int getSatrapGenPower(){
		General general = GeneralListCache.getGeneral(this.prefectId);
		int power=1;
		// Short arithmetic is promoted to int, so the cube is an int divided before widening.
		// Example: satrap value 100 becomes 130, and 130³ = 2,197,000 / 100000 = 21, plus 1 gives
		// 22. With 1000 soldiers the result is 1 + 22 × 1001 = 22023.
		short satrapValue = (short) (general.getSatrapValue()*1.3);
		long satrapPower = satrapValue*satrapValue*satrapValue/100000;
		satrapPower = 1+satrapPower;
		// Under 500 soldiers the multiplier is capped at 150; a multiplier below 20 is raised to
		// at least soldiers/150.
		if(general.generalSoldier < 500){
			satrapPower = Math.min(150, satrapPower);
		}
		if(satrapPower < 20){
			satrapPower = Math.max(general.generalSoldier/150, satrapPower);
		}
		power = (int) (power + satrapPower*(general.generalSoldier+1));
		return power;
	}
	/**
	 * 到收获前需要的粮食
	 * @return
	 */
	public short needFoodToHarvest(){
		int need=0;
		// Per-month need includes the reserve: 2000 soldiers need 21 per month. This is multiplied
		// by the months left until month 10; from month 10 on, it counts to month 10 of next year,
		// so month 11 gives 11 months.
		need = this.getCityAllSoldierNum()/100 + 1;
		if(GameInfo.month<10){
			need = (10 - GameInfo.month) * need;
		}else{
			need = (12 - (GameInfo.month - 10)) * need;
		}
		return (short) need;
	}
	/**
	 * 每月作战的必须粮食
	 * @return
	 */
	public short needFoodWarAmonth(){
		// Same food threshold that the attack and defence methods check against.
		return (short) (this.getAlreadyAllSoldierNum()/8+1);
	}
	/**
	 * 所有武将学习
	 * @return
	 */
	public short studyOfAllGeneral(){
		short learnNum = 0;
		short[] officeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		for(byte index = 0; index < this.getCityGeneralNum(); index++){
			short generalId = officeGeneralIdArray[index];
			General general = GeneralListCache.getGeneral(generalId);
			// The running learnNum is passed into each general's study, and its return becomes the
			// value handed to the next general.
			learnNum = general.study(learnNum);
		}
		return learnNum;
	}
	/**
	 * 此城池是否与指定城池相邻
	 * @param beCityId
	 * @return
	 */
	boolean isConnected(byte beCityId){
		//获得城池对应ConnectionArray
		byte[] cityIds = Constants.cityConnection_Array[this.cityId];
		for(byte index = 0; index < cityIds.length; index++){
			if(cityIds[index] == beCityId){
				return true;
			}
		}
		return false;
	}
}
