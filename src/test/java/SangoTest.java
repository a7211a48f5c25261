/*
 * Plays the game end to end. Sango boots headless in MicroEmulator on its own thread, and once the
 * game canvas shows, the tests feed it key codes and check the caches and GameInfo. All tests
 * share one running game and run in name order, so most begin by going back to the start menu, and
 * z_, which exits, has to be last. Keys to the game canvas go through press, which waits for
 * GameThread to take the key and for the expected effect to show. Keys to the other canvases are
 * sent by calling keyPressed directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import entity.City;
import entity.Country;
import entity.General;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java1.GameInfo;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The game, played as a player would: Sango started headless in MicroEmulator, keys sent to its canvases. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SangoTest {
    /**
     * Set once in boot and shared by every test.
     */
    static Sango sango;
    static MyGameCanvas gameCanvas;

    @BeforeClass
    public static void boot() {
        // Headless.main runs on its own thread so boot can poll for the MIDlet. The system class
        // loader lets the casts below and the static caches refer to the same classes the test
        // uses.
        new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "Sango"})).start();
        // Waits until the MIDlet exists and its current display is the game canvas.
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() instanceof Sango && current() instanceof MyGameCanvas);
        sango = (Sango) MIDletBridge.getCurrentMIDlet();
        gameCanvas = (MyGameCanvas) current();
    }

    static Object current() {
        Object midlet = MIDletBridge.getCurrentMIDlet();
        // Null before the MIDlet starts and after it exits.
        return midlet == null ? null : Display.getDisplay((Sango) midlet).getCurrent();
    }

    static void waitUntil(BooleanSupplier done) {
        // A 10-second deadline polled every 20 ms; running past it fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A key to the game canvas; the game thread takes keys in turn. Waits for it to be taken and for its effect. */
    static void press(int key, BooleanSupplier done) {
        // Same package, so the protected keyPressed can be called directly.
        gameCanvas.keyPressed(key);
        // The thread clears keyValue before it runs doKey, so a zero keyValue alone doesn't prove
        // the key has taken effect; done is checked as well.
        waitUntil(() -> gameCanvas.keyValue == 0 && done.getAsBoolean());
    }

    /** Back on the game canvas, key 32 returns to the start menu. */
    static void toMenu() {
        // Another canvas may be current, so the game canvas is brought back before key 32 can
        // reach it.
        Display.getDisplay(sango).setCurrent(gameCanvas);
        waitForGameCanvas();
        press(32, () -> gameCanvas.gameState == 0 && gameCanvas.cursor == 0);
    }

    static void paint(GameCanvas canvas) {
        // Painting onto a 240x320 off-screen image checks that each view draws without throwing.
        canvas.paint(Image.createImage(240, 320).getGraphics());
    }

    static Object field(Object o, String name) throws Exception {
        // Reflection reaches private fields of the other canvases, such as isTip and title.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Back to the start menu, then 新游戏: the ruler screen. */
    static ChooseCountryCanvas newGame() {
        toMenu();
        // The cursor starts at 0, which is 新游戏 after toMenu.
        press(-5, () -> current() instanceof ChooseCountryCanvas);
        return (ChooseCountryCanvas) current();
    }

    /** 自建 on the ruler screen; returns the ruler screen. */
    static ChooseCountryCanvas rulerScreenToCustom() {
        ChooseCountryCanvas canvas = newGame();
        // Thirteen presses down, one per scenario force as a_ counts them, reach the 自建 entry,
        // which confirm then opens.
        for (int i = 0; i < 13; i++) {
            canvas.keyPressed(-2);
        }
        canvas.keyPressed(-5);
        return canvas;
    }

    static void waitForGameCanvas() {
        waitUntil(() -> current() == gameCanvas);
    }

    static General custom(String name, byte lead) {
        General general = new General();
        // The id depends on lead, so each custom general here gets a distinct one, for example 180
        // for lead 80 as g_ reads back.
        general.generalId = (short) (100 + lead);
        general.headImage = "/0.png";
        general.generalName = name;
        general.lead = lead;
        general.level = 2;
        general.IQ = 70;
        general.loyalty = 90;
        general.generalSoldier = 1200;
        return general;
    }

    static void saveCustom(General... generals) throws Exception {
        try {
            // Dropping the store "newps" first makes each save hold exactly the given generals; if
            // there is no store yet, the exception is ignored.
            RecordStore.deleteRecordStore("newps");
        } catch (Exception e) {
            // no store yet
        }
        // The list is cleared before and after saving, so nothing in memory carries into later
        // reads from the store.
        GameInfo.customGeneralList.removeAllElements();
        for (General g : generals) {
            GameInfo.customGeneralList.addElement(g);
        }
        GameInfo.saveCustomGeneralToFile();
        GameInfo.customGeneralList.removeAllElements();
    }

    @Test
    public void a_startShowsMenuAndNewGameOpensRulerScreen() throws Exception {
        // The game thread is already running on the start menu after boot.
        assertTrue(gameCanvas.gameThread.isAlive());
        assertEquals(0, gameCanvas.gameState);
        paint(gameCanvas);

        ChooseCountryCanvas canvas = newGame();
        assertEquals(189, GameInfo.years);
        assertEquals(1, GameInfo.month);
        // The scenario gives 48 cities and 13 forces with ids 1 to 13. Each ruler holds his debut
        // city as owner and prefect, with loyalty 100.
        assertEquals(48, CityListCache.getCityNum());
        assertEquals(13, canvas.countrySize);
        for (byte i = 0; i < 13; i++) {
            Country country = CountryListCache.getCountryByIndex(i);
            assertEquals(i + 1, country.countryId);
            General king = GeneralListCache.getGeneral(country.countryKingId);
            City city = CityListCache.getCityByCityId(king.debutCity);
            assertEquals(country.countryKingId, city.prefectId);
            assertEquals(country.countryKingId, city.cityBelongKing);
            assertEquals(100, king.loyalty);
        }
        assertTrue(GeneralListCache.getTotalNoDebutGeneralNum() > 0);
        paint(canvas);
        // Ten presses down reach the second page of the ruler list.
        for (int i = 0; i < 10; i++) {
            canvas.keyPressed(-2);
        }
        assertEquals(1, canvas.page);
        paint(canvas);
    }

    @Test
    public void b_backFromRulerScreenReturnsToMenu() {
        // Key -7 on the ruler screen goes back to the game canvas on the start menu.
        newGame().keyPressed(-7);
        waitForGameCanvas();
        waitUntil(() -> gameCanvas.keyValue == 0 && gameCanvas.gameState == 0);
    }

    @Test
    public void c_rulerOnSecondPageThenMonthsOfPlay() {
        ChooseCountryCanvas canvas = newGame();
        for (int i = 0; i < 10; i++) {
            canvas.keyPressed(-2);
        }
        canvas.keyPressed(-5);
        waitForGameCanvas();
        // Ten presses down and confirm choose force 11.
        assertEquals(11, GameInfo.hunmanCountryId);
        assertEquals(4, gameCanvas.gameState);
        assertEquals(0, gameCanvas.curScreenID);
        paint(gameCanvas);

        City city = CityListCache.getCityByCityId((byte) 9);
        // Expected food after one month: one unit per 100 soldiers with generals plus one per 300
        // reserves, using integer division. For example, 2050 and 900 give 20+3 = 23. It is
        // computed now because reserves are handed out after food is eaten.
        int food = city.food - (city.getAlreadyAllSoldierNum() / 100 + city.cityReserveSoldier / 300);
        int money = city.money;
        // Expected money is the city's money minus each officer's salary.
        for (short id : city.getCityOfficeGeneralIdArray()) {
            money -= GeneralListCache.getGeneral(id).getSalary();
        }
        // Confirm on the force screen ends the month.
        press(-5, () -> GameInfo.month == 2);
        assertEquals(food, city.food);
        assertEquals(money, city.money);
        assertEquals(GameInfo.hunmanCountryId, gameCanvas.gameThread.curTurnsCountryId);
        press(-5, () -> GameInfo.month == 3);
        assertEquals(189, GameInfo.years);
        paint(gameCanvas);

        assertNull(GeneralListCache.getGeneral((short) 48));
        // Months 4 to 12, then the thirteenth press rolls over to January 190, when general 48
        // debuts.
        for (int m = 4; m <= 13; m++) {
            final int month = m > 12 ? 1 : m;
            press(-5, () -> GameInfo.month == month);
        }
        assertEquals(190, GameInfo.years);
        // 赵云 follows 公孙瓒, who is in office
        General zhaoYun = GeneralListCache.getGeneral((short) 48);
        City city2 = CityListCache.getCityByCityId(GeneralListCache.getGeneral((short) 35).debutCity);
        assertEquals(city2.cityId, zhaoYun.debutCity);
        assertEquals(1, zhaoYun.isOffice);
    }

    @Test
    public void d_customRulerTipWhenNoneSaved() throws Exception {
        saveCustom();
        Object canvas = rulerScreenToCustom();
        assertEquals(Boolean.TRUE, field(canvas, "isTip"));
        assertEquals("武将尚未创建!", field(canvas, "tipText"));
    }

    @Test
    public void e_customRulerFoundsForceInFreeCity() throws Exception {
        saveCustom(custom("甲", (byte) 60), custom("乙", (byte) 70));
        rulerScreenToCustom();
        waitUntil(() -> current() instanceof ChooseGeneralCanvas);
        ChooseGeneralCanvas canvas = (ChooseGeneralCanvas) current();
        paint(canvas);
        assertEquals("选择自建武将", field(canvas, "title"));
        // These key sequences walk through choosing, unchoosing and appointing on the general
        // canvas; the checks pin the resulting titles and list size.
        for (int key : new int[] {-5, -2, -5, -2, -5, -5}) {
            canvas.keyPressed(key);
        }
        paint(canvas);
        assertEquals("任命自建君主", field(canvas, "title"));
        canvas.keyPressed(-7); // back: both still chosen, 甲 is unchosen and chosen again
        canvas.keyPressed(-5);
        assertEquals(1, ((Vector) field(canvas, "chooseGeneralList")).size());
        for (int key : new int[] {-5, -2, -2, -5, -5}) {
            canvas.keyPressed(key);
        }
        canvas.keyPressed(-5); // appoint 乙
        canvas.keyPressed(-2);
        canvas.keyPressed(-2);
        canvas.keyPressed(-5);
        canvas.keyPressed(-5);
        waitForGameCanvas();
        assertEquals(7, gameCanvas.curScreenID);
        assertEquals(4, gameCanvas.gameState);
        paint(gameCanvas);
        GameThread thread = gameCanvas.gameThread;
        assertEquals(2, thread.chooseGeneralNum);
        General king = GeneralListCache.getGeneral(thread.chooseGeneralIdArray[0]);
        assertEquals("乙", king.generalName);
        // The saved id 170 is not kept: 乙 gets id 56 once added to the game's general cache.
        assertEquals(56, king.generalId);

        byte cityId = thread.getFreeCityIdArray()[1];
        // The cursor is moved to 1 to match the second free city taken above, before confirm
        // founds the force there.
        press(-2, () -> gameCanvas.cursor == 1);
        press(-5, () -> gameCanvas.curScreenID == 0);
        Country country = CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
        // The new force gets the next id after the 13 scenario forces, and its ruler is owner and
        // prefect of the chosen city.
        assertEquals(14, country.countryId);
        assertEquals(king.generalId, country.countryKingId);
        City city = CityListCache.getCityByCityId(cityId);
        assertEquals(king.generalId, city.cityBelongKing);
        assertEquals(king.generalId, city.prefectId);
        // Both chosen generals hold office in the new city.
        assertEquals(2, city.getCityGeneralNum());
        assertEquals(100, king.loyalty);
        paint(gameCanvas);
    }

    @Test
    public void f_deleteCustomGeneralsFromMenu() throws Exception {
        saveCustom(custom("甲", (byte) 60), custom("乙", (byte) 70));
        toMenu();
        // Menu item 1 opens the general canvas for deleting custom generals.
        press(-2, () -> gameCanvas.cursor == 1);
        press(-5, () -> current() instanceof ChooseGeneralCanvas);
        ChooseGeneralCanvas canvas = (ChooseGeneralCanvas) current();
        paint(canvas);
        assertEquals("删除自建武将", field(canvas, "title"));
        for (int key : new int[] {-5, -2, -2, -5, -5}) {
            canvas.keyPressed(key);
        }
        waitForGameCanvas();
        GameInfo.readCustomGeneralFromFile();
        // One of the two saved generals was deleted, leaving 乙.
        assertEquals(1, GameInfo.customGeneralList.size());
        assertEquals("乙", ((General) GameInfo.customGeneralList.elementAt(0)).generalName);
    }

    @Test
    public void g_customGeneralsKeptInRecordStore() throws Exception {
        saveCustom();
        // An empty store means no custom generals.
        assertFalse(GameInfo.haveCustomGeneral());
        General general = custom("丙", (byte) 80);
        general.weapon = 2;
        general.skills[3] = 300;
        general.experience = 500;
        general.setCurPhysical((byte) 70);
        saveCustom(general, custom("丁", (byte) 50));
        assertTrue(GameInfo.haveCustomGeneral());
        // Looked up by the saved id 180 (100 plus lead 80). The weapon, a skill, stamina, soldiers
        // and experience all survive a save and read. Id 1 is not among the saved generals, so
        // that lookup is null.
        General read = GameInfo.getGeneral((short) 180);
        assertEquals("丙", read.generalName);
        assertEquals("/0.png", read.headImage);
        assertEquals(80, read.lead);
        assertEquals(2, read.weapon);
        assertEquals(300, read.skills[3]);
        assertEquals(70, read.getCurPhysical());
        assertEquals(1200, read.generalSoldier);
        assertEquals(500, read.experience);
        assertNull(GameInfo.getGeneral((short) 1));
        // Deleting 丙 and reading again leaves only 丁.
        GameInfo.deleteCustomGeneralToFile(read);
        GameInfo.readCustomGeneralFromFile();
        assertEquals(1, GameInfo.customGeneralList.size());
        assertEquals("丁", ((General) GameInfo.customGeneralList.elementAt(0)).generalName);
    }

    @Test
    public void z_exitFromMenu() {
        toMenu();
        press(-2, () -> gameCanvas.cursor == 1);
        press(-2, () -> gameCanvas.cursor == 2);
        // Item 2 exits: the current MIDlet changes and the game thread ends because running was
        // cleared.
        press(-5, () -> MIDletBridge.getCurrentMIDlet() != sango);
        waitUntil(() -> !gameCanvas.gameThread.isAlive());
    }
}
