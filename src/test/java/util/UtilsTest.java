/*
 * Tests several game-wide helpers: how many orders a force gets for its city count, months rolling
 * into the next year, SaveData's growing buffer, sorting indices and splitting numbers into
 * digits, and the symmetry and connectivity of the city map.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import entity.Country;
import entity.Fixture;
import entity.SaveData;
import java1.Constants;
import java1.GameInfo;
import org.junit.Test;

public class UtilsTest {
    @Test
    public void ordersFollowTheCityCountBands() {
        Fixture.reset();
        Country country = Fixture.country(1, 1, 1);
        // Expected orders for 1 to 11 cities: 3 for up to 2, 4 for up to 4, 6 for up to 7, 7 for
        // up to 10, and 8 for 11.
        int[] expected = {3, 3, 4, 4, 6, 6, 6, 7, 7, 7, 8};
        for (int n = 1; n <= 11; n++) {
            assertEquals("cities: " + n, expected[n - 1], GameInfo.getUserOredrNum());
            country.addCity((byte) (n + 1));
        }
    }

    @Test
    public void monthsRollIntoTheNextYear() {
        GameInfo.years = 189;
        GameInfo.month = 11;
        GameInfo.addMonth();
        assertEquals(12, GameInfo.month);
        GameInfo.addMonth();
        assertEquals(1, GameInfo.month);
        assertEquals(190, GameInfo.years);
    }

    @Test
    public void saveDataGrowsAndGivesBackWhatWasAdded() {
        // Starts with room for 2 bytes, yet holds all 20; getData returns exactly the bytes added,
        // with index 3 overwritten by 99.
        SaveData data = new SaveData(2);
        for (int i = 0; i < 20; i++) {
            data.addData((byte) i);
        }
        data.replaceData((byte) 99, 3);
        byte[] bytes = data.getData();
        assertEquals(20, bytes.length);
        assertEquals(99, bytes[3]);
        assertEquals(19, bytes[19]);
    }

    @Test
    public void sortAndDigits() {
        // Indices come out in descending order of value: 9 at index 1, 5 at 3, 3 at 0, and 1 at 2.
        assertArrayEquals(new byte[] {1, 3, 0, 2}, CommonUtils.getIndexArrayBySort(new short[] {3, 9, 1, 5}));
        short[] many = new short[128];
        // With 128 entries, index 127 still fits in a byte and comes first.
        many[127] = 1;
        assertEquals(127, CommonUtils.getIndexArrayBySort(many)[0]);
        // Decimal digits are written lowest first, with unused places set to 0; 12345 in two
        // places keeps only 5 and 4.
        assertArrayEquals(new byte[] {5, 0, 3, 0}, MathUtils.transToByteArray(305, new byte[] {7, 7, 7, 7}));
        assertArrayEquals(new byte[] {5, 4}, MathUtils.transToByteArray(12345, new byte[2]));
        assertEquals(1024, MathUtils.pow(2, 10));
    }

    @Test
    public void mapHas48ConnectedCitiesBothWays() {
        byte[][] map = Constants.cityConnection_Array;
        assertEquals(49, map.length);
        assertEquals(0, map[0].length);
        boolean[] reached = new boolean[49];
        reached[1] = true;
        // Each round carries reachability one step further along the map's links, so 48 rounds
        // reach every city that is linked to city 1; every link must point to a different city in
        // the range 1 to 48 and must also be listed in the reverse direction.
        for (int round = 0; round < 48; round++) {
            for (int a = 1; a <= 48; a++) {
                for (byte b : map[a]) {
                    assertTrue(b >= 1 && b <= 48 && b != a);
                    boolean back = false;
                    for (byte c : map[b]) {
                        back |= c == a;
                    }
                    assertTrue(a + "-" + b, back);
                    reached[b] |= reached[a];
                }
            }
        }
        for (int a = 1; a <= 48; a++) {
            assertTrue("city " + a, reached[a]);
        }
    }
}
