/*
 * Shows a table of the player's custom generals and lets the keypad pick rows in one of three
 * modes set by page: 0 picks generals, 1 picks one of those picks as ruler, 3 picks generals to
 * delete. keyPressed moves the cursor and toggles each General's isChosen flag, which also sets
 * the row colour. It also fills chooseGeneralList and changes page, then repaints, and paint draws
 * the list with drawGeneralList and drawBotton. Confirming on page 1 caches the picks, hands their
 * ids to GameThread with the ruler first and returns to the game canvas. Confirming on page 3
 * deletes the picks through GameInfo.
 */
import cache.GeneralListCache;

import entity.General;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import java1.GameInfo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class ChooseGeneralCanvas extends GameCanvas
{

	// 使用第0页说明：当第页显示的是当前势力的自建武将，此时显示，“当前势力的自建武将”和“决定”
	// 使用第1页说明：当任命自建君主的使用没有点中的武将显示，点中后改变颜色后显示
	// 使用第3页说明：当删除自建将领时候，需要显示用户自建的将领，显示“ 确认删除”，
	// 确定删除后就返回用户
	private Image bgImage;// 背景图片
	/**
	 * Ranges from 0 to the row count; the value equal to the list size selects the "决定" row below
	 * the last general.
	 */
	private byte cursorIndex = 0;// 光标指向的位置
	private Image cursorImage;// 游标图片
	private Image buttonImage;// button图片
	int lineGap = 13;// 行距
	/**
	 * 0 is the left (confirm) button and 1 the right (cancel) one, matching the x offsets used in
	 * drawBotton.
	 */
	private byte buttonIndex = 0;// 0为点中第一个
	private int screenWide = 240;
	private int screenHight = 320;
	private String title;// 标题
	/**
	 * Counts picks made on pages 0 and 3 and moves in step with adds and removes on
	 * chooseGeneralList; the confirm bar opens only while it is above zero.
	 */
	private byte chooseGeneralNum = 0;// 已选择的武将个数
	private boolean isDrawBotton = false;// 是否画按钮
	/**
	 * Holds the same General objects found in GameInfo.customGeneralList, so a change to isChosen
	 * here shows in both lists.
	 */
	private Vector chooseGeneralList = new Vector();// 用户选取的武将的列表
	private byte page = 0;// 第几页
	/**
	 * Set only on page 1, and only one at a time; a non-null value lets the "决定" row open the
	 * confirm bar.
	 */
	private General chooseGeneral = null;// 给君主任命的武将
	MyGameCanvas gameCanvas;
	Sango sango;
	GameThread gameThread;

	/**
	 * 画武将列表
	 * 
	 * @param g
	 */
	private void drawGeneralList(Graphics g)
	{
		// The background goes down first so all text and the cursor overlay it.
		g.drawImage(this.bgImage, 0, 0, 0);
		g.setColor(0);
		// The title is bottom-centred at x = 240 >> 1 = 120 and y = 318.
		g.drawString(title, screenWide >> 1, screenHight - 2, Graphics.BOTTOM | Graphics.HCENTER);
		int row = 0;
		byte contentX = 8;
		// Rows start at y 22 and are contentLen = 15 px apart; for example row 2 is drawn at 22 +
		// 30 = 52.
		byte contentY = 15 + 7;
		byte dataWidth = 29;
		int contentLen = lineGap + 2;
		General general;

		// Pages 0 and 3 list every custom general, while page 1 lists only the generals picked on
		// page 0.
		if (page == 0 || page == 3)
		{
			for (Enumeration enumeration = GameInfo.customGeneralList.elements(); enumeration.hasMoreElements();)
			{
				general = (General) enumeration.nextElement();
				// Chosen generals are drawn in red and the others in white.
				if (general.isChosen)
					g.setColor(0xF85952);
				else
					g.setColor(0xFFFFFF);
	
				g.drawString(general.generalName, contentX, contentY + contentLen * row, Graphics.LEFT | Graphics.TOP);// 武将名字
				// Stat columns are centred from a base x of 60 in steps of 29: lead at 64, then
				// 91, 118, 147, 176 and 205, and loyalty at 229.
				g.drawString(String.valueOf(general.lead), contentX + 56, contentY + contentLen * row, Graphics.HCENTER
						| Graphics.TOP);// 统率
				g.drawString(String.valueOf(general.getCurPhysical()), contentX + 52 + dataWidth + 2, contentY + contentLen
						* row, Graphics.HCENTER | Graphics.TOP);// 体力
				g.drawString(String.valueOf(general.force), contentX + 52 + dataWidth * 2, contentY + contentLen * row,
						Graphics.HCENTER | Graphics.TOP);// 武力
				g.drawString(String.valueOf(general.IQ), contentX + 52 + dataWidth * 3, contentY + contentLen * row,
						Graphics.HCENTER | Graphics.TOP);// 智力
				g.drawString(String.valueOf(general.moral), contentX + 52 + dataWidth * 4, contentY + contentLen * row,
						Graphics.HCENTER | Graphics.TOP);// 道德
				g.drawString(String.valueOf(general.political), contentX + 52 + dataWidth * 5, contentY
						+ contentLen * row, Graphics.HCENTER | Graphics.TOP);// 政治
				// A loyalty above 99 is shown as "--" instead of a number.
				if (general.loyalty > 99)
					g.drawString("--", contentX + 52 + dataWidth * 6 - 5, contentY + contentLen * row, Graphics.HCENTER
							| Graphics.TOP);
				else
					g.drawString(String.valueOf(general.loyalty), contentX + 52 + dataWidth * 6 - 5,
							contentY + contentLen * row, Graphics.HCENTER | Graphics.TOP);
				row++;
			}
		}
		else if (page == 1)
		{
			// The loop leaves row equal to the list size, so the "决定" row follows the last
			// general.
			for (row = 0; row < chooseGeneralList.size(); row++)
			{
				general = (General) chooseGeneralList.elementAt(row);
				if (general.isChosen)
					g.setColor(0xF85952);
				else
					g.setColor(0xFFFFFF);
	
				g.drawString(general.generalName, contentX, contentY + contentLen * row, Graphics.LEFT | Graphics.TOP);// 武将名字
				g.drawString(String.valueOf(general.lead), contentX + 56, contentY + contentLen * row, Graphics.HCENTER
						| Graphics.TOP);// 统率
				g.drawString(String.valueOf(general.getCurPhysical()), contentX + 52 + dataWidth + 2, contentY + contentLen
						* row, Graphics.HCENTER | Graphics.TOP);// 体力
				g.drawString(String.valueOf(general.force), contentX + 52 + dataWidth * 2, contentY + contentLen * row,
						Graphics.HCENTER | Graphics.TOP);// 武力
				g.drawString(String.valueOf(general.IQ), contentX + 52 + dataWidth * 3, contentY + contentLen * row,
						Graphics.HCENTER | Graphics.TOP);// 智力
				g.drawString(String.valueOf(general.moral), contentX + 52 + dataWidth * 4, contentY + contentLen * row,
						Graphics.HCENTER | Graphics.TOP);// 道德
				g.drawString(String.valueOf(general.political), contentX + 52 + dataWidth * 5, contentY
						+ contentLen * row, Graphics.HCENTER | Graphics.TOP);// 政治
	
				if (general.loyalty > 99)
					g.drawString("--", contentX + 52 + dataWidth * 6 - 5, contentY + contentLen * row, Graphics.HCENTER
							| Graphics.TOP);
				else
					g.drawString(String.valueOf(general.loyalty), contentX + 52 + dataWidth * 6 - 5,
							contentY + contentLen * row, Graphics.HCENTER | Graphics.TOP);
	
			}

		}
		// row now holds the number of generals drawn, and "决定" is placed at y = 15 * (row + 1);
		// with 3 generals that is y 60.
		g.setColor(0xffffff);
		g.drawString("决定", contentX, contentLen * (row + 1), Graphics.LEFT | Graphics.TOP);

		if (isDrawBotton)
		{
			drawBotton(g, buttonIndex);
		}
		// The cursor's y is 27 + 15 * cursorIndex, so index 0 is drawn at 27 and index 2 at 57.
		g.drawImage(cursorImage, 2, 15 + 7 + 5 + contentLen * cursorIndex, 0);
	}

	public void paint(Graphics g)
	{
		// Any other page value leaves the title unchanged.
		if (page == 0)
			title="选择自建武将";
		else if (page == 1)
			title="任命自建君主";
		else if (page == 3)
			title="删除自建武将";
		drawGeneralList(g);
	}

	/**
	 * Stores the collaborators, takes the starting mode from page, and loads the background,
	 * cursor and button images.
	 */
	public ChooseGeneralCanvas(boolean suppressKeyEvents, MyGameCanvas gameCanvas, Sango sango, GameThread gameThread,
			byte page)
	{
		super(suppressKeyEvents);
		this.gameCanvas = gameCanvas;
		this.sango = sango;
		this.gameThread = gameThread;
		this.page = page;
		bgImage = getImageByImageId(13);
		cursorImage = getImageByImageId(109);
		buttonImage = getImageByImageId(14);
	}

	public void keyPressed(int key)
	{
		switch (key)
		{
		// Each direction accepts a negative key code alongside its keypad digit.
		case -2:
		case Canvas.KEY_NUM8:// 下
			// Moving the cursor is ignored while the confirm bar is shown.
			if (isDrawBotton)
				break;
			int gNum;
			if (page == 0 || page == 3)
				gNum = GameInfo.customGeneralList.size();// 用户自建武将
			else
				gNum = chooseGeneralList.size();// 任命的武将
			// Down wraps around: with 3 generals the cursor visits indices 0, 1, 2, 3 ("决定") and
			// then returns to 0.
			if (cursorIndex < gNum)
				cursorIndex++;
			else
				cursorIndex = 0;

			isDrawBotton = false;
			break;
		case -1:
		case Canvas.KEY_NUM2:// 上
			if (isDrawBotton)
				break;
			if (page == 0 || page == 3)
				gNum = GameInfo.customGeneralList.size();
			else
				gNum = chooseGeneralList.size();

			// Up from 0 wraps to gNum, which is the "决定" row.
			if (cursorIndex > 0)
				cursorIndex--;
			else
				cursorIndex = (byte) gNum;

			isDrawBotton = false;
			break;
		case -3:
		case Canvas.KEY_NUM4:// 左
			// Left and right both toggle between the two buttons, since there are only two.
			if (isDrawBotton)
			{
				if (buttonIndex == 0)
					buttonIndex = 1;
				else
					buttonIndex = 0;
			}
			break;
		case -4:
		case Canvas.KEY_NUM6:// 右
			if (isDrawBotton)
			{
				if (buttonIndex == 0)
					buttonIndex = 1;
				else
					buttonIndex = 0;
			}
			break;
		case -5:
		case Canvas.KEY_NUM5:// 确定
			// Choosing cancel on any page only hides the bar and keeps every selection.
			if (isDrawBotton && buttonIndex == 1)
			{// 点中取消按钮
				isDrawBotton = false;
				break;
			}
			if (page == 0)
			{
				if (isDrawBotton && buttonIndex == 0)
				{// 点中确定按钮
					// Moving to page 1 resets the cursor and clears the picks' flags so that no
					// ruler starts out highlighted; pressing back on page 1 sets the flags again.
					cursorIndex = 0;
					page = 1;
					Enumeration enumeration = this.chooseGeneralList.elements();
					while (enumeration.hasMoreElements())
					{
						// 确定所有武将都是没点击中的
						General general = (General) enumeration.nextElement();
						general.isChosen = false;
					}
					isDrawBotton = false;
					break;
				}
				// A cursor on a general toggles it: it is either unflagged and removed, or
				// flagged, given generalId -1 and appended to the picks.
				if (cursorIndex != GameInfo.customGeneralList.size())
				{//点中的是武将
					General general = (General) GameInfo.customGeneralList.elementAt(cursorIndex);
					if (general.isChosen)
					{
						chooseGeneralNum--;
						general.isChosen = false;
						chooseGeneralList.removeElement(general);
					}
					else
					{
						chooseGeneralNum++;
						general.isChosen = true;
						general.generalId = -1;
						chooseGeneralList.addElement(general);
					}
				}
				else
				{//点中的是决定
					if (chooseGeneralNum > 0)
					{
						isDrawBotton = true;
						buttonIndex = 0;
					}
				}
			}
			else if (page == 1)
			{//任命自建君主界面
				if (isDrawBotton)
				{
					if (buttonIndex == 0)
					{//点中确定按钮
						// The id array has one slot per pick: index 0 is the ruler, and the other
						// picks follow in list order, skipped when their generalId matches the
						// ruler's.
						this.cacheChosenGenerals();
						gameCanvas.curScreenID = 7;
						gameThread.X = 111;
						gameCanvas.setGameState((byte)4);
						gameThread.curTurnsCountryId = GameInfo.hunmanCountryId;
						gameThread.chooseGeneralNum = (byte) chooseGeneralList.size();
						gameThread.chooseGeneralIdArray = new short[chooseGeneralList.size()];
						//选中的君主
						gameThread.chooseGeneralIdArray[0] = chooseGeneral.generalId;
						int i = 1;
						for (Enumeration enumeration = chooseGeneralList.elements(); enumeration.hasMoreElements();)
						{
							General general = (General) enumeration.nextElement();
							if (general.generalId != gameThread.chooseGeneralIdArray[0])
							{
								gameThread.chooseGeneralIdArray[i] = general.generalId;
								i++;
							}
							else
							{//如果是选中的将的话，就剔除。
								// A pick whose id matches the ruler's has its chosen flag cleared.
								general.isChosen = false;
							}

						}
						// Full-screen mode is set before the display is handed back to the game
						// canvas.
						gameCanvas.setFullScreenMode(true);
						Display.getDisplay(sango).setCurrent(gameCanvas);
					}
				}
				if (cursorIndex != chooseGeneralList.size())
				{//点中的不是决定
					General general = (General) chooseGeneralList.elementAt(cursorIndex);
					if (general.isChosen)
					{
						general.isChosen = false;
						chooseGeneral =null;
					}
					else
					{
						// Only one ruler can be picked: selecting another does nothing until the
						// current ruler is deselected.
						if(chooseGeneral == null)
						{
							general.isChosen = true;
							chooseGeneral = general;
						}						
					}
				}
				else
				{////点中的是决定
					if (chooseGeneral != null)
					{
						isDrawBotton = true;
						buttonIndex = 0;
					}
				}
			}
			else if (page == 3)
			{//删除将领
				// Confirming deletes every pick through GameInfo, clears its flag and returns to
				// the game canvas.
				if (isDrawBotton && buttonIndex == 0)
				{//点中了确定按钮
					Enumeration enumeration = this.chooseGeneralList.elements();
					while (enumeration.hasMoreElements())
					{
						// 确定所有武将都是没点击中的
						General general = (General) enumeration.nextElement();
						general.isChosen = false;
						GameInfo.deleteCustomGeneralToFile(general);
					}
					isDrawBotton = false;
					gameCanvas.setFullScreenMode(true);
					Display.getDisplay(sango).setCurrent(gameCanvas);
					break;
				}
				if (cursorIndex != GameInfo.customGeneralList.size())
				{//点中的是武将
					General general = (General) GameInfo.customGeneralList.elementAt(cursorIndex);
					if (general.isChosen)
					{
						chooseGeneralNum--;
						general.isChosen = false;
						chooseGeneralList.removeElement(general);
					}
					else
					{
						chooseGeneralNum++;
						general.isChosen = true;
						general.generalId = -1;
						chooseGeneralList.addElement(general);
					}
				}
				else
				{//点中的是决定
					if (chooseGeneralNum > 0)
					{
						isDrawBotton = true;
						buttonIndex = 0;
					}
				}
			}
			break;
		case -7:
		case Canvas.KEY_NUM7:// 返回
			// Back first closes an open confirm bar without leaving the screen.
			if (isDrawBotton)
			{
				isDrawBotton = false;
				break;
			}
			if (page == 1)
			{
				// Back from page 1 returns to page 0 and flags the picks as chosen again, so they
				// are drawn red and can be toggled.
				page = 0;
				chooseGeneral = null;
				for (Enumeration enumeration = chooseGeneralList.elements(); enumeration.hasMoreElements();)
				{// 恢复已选武将的标记
					((General) enumeration.nextElement()).isChosen = true;
				}
			}
			else if (page == 0|| page ==3)
			{
				// Back from page 0 or page 3 leaves this screen for the game canvas.
				gameCanvas.setFullScreenMode(true);
				Display.getDisplay(sango).setCurrent(gameCanvas);
			}
			break;
		}

		// The screen is redrawn after every key, including keys that are not handled.
		repaint();
	}

	/**
	 * 缓存选中的武将
	 */
	void cacheChosenGenerals()
	{
		// Adds each pick to GeneralListCache in list order.
		Enumeration enumeration = chooseGeneralList.elements();
		while (enumeration.hasMoreElements())
		{
			General general = (General) enumeration.nextElement();
			GeneralListCache.addGeneral(general);
		}
	}

	private void drawBotton(Graphics g, byte dex)
	{
		if (buttonImage == null)
			buttonImage = getImageByImageId(14);
		if (cursorImage == null)
			cursorImage = getImageByImageId(109);

		// 游标图片
		g.drawImage(cursorImage, 72 + 45 * dex, 264, 0);
		// 画两个按钮图片
		g.drawRegion(buttonImage, 0, 0, 29, 17, Sprite.TRANS_NONE, 80, 260, Graphics.LEFT | Graphics.TOP);
		g.drawRegion(buttonImage, 29, 0, 29, 17, Sprite.TRANS_NONE, 125, 260, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * 根据imageId载入图片
	 * 
	 * @param imageId
	 * @return
	 */
	private synchronized Image getImageByImageId(int imageId)
	{
		Image image = null;
		byte[] data = null;
		int len = 0;
		// For example, imageId 13 gives the resource name "/lib13.jg".
		String filename = new StringBuffer("/lib").append(imageId).append(".jg").toString();
		InputStream is;
		try
		{
			is = getClass().getResourceAsStream(filename);
			// 读到流末尾, available()不一定是文件全长
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are copied one at a time until -1, and len records the total count.
			for (int b = is.read(); b != -1; b = is.read())
			{
				out.write(b);
			}
			data = out.toByteArray();
			len = data.length;
			is.close();
			is = null;
		}
		catch (Exception ex)
		{
			System.err.println("加载图片" + filename + "失败！");
			ex.printStackTrace();
		}
		// 写回PNG文件头
		data[0] = (byte) 0x89;
		data[1] = 0x50;
		data[2] = 0x4e;
		data[3] = 0x47;
		data[4] = 0x0D;
		data[5] = 0x0A;
		data[6] = 0x1A;
		data[7] = 0x0A;
		data[8] = 0x00;
		data[9] = 0x00;
		data[10] = 0x00;
		data[11] = 0x0D;
		data[12] = 0x49;
		data[13] = 0x48;
		data[14] = 0x44;
		data[15] = 0x52;
		try
		{
			// If decoding fails, the error is printed and null is returned.
			image = Image.createImage(data, 0, len);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return image;
	}
}
