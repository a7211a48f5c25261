/*
 * Draws the start menu, the free-city list for founding a custom force, and the player's force
 * screen, but runs no game logic. keyPressed only stores the key code; GameThread reads it, acts
 * and calls repaint. The thread and this canvas share gameState, curScreenID, cursor and keyValue,
 * and keyValue is accessed under this canvas's lock on both sides. paint chooses one of the three
 * views from gameState and curScreenID.
 */
import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.Country;

import java1.GameInfo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 游戏主画布: 开始菜单与游戏画面, 按键交给游戏线程处理
 */
public class MyGameCanvas extends GameCanvas {
	/** 开始菜单的选项 */
	static final String[] menuItems = { "新游戏", "删除自建武将", "退出" };

	/** 每页显示的城池行数 */
	static final byte pageRows = 18;

	/**
	 * The MIDlet; GameThread uses it to switch displays and to exit.
	 */
	Sango sango;

	/**
	 * Used by paint to get the free-city list in the same order the thread uses for confirm.
	 */
	GameThread gameThread;

	/** 游戏状态: 0 开始菜单, 4 游戏中 */
	byte gameState;

	/** 游戏中的画面: 0 势力画面, 7 选择自建势力的城池 */
	public byte curScreenID;

	/** 游戏线程下一个要处理的按键, 32 为返回 */
	public int keyValue;

	/** 光标位置 */
	byte cursor;

	/**
	 * paint uses these fixed sizes, not the canvas's real size, for the background, for centring
	 * and for the bottom hint.
	 */
	private int screenWide = 240;

	private int screenHight = 320;

	public MyGameCanvas(Sango sango) {
		// Passing false keeps key events flowing to keyPressed instead of suppressing them.
		super(false);
		this.sango = sango;
		setFullScreenMode(true);
	}

	/** 关联游戏线程 */
	public void setGameThread(GameThread gameThread) {
		this.gameThread = gameThread;
	}

	/** 设置游戏状态 */
	public void setGameState(byte state) {
		gameState = state;
		// The cursor is reset on every state change, so a position left over from one list can't
		// carry into another.
		cursor = 0;
	}

	/** 按键交给游戏线程处理 */
	protected synchronized void keyPressed(int keyCode) {
		// Synchronized to match GameThread's synchronized(gameCanvas) block. A newer key
		// overwrites one the thread has not yet taken.
		keyValue = keyCode;
	}

	public void paint(Graphics g) {
		g.setColor(0x705a46);
		// Filling the whole area clears the previous frame.
		g.fillRect(0, 0, screenWide, screenHight);
		if (gameState == 0) {
			for (byte i = 0; i < menuItems.length; i++) {
				g.setColor(i == cursor ? 0xf85952 : 0xffffff);
				// Items sit 30 px apart from y 120, centred horizontally, with the cursor's item
				// in red.
				g.drawString(menuItems[i], screenWide >> 1, 120 + i * 30, Graphics.HCENTER | Graphics.TOP);
			}
		} else if (curScreenID == 7) {
			drawTitle(g, "选择自建势力的城池");
			byte[] cityIdArray = gameThread.getFreeCityIdArray();
			// Page start by integer division. With 18 rows and cursor 20, 20/18*18 = 18, so rows
			// 18 to 35 are shown and row 20 is highlighted.
			int first = cursor / pageRows * pageRows;
			for (int i = first; i < cityIdArray.length && i < first + pageRows; i++) {
				City city = CityListCache.getCityByCityId(cityIdArray[i]);
				g.setColor(i == cursor ? 0xf85952 : 0xffffff);
				// Rows sit 15 px apart from y 25, with the name at x 20 and money and food at x
				// 100.
				g.drawString(city.cityName, 20, 25 + (i - first) * 15, Graphics.LEFT | Graphics.TOP);
				g.drawString("金" + city.money + " 粮" + city.food, 100, 25 + (i - first) * 15, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			drawCountry(g);
		}
	}

	/** 势力画面: 年月, 君主, 命令数, 各城太守、金钱、粮草、兵力 */
	private void drawCountry(Graphics g) {
		// Depends on playCountry having set hunmanCountryId before the state became 4.
		Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		drawTitle(g, GameInfo.years + "年" + GameInfo.month + "月");
		g.setColor(0xffffff);
		g.drawString("君主:" + GeneralListCache.getGeneral(country.countryKingId).generalName, 5, 20, Graphics.LEFT | Graphics.TOP);
		g.drawString("命令:" + GameInfo.getUserOredrNum(), 150, 20, Graphics.LEFT | Graphics.TOP);
		g.drawString("城池  太守  金钱  粮草  兵力", 5, 40, Graphics.LEFT | Graphics.TOP);
		byte[] citys = country.getCitys();
		for (int i = 0; i < citys.length; i++) {
			City city = CityListCache.getCityByCityId(citys[i]);
			// One row per owned city, 15 px apart from y 58, with columns under the header drawn
			// at y 40.
			int y = 58 + i * 15;
			g.drawString(city.cityName, 5, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(GeneralListCache.getGeneral(city.prefectId).generalName, 50, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(city.money), 100, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(city.food), 145, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(city.getCityAllSoldierNum()), 190, y, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(0);
		// A black hint anchored to the bottom centre of the fixed 240x320 area.
		g.drawString("确认键:结束本月", screenWide >> 1, screenHight - 2, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/** 绘制标题 */
	private void drawTitle(Graphics g, final String title) {
		g.setColor(0xf85952);
		// Titles are red and centred at the top, 1 px down.
		g.drawString(title, screenWide >> 1, 1, Graphics.HCENTER | Graphics.TOP);
	}
}
