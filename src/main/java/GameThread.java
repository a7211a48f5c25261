/*
 * Runs the game loop on its own thread. Every 50 ms it takes the key that MyGameCanvas.keyPressed
 * stored, clearing it under the canvas's lock, acts on it and asks for a repaint. doKey works out
 * how many cursor choices there are from the canvas's state: the start menu, or the free-city list
 * on screen 7. It then sends the confirm key to the menu, to founding a custom force or to ending
 * the month. A new game wipes the caches and loads a comma-separated scenario into the city,
 * general and force caches. setGameCanvas has to come before start, since every path reads
 * gameCanvas.
 */
import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.Country;
import entity.General;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import java1.GameInfo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import util.CommonUtils;

/**
 * 游戏线程: 处理游戏画布的按键, 执行游戏逻辑并重绘
 */
public class GameThread extends Thread {
	/**
	 * Shared with the canvas: keyValue is the handoff slot for keys, and gameState, curScreenID
	 * and cursor are both read and written from this thread.
	 */
	MyGameCanvas gameCanvas;

	/** 自建君主时由ChooseGeneralCanvas设置 */
	public int X;

	/** 当前回合的势力id */
	public byte curTurnsCountryId;

	/** 自建势力的武将数 */
	public byte chooseGeneralNum;

	/** 自建势力的武将id, 首位为君主 */
	public short[] chooseGeneralIdArray;

	/** 游戏是否在运行, 退出时结束线程 */
	boolean running = true;

	/**
	 * Must be called before the thread starts, because run synchronizes on this object and doKey
	 * reads its fields.
	 */
	public void setGameCanvas(MyGameCanvas gameCanvas) {
		this.gameCanvas = gameCanvas;
	}

	/** 是否有自建武将 */
	public boolean haveCustomGeneral() {
		return GameInfo.haveCustomGeneral();
	}

	/**
	 * 玩家扮演该势力, 进入游戏画面
	 */
	public void playCountry(byte countryId) {
		GameInfo.hunmanCountryId = countryId;
		curTurnsCountryId = countryId;
		// Screen 0 is the force screen. setGameState(4) also puts the cursor back to 0.
		gameCanvas.curScreenID = 0;
		gameCanvas.setGameState((byte) 4);
		gameCanvas.repaint();
	}

	public void run() {
		// Loops until chooseMenu clears running on exit.
		while (running) {
			int key;
			synchronized (gameCanvas) {// 取出按键并清除, 与keyPressed互斥
				key = gameCanvas.keyValue;
				gameCanvas.keyValue = 0;
			}
			// Zero means no key arrived since the last poll, so nothing is redrawn. A second key
			// pressed before the poll replaces the first one.
			if (key != 0) {
				doKey(key);
				gameCanvas.repaint();
			}
			try {
				// Polling at 50 ms gives about twenty checks a second. An interrupt is swallowed
				// and the loop carries on while running is true.
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	/** 处理按键 */
	void doKey(int key) {
		int size = 0;// 光标可选的项数
		// On any other screen size stays 0, so up and down do nothing there.
		if (gameCanvas.gameState == 0) {
			size = MyGameCanvas.menuItems.length;
		} else if (gameCanvas.curScreenID == 7) {
			// Rebuilt on every key from the cities whose cityBelongKing is 0, in cache order. This
			// is the same order paint lists them in.
			size = getFreeCityIdArray().length;
		}
		switch (key) {
		case 32:// 返回开始菜单
			// setGameState also resets the cursor to 0, so the menu opens on its first item.
			gameCanvas.setGameState((byte) 0);
			break;
		case Canvas.KEY_NUM2:
		case -1:// 向上
			if (size > 0) {
				// Wraps upward: with 3 items and cursor 0, (0+3-1)%3 = 2, the last item. Adding
				// size first keeps the operand non-negative, because Java's % of a negative number
				// is negative.
				gameCanvas.cursor = (byte) ((gameCanvas.cursor + size - 1) % size);
			}
			break;
		case Canvas.KEY_NUM8:
		case -2:// 向下
			if (size > 0) {
				// Wraps downward: with 3 items and cursor 2, (2+1)%3 = 0.
				gameCanvas.cursor = (byte) ((gameCanvas.cursor + 1) % size);
			}
			break;
		case Canvas.KEY_NUM5:
		case -5:// 确认键
			if (gameCanvas.gameState == 0) {
				chooseMenu(gameCanvas.cursor);
			} else if (gameCanvas.curScreenID == 7) {
				// With no free city the list is empty, and confirm does nothing instead of
				// indexing an empty array.
				if (size > 0) {
					foundCountry(getFreeCityIdArray()[gameCanvas.cursor]);
				}
			} else {
				// Any state other than the menu and screen 7 is the force screen, where confirm
				// ends the month.
				endMonth();
			}
			break;
		}
	}

	/** 开始菜单: 0 新游戏, 1 删除自建武将, 2 退出 */
	void chooseMenu(byte item) {
		Sango sango = gameCanvas.sango;
		// The caches are reset and the scenario loaded before ChooseCountryCanvas is built, so
		// that canvas sees the freshly loaded forces.
		if (item == 0) {
			newGame();
			final ChooseCountryCanvas canvas = new ChooseCountryCanvas(false, gameCanvas, sango, this);
			canvas.setFullScreenMode(true);
			Display.getDisplay(sango).setCurrent(canvas);
		} else if (item == 1) {
			// The saved custom generals are read into GameInfo before the general canvas opens on
			// them.
			GameInfo.readCustomGeneralFromFile();
			final ChooseGeneralCanvas canvas = new ChooseGeneralCanvas(false, gameCanvas, sango, this, (byte) 3);
			canvas.setFullScreenMode(true);
			Display.getDisplay(sango).setCurrent(canvas);
		} else {
			// Item 2, and any other value, stops the loop before the MIDlet exits, so the thread
			// ends after this key's repaint.
			running = false;
			sango.exit();
		}
	}

	/**
	 * 新游戏: 清除所有信息后读取189年剧本
	 */
	void newGame() {
		// Clearing first stops cities, generals and forces from an earlier game mixing with the
		// new ones. The year is set before loadScript because it compares each general's debut
		// year with GameInfo.years.
		CommonUtils.cleanAllInfo();
		GameInfo.years = 189;
		GameInfo.month = 1;
		loadScript("/189.txt");
	}

	/**
	 * 读取剧本(UTF-8文本, 每行以逗号分隔, #开头为注释):<br>
	 * 城,城池id,城名,金钱,粮草,农业,商业,人口,预备兵<br>
	 * 将,武将id,姓名,头像,统率,政治,武力,智力,道德,等级,忠诚,兵力,武器,防具,出仕年,出仕城池,追随武将id<br>
	 * 势,君主id,颜色,城池id... 势力id依行序为1..N<br>
	 * 出仕年不晚于当前年份的武将在出仕城池任职, 其余放入未出仕武将表
	 */
	void loadScript(String path) {
		// The whole resource is read into memory through a UTF-8 reader before any parsing.
		StringBuffer text = new StringBuffer();
		try {
			InputStreamReader reader = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");
			int c;
			while ((c = reader.read()) != -1) {
				text.append((char) c);
			}
			reader.close();
		} catch (IOException e) {
			// On an IOException the error is printed and parsing goes on with whatever text was
			// read, which may be none.
			System.err.println("读取剧本" + path + "失败！");
			e.printStackTrace();
		}
		text.append('\n');// 末行也以换行结束
		// Counter for force ids: pre-incremented per 势 line, so the first force is 1, the next 2,
		// and so on.
		byte countryId = 0;
		Vector fields = new Vector();
		StringBuffer field = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A comma closes the current field. Carriage returns are dropped, so CRLF files parse
			// the same as LF ones.
			if (c == ',') {
				fields.addElement(field.toString());
				field.setLength(0);
			} else if (c != '\n' && c != '\r') {
				field.append(c);
			}
			// Every character except a newline is finished here; the rest runs once per line.
			if (c != '\n') {
				continue;
			}
			// 一行结束
			fields.addElement(field.toString());
			field.setLength(0);
			String[] f = new String[fields.size()];
			fields.copyInto(f);
			fields.removeAllElements();
			// At least one field is always added, so f[0] exists. Blank lines give {""} and '#'
			// lines match no tag, so both are skipped. A malformed or out-of-range number throws
			// NumberFormatException, which is not caught here.
			if (f[0].equals("城")) {
				City city = new City();
				city.cityId = Byte.parseByte(f[1]);
				city.cityName = f[2];
				city.money = Short.parseShort(f[3]);
				city.food = Short.parseShort(f[4]);
				city.agro = Short.parseShort(f[5]);
				city.trade = Short.parseShort(f[6]);
				city.population = Integer.parseInt(f[7]);
				city.cityReserveSoldier = Integer.parseInt(f[8]);
				CityListCache.addCity(city);
			} else if (f[0].equals("将")) {
				General general = new General();
				general.generalId = Short.parseShort(f[1]);
				general.generalName = f[2];
				general.headImage = f[3];
				general.lead = Byte.parseByte(f[4]);
				general.political = Byte.parseByte(f[5]);
				general.force = Byte.parseByte(f[6]);
				general.IQ = Byte.parseByte(f[7]);
				general.moral = Byte.parseByte(f[8]);
				general.level = Byte.parseByte(f[9]);
				general.loyalty = Byte.parseByte(f[10]);
				general.generalSoldier = Short.parseShort(f[11]);
				general.weapon = Byte.parseByte(f[12]);
				general.armor = Byte.parseByte(f[13]);
				general.debutYears = Short.parseShort(f[14]);
				general.debutCity = Byte.parseByte(f[15]);
				general.followGeneralId = Short.parseShort(f[16]);
				// A general whose debut year has come joins the caches and takes office in his
				// debut city at once. That city must already be in CityListCache, so its 城 line
				// has to come earlier in the file.
				if (general.debutYears <= GameInfo.years) {
					GeneralListCache.addGeneral(general);
					CityListCache.getCityByCityId(general.debutCity).addOfficeGeneralId(general.generalId);
				} else {
					GeneralListCache.addNoDebutGeneral(general);
				}
			} else if (f[0].equals("势")) {
				Country country = new Country();
				country.countryId = ++countryId;
				country.countryKingId = Short.parseShort(f[1]);
				// The colour is hex without a prefix, so "ff0000" gives 0xff0000.
				country.countryColor = Integer.parseInt(f[2], 16);
				// The force is added to the cache before its cities are attached to it.
				CountryListCache.addCountry(country);
				for (int k = 3; k < f.length; k++) {
					country.addCity(Byte.parseByte(f[k]));
				}
			}
		}
		// 君主优先任太守
		for (int i = 0; i < CityListCache.getCityNum(); i++) {
			// Runs only after every line has been read, so each city has its full officer list and
			// owner when its prefect is chosen.
			CityListCache.getCityByIndex(i).appointmentPrefect();
		}
	}

	/**
	 * 结束本月: 电脑势力按城池数由少到多依次行动, 各城执行每月事务, 月份推进, 武将按年出仕
	 */
	void endMonth() {
		// Turn order comes from the cache. CacheTest shows it runs fewest cities first, so forces
		// holding 3, 1 and 2 cities yield ids 2, 3, 1.
		byte[] countryIdArray = CountryListCache.getCountryIdArrayBySort();
		for (int i = 0; i < countryIdArray.length; i++) {
			curTurnsCountryId = countryIdArray[i];
			// The player's force is skipped; the player acts through the screen instead.
			if (curTurnsCountryId != GameInfo.hunmanCountryId) {
				Country country = CountryListCache.getCountryByCountryId(curTurnsCountryId);
				country.adjustGenerals();
				country.study();
			}
		}
		// Upkeep runs for every city, owned or not, after all forces have acted, in this order:
		// food, then salaries, then soldier distribution.
		for (int i = 0; i < CityListCache.getCityNum(); i++) {
			City city = CityListCache.getCityByIndex(i);
			city.soldierEatFood();
			city.paySalaries();
			city.distributionSoldier();
		}
		// The month is advanced before debuts are checked. When January rolls the year over,
		// generals due that new year appear at once, as SangoTest sees with year 190.
		GameInfo.addMonth();
		GeneralListCache.debutByYears(GameInfo.years);
		// Handing the turn back to the player leaves curTurnsCountryId equal to hunmanCountryId
		// between months.
		curTurnsCountryId = GameInfo.hunmanCountryId;
	}

	/** 没有君主的城池id */
	byte[] getFreeCityIdArray() {
		byte num = 0;
		// A buffer sized for every city is filled from the front, then its first num entries are
		// copied out. With no free city the result has length 0.
		byte[] cityIdArray = new byte[CityListCache.getCityNum()];
		for (int i = 0; i < cityIdArray.length; i++) {
			City city = CityListCache.getCityByIndex(i);
			if (city.cityBelongKing == 0) {
				cityIdArray[num++] = city.cityId;
			}
		}
		byte[] result = new byte[num];
		System.arraycopy(cityIdArray, 0, result, 0, num);
		return result;
	}

	/**
	 * 自建势力: 选中的空城成为以chooseGeneralIdArray[0]为君主的新势力的城池,
	 * 选中的武将在此任职, 由玩家扮演
	 */
	void foundCountry(byte cityId) {
		Country country = new Country();
		// countryId is not set here; addCountry assigns the next one, which is 14 after the 13
		// scenario forces in SangoTest.
		country.countryKingId = chooseGeneralIdArray[0];
		CountryListCache.addCountry(country);
		country.addCity(cityId);
		City city = CityListCache.getCityByCityId(cityId);
		// Takes the first chooseGeneralNum ids, so the array must hold at least that many. The
		// ruler at index 0 takes office first.
		for (int i = 0; i < chooseGeneralNum; i++) {
			city.addOfficeGeneralId(chooseGeneralIdArray[i]);
		}
		// Makes the new force the player's and shows its force screen.
		playCountry(country.countryId);
	}
}
