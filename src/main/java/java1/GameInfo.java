/*
 * Holds the game's global state as static fields (calendar, the player's country, difficulty,
 * watch mode, custom generals) and keeps the custom general list in the RecordStore named "newps".
 * saveCustomGeneralToFile serializes the whole list into record 1, and readCustomGeneralFromFile
 * reads record 1 back through analysisCustomGeneralInfoFromData, which rebuilds customGeneralList.
 * The byte layout the save writes must match, field for field, the order the analysis reads.
 * haveCustomGeneral and deleteCustomGeneralToFile go through these two and so touch the store,
 * while getGeneral only searches the list already in memory.
 */
package java1;

import cache.CountryListCache;

import entity.General;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * 游戏总信息
 */
public class GameInfo {

    public static byte month = 1;                                           // 当前月份
    public static short years = 189;                                        // 当前年份
    public static byte hunmanCountryId;                                     // 人类国家id
    public static byte difficult = 3;                                       // 玩家难度
    public static String[] recordInfo = new String[3];                      // 游戏存储信息
    public static Vector customGeneralList = new Vector();                     // 自定义武将列表

    public static String chooseGeneralName;
    public static String chooseScript;          //选择剧本

    public static byte CountryDieTips = 0;             // 国家灭亡提示
    public static boolean isWatch = false;             // 观察模式 电脑PK
    public static String showInfo;                     // 显示选中城市信息

    /**
     * 得到玩家国家的命令数
     */
    public static byte getUserOredrNum() {
        // Maps the player's city count to orders per turn: fewer than 3 gives 3, 3–4 gives 4, 5–7
        // gives 6, 8–10 gives 7, and 11 or more gives 8. Six cities give 6 orders.
        byte cityNum = CountryListCache.getCountryByCountryId(hunmanCountryId).getHaveCityNum();
        if (cityNum < 3) {
            cityNum = 3;
        } else if (cityNum >= 3 && cityNum <= 4) {
            cityNum = 4;
        } else if (cityNum >= 5 && cityNum <= 7) {
            cityNum = 6;
        } else if (cityNum >= 8 && cityNum <= 10) {
            cityNum = 7;
        } else if (cityNum >= 11) {
            cityNum = 8;
        }

        return cityNum;
    }

    /**
     * 月份加1
     */
    public static void addMonth() {
        month++;
        // December rolls over to January of the next year, so month 12 of 189 becomes month 1 of
        // 190.
        if (month > 12) {
            years++;
            month = 1;
        }
    }

    /**
     * 根据ID得到武将
     */
    public static General getGeneral(short generalId) {
        // Searches only the in-memory custom list and returns the first general whose id matches,
        // or null if there is none.
        Enumeration enumeration = customGeneralList.elements();
        General general;
        while (enumeration.hasMoreElements()) {
            general = (General) enumeration.nextElement();
            if (general.generalId == generalId) {
                return general;
            }
        }
        return null;
    }

    /**
     * 判断是否有自定义武将
     */
    public static boolean haveCustomGeneral() {
        // Reloads from the store first, so the answer reflects saved data. If the store has no
        // records, the list keeps whatever it held before.
        readCustomGeneralFromFile();
        if (customGeneralList.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除自定义武将
     */
    public static void deleteCustomGeneralToFile(General general) {
        // General defines no equals, so removeElement removes the very object passed in; the whole
        // remaining list is then rewritten to the store.
        customGeneralList.removeElement(general);
        saveCustomGeneralToFile();
    }

    /**
     * 保存自定义武将列表
     */
    public static void saveCustomGeneralToFile() {
        // Each general is allotted 200 bytes, plus one byte for the count. The fixed fields take
        // 37 bytes per general, leaving 163 for the headImage and name bytes together. The count
        // itself is stored in a single byte.
        byte[] data = new byte[customGeneralList.size() * 200 + 1];
        int index = 0;
        data[index++] = (byte) customGeneralList.size();
        Enumeration enumeration = customGeneralList.elements();
        while (enumeration.hasMoreElements()) {
            General general = (General) enumeration.nextElement();
            // Shorts are written low byte first. Id 300 (0x012C) is stored as 0x2C then 0x01.
            data[index++] = (byte) (general.generalId & 0XFF);
            data[index++] = (byte) (general.generalId >> 8);
            try {
                // Each string is written as its UTF-8 bytes with a one-byte length in front, which
                // the reader uses to know how many bytes to take.
                byte[] headImageArray = general.headImage.getBytes("UTF-8");
                data[index++] = (byte) headImageArray.length;
                for (int i = 0; i < headImageArray.length; i++) {
                    data[index++] = headImageArray[i];
                }
                byte[] generalNameArray = general.generalName.getBytes("UTF-8");
                data[index++] = (byte) generalNameArray.length;
                for (int i = 0; i < generalNameArray.length; i++) {
                    data[index++] = generalNameArray[i];
                }
                data[index++] = general.level;
                data[index++] = general.force;
                data[index++] = (byte) (general.generalSoldier & 0XFF);
                data[index++] = (byte) (general.generalSoldier >> 8);
                data[index++] = general.lead;
                data[index++] = general.political;
                // Stamina is private, so it is read through the getter.
                data[index++] = general.getCurPhysical();
                data[index++] = general.IQ;
                data[index++] = general.loyalty;
                data[index++] = (byte) (general.experience & 0XFF);
                data[index++] = (byte) (general.experience >> 8);
                data[index++] = general.weapon;
                data[index++] = general.armor;
                data[index++] = general.army[0];
                data[index++] = general.army[1];
                data[index++] = general.army[2];
                data[index++] = general.maxPhysical;
                data[index++] = general.moral;
                data[index++] = general.leadExp;
                data[index++] = general.forceExp;
                data[index++] = general.IQExp;
                data[index++] = general.moralExp;
                data[index++] = general.politicalExp;
                data[index++] = (byte) (general.phase & 0XFF);
                data[index++] = (byte) (general.phase >> 8);
                data[index++] = (byte) (general.skills[0] & 0XFF);
                data[index++] = (byte) (general.skills[0] >> 8);
                data[index++] = (byte) (general.skills[1] & 0XFF);
                data[index++] = (byte) (general.skills[1] >> 8);
                data[index++] = (byte) (general.skills[2] & 0XFF);
                data[index++] = (byte) (general.skills[2] >> 8);
                data[index++] = (byte) (general.skills[3] & 0XFF);
                data[index++] = (byte) (general.skills[3] >> 8);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        RecordStore recordstore = null;
        try {
            // The store is created if it does not exist yet, and all custom generals share one
            // record.
            recordstore = RecordStore.openRecordStore("newps", true, RecordStore.AUTHMODE_ANY, true);
            if (recordstore.getNumRecords() > 0) {
                // Record ids start at 1, so the first save adds record 1 and later saves overwrite
                // it. Only the first index bytes of the buffer are stored.
                recordstore.setRecord(1, data, 0, index);   // 存储数据只用第一条记录
            } else {
                recordstore.addRecord(data, 0, index);   // 增加一条记录
            }

            // 释放RecordStore
            try {
                // Each openRecordStore raises the store's open count, and the store is only closed
                // when that count returns to zero. Closing repeatedly stops either after 100 calls
                // or when RecordStoreNotOpenException reports it is no longer open.
                for (int i = 0; i < 100; i++) {
                    recordstore.closeRecordStore();
                }
            }
            catch (RecordStoreNotOpenException e) {
            }
            recordstore = null;
        } catch (Exception exception) {
            // After a failure the store is released the same way. No error reaches the caller.
            if (recordstore != null) {
                try {
                    for (int i = 0; i < 100; i++) {
                        recordstore.closeRecordStore();
                    }
                } catch (RecordStoreNotOpenException e) {
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * 读取自定义武将列表
     */
    public static void readCustomGeneralFromFile() {
        RecordStore recordstore = null;
        try {
            // Opened with createIfNecessary, so the first run creates an empty store instead of
            // failing.
            recordstore = RecordStore.openRecordStore("newps", true, RecordStore.AUTHMODE_ANY, false);
            byte[] data;
            // With no records, customGeneralList is left untouched.
            if (recordstore.getNumRecords() > 0) {
                data = recordstore.getRecord(1);
                analysisCustomGeneralInfoFromData(data, 0);
            }
            // 释放RecordStore
            try {
                for (int i = 0; i < 100; i++) {
                    recordstore.closeRecordStore();
                }
            } catch (RecordStoreNotOpenException e) {
            }

        } catch (Exception exception) {
            if (recordstore != null) {
                try {
                    for (int i = 0; i < 100; i++) {
                        recordstore.closeRecordStore();
                    }
                } catch (RecordStoreNotOpenException e) {
                } catch (Exception e) {
                }
            }
        }
        recordstore = null;
    }

    /**
     * 从文件中分析武将信息
     */
    private static int analysisCustomGeneralInfoFromData(byte[] data, int index) {

        // The list is cleared first, so reading replaces it rather than appending to it.
        customGeneralList.removeAllElements();
        short generalNum = data[index++];

        byte low = 0;
        byte high = 0;

        for (short i = 0; i < generalNum; i++) {
            General general = new General();
            low = data[index++];
            high = data[index++];
            // The low byte is masked to stop sign extension. Low 0x2C with high 0x01 gives 300;
            // without the mask, a low byte such as 0x90 would spread ones into the high bits.
            general.generalId = (short) ((high << 8) | (low & 0XFF));
            byte headImageLength = data[index++];
            byte[] headImageBytes = new byte[headImageLength];
            for (byte m = 0; m < headImageLength; m++) {
                headImageBytes[m] = data[index++];
            }
            try {
                general.headImage = new String(headImageBytes, "UTF-8");
            } catch (Exception e) {
            }
            byte generalNameLength = data[index++];
            byte[] generalNameBytes = new byte[generalNameLength];
            for (byte m = 0; m < generalNameLength; m++) {
                generalNameBytes[m] = data[index++];
            }
            try {
                general.generalName = new String(generalNameBytes, "UTF-8");
            } catch (Exception e) {
            }
            general.level = data[index++];
            general.force = data[index++];
            low = data[index++];
            high = data[index++];
            general.generalSoldier = (short) ((high << 8) | (low & 0XFF));
            general.lead = data[index++];
            general.political = data[index++];
            // The setter clamps against the default maxPhysical of 100, because the saved
            // maxPhysical is only read further below.
            general.setCurPhysical(data[index++]);
            general.IQ = data[index++];
            general.loyalty = data[index++];
            low = data[index++];
            high = data[index++];
            general.experience = (short) ((high << 8) | (low & 0XFF));
            // A negative decoded experience is reset to 0.
            if (general.experience < 0) {
                general.experience = 0;
            }
            general.weapon = data[index++];
            general.armor = data[index++];
            general.army[0] = data[index++];
            general.army[1] = data[index++];
            general.army[2] = data[index++];
            general.maxPhysical = data[index++];
            general.moral = data[index++];
            general.leadExp = data[index++];
            general.forceExp = data[index++];
            general.IQExp = data[index++];
            general.moralExp = data[index++];
            general.politicalExp = data[index++];
            // The same low-then-high decoding is used, read in place at index, with index advanced
            // by two afterwards.
            general.phase = (short) (data[index + 1] << 8 | data[index] & 0XFF);
            index += 2;
            general.skills[0] = (short) (data[index + 1] << 8 | data[index] & 0XFF);
            index += 2;
            general.skills[1] = (short) (data[index + 1] << 8 | data[index] & 0XFF);
            index += 2;
            general.skills[2] = (short) (data[index + 1] << 8 | data[index] & 0XFF);
            index += 2;
            general.skills[3] = (short) (data[index + 1] << 8 | data[index] & 0XFF);
            index += 2;
            customGeneralList.addElement(general);
        }
        // Returns the offset just past the last general read.
        return index;
    }
}
