/*
 * Shows a paged list of ruling generals, each with the number of cities their country holds,
 * followed by one extra "自建" entry after the last country, and a detail panel for the general on
 * the focused row. keyPressed moves the 1-based selectedRow and the page, switches between the
 * confirm and cancel buttons, and on confirm either hands the chosen country to gameThread, opens
 * ChooseGeneralCanvas for the custom entry, or goes back to gameCanvas. paint reloads the head
 * image for the focused row and calls paintContent. While isTip is set it also draws a wrapped
 * message on top, which the next confirm or back key clears.
 */
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.Country;
import entity.General;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import java1.Constants;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class ChooseCountryCanvas extends GameCanvas {
	/** 背景图片 */
	private Image bgImage;

	/** 人物信息画面相关图片 */
	private Image[] generalInfoImages=new Image[4];

	/** 选中|聚焦某个选项 */
	private byte selectedRow=1;

	/**滚动的箭头,按钮图片*/
	private Image scrollArrowImage,buttonImage;

	/**提示信息的背景图片*/
	private Image tipBgImage;

	Font font;
	/**行高*/
	int lineHeight=13;

	/**字符宽度*/
	int charWidth;

	/**文字绘制偏移量*/
	private int textOffset=0;

	/**确定|取消 按钮控制*/
	private byte selectedButton=0;

	private int screenWide = 240;

	private int screenHight = 320;

	byte page=0;

	byte size=10;

	private boolean isTip;

	private String tipText;

	/**
	 * Read once when the canvas is built, so countries added to the cache later do not show up in
	 * this list.
	 */
	byte countrySize = CountryListCache.getCountrySize();

	MyGameCanvas gameCanvas;

	Sango sango;

	GameThread gameThread;

	/**
	 * Draws a 12x11 city marker as a light outline with the country's colour filled inside, then
	 * resets the colour to white.
	 */
	private void drawCityUI(Graphics g, int color, int x, int y) {
		g.setColor(0xfcfcfc);
		g.fillRect(x+ 3, y, 6, 3);
		g.fillRect(x,y + 3, 12,8);
		g.setColor(color);
		g.fillRect(x + 4, y + 1, 4, 2);
		g.fillRect(x+1,y + 4, 10,6);
		g.setColor(0xffffff);
	}

	/**
	 *绘制图形和界面元件内容
	 */
	public void paintContent(Graphics g){
		//人物信息面板位置
		final byte x_panel = 20, y_panel = 95;
		//确定|取消 按钮位置
		final int x_confirm = 118, x_cancel = 165;

		//属性图标起始横坐标
		final byte m = 109;
		//属性图标起始纵坐标
		int k = 125;

		g.drawImage(bgImage, 0, 0, 0);
		g.drawImage(generalInfoImages[0],90, 40, Graphics.LEFT | Graphics.TOP);
		// Lays out ten 20x20 icons in two columns 51 px apart and rows 28 px apart; icon i takes
		// its image from x = i*20 in the strip, except icon 7, which uses x = 220.
		for (byte i = 0; i < 10; i++) {
			if(i==7){
				g.drawRegion(generalInfoImages[2], 220, 0, 20, 20, Sprite.TRANS_NONE, m + i % 2 * 51, k + i / 2 * 28, 0);
			}else{
				g.drawRegion(generalInfoImages[2], i * 20, 0, 20, 20, Sprite.TRANS_NONE, m + i % 2 * 51, k + i / 2 * 28, 0);
			}
		}
		//聚焦

		g.setColor(0xbc956c);
		// Uses the same 25 px row pitch as the list, so for selectedRow 1 the bar's top is at y
		// 45, the same as row i = 0.
		g.fillRect(18,25*selectedRow+20, 72, lineHeight);

		byte i = 0;
		// Lists countries by zero-based cache index, starting at page * size; for example, page 1
		// with size 10 shows indexes 10 to 19, or fewer on the last page.
		for(;(i+page*size)<countrySize && i<size;i++){
			Country country = CountryListCache.getCountryByIndex((byte)(i+page*size));
			g.setColor(0x000000);
			//绘制君主名字及城池持有数量
			g.drawString(GeneralListCache.getGeneral(country.countryKingId).generalName, 20,20+25*(i+1), Graphics.LEFT | Graphics.TOP);
			g.drawString("="+String.valueOf(country.getHaveCityNum()), 70, 21+25*(i+1), Graphics.LEFT | Graphics.TOP);
			drawCityUI(g, country.countryColor,55,22+25*(i+1));
		}
		// The custom entry takes the first free slot after the countries, so it appears only on a
		// page that the countries do not fill.
		if(i<size){
			g.setColor(0x000000);
			//绘制城池持有数量
			g.drawString("自建", 20,20+25*(i+1), Graphics.LEFT | Graphics.TOP);
			g.drawString("=0", 70, 21+25*(i+1), Graphics.LEFT | Graphics.TOP);
			drawCityUI(g, 0xff0000,55,22+25*(i+1));
		}

		// 头像及边框
		g.drawImage(generalInfoImages[1], x_panel + 100 - 20, y_panel - 47, Graphics.LEFT | Graphics.TOP);
		g.setColor(0x000000);
		g.drawRect(x_panel+100-20,y_panel-47,generalInfoImages[1].getWidth(),generalInfoImages[3].getHeight());
		g.setColor(0xffffff);
		//绘制人物资料
		if ((selectedRow+page*size) <= countrySize) {
			g.setColor(0xffffff);
			// Looks up the country whose id equals the 1-based global position, while the list
			// above uses zero-based indexes.
			final short generalId = CountryListCache.getCountryByCountryId((byte)(selectedRow+page*size)).countryKingId;
			General general = GeneralListCache.getGeneral(generalId);
			// 名字
			g.drawString(general.generalName, x_panel + 100 + 52, y_panel - 32, Graphics.LEFT | Graphics.TOP);
			g.setColor(0xf85952);
			// 等级
			g.drawString("LV. " + String.valueOf(general.level), x_panel
					+ 100 + 57, y_panel + 15 - 20, Graphics.LEFT | Graphics.TOP);
			// 品级
			g.drawString(Constants.GeneralGrade[general.getGeneralGrade()],
					x_panel + 100 + 57, y_panel + 10, Graphics.LEFT | Graphics.TOP);
			// 属性
			g.drawString(String.valueOf(general.lead), x_panel + 100 + 10,
					y_panel + 30 + 0, Graphics.LEFT | Graphics.TOP);// 统率
			g.drawString(String.valueOf(general.political), x_panel + 100
					+ 60, y_panel + 30 + 0, Graphics.LEFT | Graphics.TOP);// 政治
			g.drawString(String.valueOf(general.force), x_panel + 100 + 10,
					y_panel + 65 - 5, Graphics.LEFT | Graphics.TOP);// 武力
			g.drawString(String.valueOf(general.IQ), x_panel + 100 + 60,
					y_panel + 65 - 5, Graphics.LEFT | Graphics.TOP);// 智力
			g.drawString(String.valueOf(general.getCurPhysical()), x_panel + 100 + 10,
					y_panel + 93 - 5, Graphics.LEFT | Graphics.TOP);// 体力
			g.drawString(String.valueOf(general.moral), x_panel + 100 + 60,
					y_panel + 93 - 5, Graphics.LEFT | Graphics.TOP);// 道德
			g.drawString(String.valueOf(general.generalSoldier), x_panel + 100
					+ 10, y_panel + 120 - 5, Graphics.LEFT | Graphics.TOP);// 兵力
			// Experience is shown divided by 100 using integer division, so 250 is shown as 2.
			g.drawString(String.valueOf(general.experience / 100), x_panel + 100
					+ 60, y_panel + 120 - 5, Graphics.LEFT | Graphics.TOP);// 经验
			g.drawString(Constants.weaponName[general.weapon],
					x_panel + 100 + 10, y_panel + 120 + 25 - 2, Graphics.LEFT | Graphics.TOP);// 武器
			g.drawString(Constants.armorName[general.armor], x_panel
					+ 100 + 60, y_panel + 120 + 25 - 2, Graphics.LEFT | Graphics.TOP);// 防具
		}else{
			g.setColor(0xffffff);
			g.drawString("自建", x_panel+100+52, y_panel-32, Graphics.LEFT | Graphics.TOP);
		}

		// 按钮选择光标
		g.drawImage(scrollArrowImage, 110 + selectedButton * 47, 274, 0);

		// 确定按钮区域
		if(buttonImage==null){
			buttonImage=getImageByImageId(14);
		}
		g.drawRegion(buttonImage, 0, 0, 29, 17, Sprite.TRANS_NONE, x_confirm,
				270, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(buttonImage, 29, 0, 29, 17, Sprite.TRANS_NONE, x_cancel,
				270, Graphics.LEFT | Graphics.TOP);

		// 标题
		drawTitle(g, "君主选择");
		// 底部操作提示
		paintHint(g);
	}

	/** 绘制标题 */
	private void drawTitle(Graphics g, final String title) {
		g.setColor(0xf85952);
		g.drawString(title, (screenWide >> 1), 1, Graphics.HCENTER | Graphics.TOP);
	}

	void paintHint(Graphics g) {
		final int screen_x = (screenWide >> 1), screen_y = screenHight - 2;
		//绘制操作提示
		g.setColor(0);
		g.drawString("请选择要扮演的君主",screen_x,screen_y,Graphics.HCENTER|Graphics.BOTTOM);

	}

	/**
	 * 默认构造器
	 */
	protected ChooseCountryCanvas(boolean suppressKeyEvents, MyGameCanvas gameCanvas,Sango sango, GameThread gameThread) {
		// Passing false keeps key events coming to keyPressed; the suppressKeyEvents argument is
		// not used.
		super(false);
		this.gameCanvas=gameCanvas;
		this.sango=sango;
		this.gameThread=gameThread;
		bgImage = getImageByImageId(302);
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		charWidth = font.charWidth('爱');
		lineHeight = font.getHeight();

		scrollArrowImage = getImageByImageId(109);

		buttonImage=getImageByImageId(14);

		generalInfoImages[0] = getImageByImageId(110);
		// Loads the head of the king of country id 1, which matches the initial selectedRow.
		generalInfoImages[1] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(selectedRow).countryKingId);
		generalInfoImages[2]=getImageByImageId(15);
		generalInfoImages[3]=getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId(selectedRow).countryKingId);

	}

	private Image getGeneralImageByGeneralId(final short generalId) {
		final General general=GeneralListCache.getGeneral(generalId);
		return getGeneralImageByImageId(general.headImage);
	}

	/**
	 * Loads a plain image resource and returns null if it fails, after printing the error.
	 */
	private Image getGeneralImageByImageId(final String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (EOFException e) {
			System.err.println("图片异常！！：" + path);
		} catch (IOException e) {
			System.err.println("获取图片：" + path + " 时发生IOException！！");
			e.printStackTrace();
		} catch (Exception e) {
			System.err.println("获取图片：" + path + "异常！！");
			e.printStackTrace();
		}
		return image;
	}

	public void paint(Graphics g) {
		// Picks the head image again on every repaint: the default "/0.png" for the custom entry,
		// otherwise the focused king's head image.
		if((page*size+selectedRow)>countrySize){
			generalInfoImages[1] = getGeneralImageByImageId("/0.png");
		}else{
			generalInfoImages[1] = getGeneralImageByGeneralId(CountryListCache.getCountryByCountryId((byte)(selectedRow+page*size)).countryKingId);
		}
		paintContent(g);
		if(isTip){
			paintTip(g,tipText);
		}

	}

	private void paintTip(Graphics g,String text) {
		if(tipBgImage==null){
			tipBgImage=getImageByImageId(20);
		}
		g.drawImage(tipBgImage,screenWide>>1, 70, Graphics.TOP|Graphics.HCENTER);
		g.setColor(0xffffff);
		paintWrappedText(g, text,50,85,150,100);
	}

	private void paintWrappedText(Graphics g, String text,int x,int y,int width,int height) {
		g.setClip(x,y,width,height);
		// Number of characters per line; for example, width 150 with charWidth 12 gives 12, and
		// height 100 with lineHeight 13 gives 7 visible lines.
		int w=width/charWidth;
		int h=height/lineHeight;
		// Ceiling of length / w; a 25-character text with w 12 gives 24/12 + 1 = 3 lines, and
		// empty text still counts as 1 line.
		int lineSum = (text.length() - 1) / w + 1;
		// 结束绘制行号
		int endline = textOffset + h;
		if (endline > lineSum) {
			endline = lineSum;
		}
		for (int i = textOffset; i < endline; i++) {
			int istart = i * w;
			int iend = (i + 1) * w;
			if (iend > text.length()) {
				iend = text.length();
			}
			// Each line is centred on the screen, so x only affects the clip; line i is cut from
			// characters i*w up to (i+1)*w, capped at the text length.
			g.drawString(text.substring(istart, iend),(screenWide >> 1), y+ lineHeight * ((i - textOffset) % h),Graphics.HCENTER|Graphics.TOP);
		}
		// Restores the full-screen clip so that later drawing and the scroll arrows are not cut
		// off.
		g.setClip(0, 0, screenWide, screenHight);
		// Draws an up arrow when lines lie above the offset and a down arrow when lines lie below
		// the last shown line.
		if (lineSum > h) {
			if (scrollArrowImage == null) {
				scrollArrowImage=getImageByImageId(109);
			}
			if (textOffset > 0) {
				g.drawRegion(scrollArrowImage,0, 0, 6, 8, Sprite.TRANS_ROT270, screenWide>> 1, 20, Graphics.TOP| Graphics.HCENTER);
			}
			if (endline < lineSum) {
				g.drawRegion(scrollArrowImage,0, 0, 6, 8, Sprite.TRANS_ROT90,(screenWide >> 1), screenHight - 20,Graphics.BOTTOM | Graphics.HCENTER);
			}
		}
	}

	/** 处理按键事件 */
	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_NUM7:
		case -7:// 右软键
			if(isTip){
				isTip=false;
			}else{
				// Hands control back to gameCanvas with keyValue 32, the same way the cancel
				// button does.
				gameCanvas.keyValue=32;
				gameCanvas.setFullScreenMode(true);
				Display.getDisplay(sango).setCurrent(gameCanvas);
			}
			break;
		case Canvas.KEY_NUM5:
		case -5:// 确认键
			if(isTip){
				isTip=false;
			}else{
				if (selectedButton == 1) {
					//返回
					gameCanvas.keyValue=32;
					gameCanvas.setFullScreenMode(true);
					Display.getDisplay(sango).setCurrent(gameCanvas);
					break;
				}
				//选择武将君主
				if(selectedRow+(page*size) == countrySize+1){
					//自建君主
					if(gameThread.haveCustomGeneral()){
						final ChooseGeneralCanvas canvas = new ChooseGeneralCanvas(false,gameCanvas,sango,gameThread, (byte) 0);
						canvas.setFullScreenMode(true);
						Display.getDisplay(sango).setCurrent(canvas);
					}else{
						isTip=true;
						tipText="武将尚未创建!";
					}

				}else{
					//非自建君主
					//更改玩家国家
					final byte countryId=CountryListCache.getCountryByIndex((byte)(selectedRow+page*size-1)).countryId;
					gameThread.playCountry(countryId);
					gameCanvas.setFullScreenMode(true);
					Display.getDisplay(sango).setCurrent(gameCanvas);
				}
			}
			break;
		case -3:// 向左
		case Canvas.KEY_NUM4:
			// 确定按钮
			if (selectedButton == 1){
				selectedButton--;
			}

			break;
		case Canvas.KEY_NUM6:
		case -4:// 向右
			if (selectedButton == 0){
				selectedButton++;
			}

			break;
		case Canvas.KEY_NUM2:
		case -1:// 向上
			// At the top row of a page other than the first, moves to the last row of the previous
			// page.
			if (selectedRow > 1){
				selectedRow--;
			}else if(selectedRow==1&&page>0){
				selectedRow=size;
				page--;
			}

			break;
		case Canvas.KEY_NUM8:
		case -2:// 向下
			// Moves down as long as the current position is at most countrySize, so the cursor can
			// reach countrySize + 1, the custom entry, but not go past it; at row size it moves to
			// row 1 of the next page.
			if (selectedRow < size&&(selectedRow+page*size)<=countrySize) {
				selectedRow++;
			}else if(selectedRow ==size&&(selectedRow+page*size)<=countrySize){
				selectedRow =1;
				page++;
			}

			break;
		}
		repaint();
	}

	private synchronized Image getImageByImageId(final int imageId) {
		Image image = null;
		byte[] data = null;
		int length = 0;
		// The resource path is built from the image id, for example 302 becomes "/lib302.jg".
		final String path = "/lib" + imageId + ".jg";
		try {
			InputStream in = getClass().getResourceAsStream(path);
			// 读到流末尾, available()不一定是文件全长
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads byte by byte until end of stream, so the buffer holds the whole resource.
			for (int b = in.read(); b != -1; b = in.read()) {
				out.write(b);
			}
			data = out.toByteArray();
			length = data.length;
			in.close();
			in = null;
		} catch (Exception e) {
			System.err.println("加载图片" + path + "失败！");
			e.printStackTrace();
		}
		// 恢复PNG文件头
		data[0] = (byte) 0x89;
		data[1] = 0x50;
		data[2] = 0x4e;
		data[3] = 0x47;
		data[4] = 0x0d;
		data[5] = 0x0a;
		data[6] = 0x1a;
		data[7] = 0x0a;
		data[8] = 0x00;
		data[9] = 0x00;
		data[10] = 0x00;
		data[11] = 0x0d;
		data[12] = 0x49;
		data[13] = 0x48;
		data[14] = 0x44;
		data[15] = 0x52;
		try {
			// Decodes the whole patched buffer; if decoding fails it prints the error and returns
			// null.
			image = Image.createImage(data, 0, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}
}
