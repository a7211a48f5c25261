/*
 * Unit tests for the city, force and general caches, run against state that Fixture builds and
 * resets before each test. They cover force ids and colours, when a force may be removed, turn
 * order, enemy borders with attack and defence sums, yearly debuts and the choice of a new prefect
 * after a death. The border checks use the scenario's real map, as the note in that test names.
 */
package cache;

import static entity.Fixture.city;
import static entity.Fixture.general;
import static entity.Fixture.office;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import entity.Country;
import entity.Fixture;
import entity.General;
import java1.GameInfo;
import org.junit.Before;
import org.junit.Test;

public class CacheTest {
    @Before
    public void setUp() {
        // Resets the shared static caches so no test sees another's forces or generals.
        Fixture.reset();
    }

    @Test
    public void addCountryGivesIdsColoursAndTheKingsLoyalty() {
        General king = general(1, 50, 50, 1000);
        king.loyalty = 50;
        Country given = Fixture.country(3, 1, 5);
        given.countryColor = 0x123456;
        // The ruler's loyalty, set to 50 above, is back at 100 once he rules a force.
        assertEquals(100, king.loyalty);
        Country second = new Country();
        CountryListCache.addCountry(second);
        Country third = new Country();
        CountryListCache.addCountry(third);
        // Forces added without an id get the next ids after the highest present, 4 and 5, with
        // distinct positive colours.
        assertEquals(4, second.countryId);
        assertEquals(5, third.countryId);
        assertTrue(second.countryColor > 0 && third.countryColor > 0);
        assertTrue(second.countryColor != third.countryColor);
        assertEquals(0x123456, CountryListCache.getCountryColor((byte) 3));
        // Id 0 has no force and gets white.
        assertEquals(0xffffff, CountryListCache.getCountryColor((byte) 0));
        assertEquals(3, CountryListCache.getCountrySize());
    }

    @Test
    public void removeCountryRefusesAForceWithCitiesAndEndsItsAlliances() {
        Country a = Fixture.country(1, 1, 5);
        Country b = Fixture.country(2, 2, 7);
        a.addAlliance((byte) 2);
        CountryListCache.removeCountry((byte) 2);
        // Force 2 still holds city 7, so removing it is refused.
        assertNotNull(CountryListCache.getCountryByCountryId((byte) 2));

        b.removeCity((byte) 7);
        CountryListCache.removeCountry((byte) 2);
        assertNull(CountryListCache.getCountryByCountryId((byte) 2));
        assertEquals(4, GameInfo.CountryDieTips);
        // Removing force 2 also ends force 1's alliance with it.
        assertEquals(0, a.getAllianceSize());
        a.removeCity((byte) 5);
        CountryListCache.removeCountry((byte) 1);
        assertEquals(3, GameInfo.CountryDieTips);
    }

    @Test
    public void turnOrderIsByCityCountFewestFirst() {
        Fixture.country(1, 1, 1, 2, 3);
        Fixture.country(2, 2, 10);
        Fixture.country(3, 3, 20, 21);
        // Forces holding 3, 1 and 2 cities give the order 2, 3, 1: fewest cities first.
        assertArrayEquals(new byte[] {2, 3, 1}, CountryListCache.getCountryIdArrayBySort());
        CountryListCache.flushTurn((byte) 0);
        assertEquals(0, CountryListCache.getCountryByIndexId((byte) 2).isTurns);
        // Index 3 is past the three forces, so the lookup returns null.
        assertNull(CountryListCache.getCountryByIndexId((byte) 3));
    }

    @Test
    public void enemyAdjacencyLeavesOutOwnAndAlliedCities() {
        // 北平(2) borders 襄平(1) and 蓟(3); 蓟 borders 北平, 南皮(4) and 晋阳(6)
        Country a = Fixture.country(1, 1, 1, 2);
        Fixture.country(2, 2, 3);
        general(3, 90, 90, 3000);
        office(3, 3);
        Fixture.country(3, 4, 4);
        // Of force 1's cities, only 北平 borders the enemy city 蓟; 襄平 does not.
        assertArrayEquals(new byte[] {2}, CountryListCache.getEnemyAdjacentCityIdArray((byte) 1));
        assertArrayEquals(new byte[] {1}, CountryListCache.getNoEnemyAdjacentCityIdArray((byte) 1));
        // From 蓟, the enemy cities are 北平, 南皮 and 晋阳.
        assertArrayEquals(new byte[] {2, 4, 6}, CountryListCache.getEnemyCityIdArray((byte) 3));
        int atk = city(3).getMaxAtkPower();
        assertTrue(atk > 0);
        assertEquals(atk, CountryListCache.getEnemyAdjacentMaxAtkPower((byte) 2));
        assertEquals(0, CountryListCache.getOtherCityMaxAtkPower((byte) 2, (byte) 3));
        int alone = city(4).getDefenseAbility();
        // 南皮's defence against force 5 is its own plus a tenth of 蓟's attack, truncated to int.
        assertEquals((int) (alone + city(3).getMaxAtkPower() * 0.1),
                CountryListCache.getEnemyAdjacentCityDefenseAbility((byte) 4, (byte) 5));

        general(5, 50, 50, 1000);
        office(4, 5);
        int defence = city(3).getDefenseAbility();
        a.addAlliance((byte) 3); // 南皮(4) beside 蓟 is allied with the attacker at 北平(2)
        assertEquals((int) (defence - city(4).getMaxAtkPower() * 0.1),
                CountryListCache.getEnemyAdjacentCityDefenseAbility((byte) 3, (byte) 2));
        a.removeAlliance((byte) 3);

        a.addAlliance((byte) 2);
        // Allied with force 2, force 1 has no enemy neighbours left, and 北平 drops out of 蓟's enemy
        // list.
        assertEquals(0, CountryListCache.getEnemyAdjacentCityIdArray((byte) 1).length);
        assertArrayEquals(new byte[] {4, 6}, CountryListCache.getEnemyCityIdArray((byte) 3));
        assertEquals(0, CountryListCache.getEnemyAdjacentMaxAtkPower((byte) 2));
    }

    @Test
    public void generalsDebutByYearWhereTheyBelong() {
        Fixture.country(1, 1, 5);
        general(2, 50, 50, 1000);
        city(7).addOppoditionGeneralId((short) 2);
        General follower = later(10, 190, 0, 1);
        General followsOut = later(11, 190, 0, 2);
        General random = later(12, 190, 0, 0);
        General placed = later(13, 190, 9, 0);
        General late = later(14, 200, 9, 0);
        later(15, 190, 0, 14); // follows a general not yet out: waits for him

        // In 189 none of the six year-190 and year-200 generals debut.
        GeneralListCache.debutByYears((short) 189);
        assertEquals(6, GeneralListCache.getTotalNoDebutGeneralNum());
        GeneralListCache.debutByYears((short) 190);
        // In 190 four debut. The year-200 general and the one following him still wait.
        assertEquals(2, GeneralListCache.getTotalNoDebutGeneralNum());
        assertEquals(late, GeneralListCache.getNoDebutGeneralByIndex((short) 0));
        assertNull(GeneralListCache.getGeneral((short) 15));
        assertEquals(1, follower.isOffice);
        // Generals who follow an officer join him in office; those following an opposition general
        // join the opposition. Debut city 0 picks a random city from 1 to 48, and city 9 takes the
        // placed general as undiscovered.
        assertArrayEquals(new short[] {1, 10}, city(5).getCityOfficeGeneralIdArray());
        assertArrayEquals(new short[] {2, 11}, city(7).cityOppoditionGeneralId);
        assertEquals(13, city(9).cityNotFoundGeneralId[city(9).cityNotFoundGeneralId.length - 1]);
        assertTrue(random.debutCity >= 1 && random.debutCity <= 48);
        assertEquals(12, city(random.debutCity).cityNotFoundGeneralId[0]); // the random city may be 9 as well
        assertEquals(9, placed.debutCity);
        GeneralListCache.debutByYears((short) 200);
        assertEquals(0, GeneralListCache.getTotalNoDebutGeneralNum());
        // Once his leader is out, the follower of 14 lands in the opposition at city 9.
        assertArrayEquals(new short[] {15}, city(9).cityOppoditionGeneralId);

        General custom = new General();
        custom.generalId = -1;
        GeneralListCache.addGeneral(custom);
        // A general added with id -1 gets the next free id, 16 after the highest, 15.
        assertEquals(16, custom.generalId);
    }

    @Test
    public void deadPrefectIsReplaced() {
        Fixture.country(1, 1, 5, 7);
        general(2, 50, 50, 1000);
        general(3, 50, 50, 1000).lead = 90;
        office(7, 2, 3);
        assertEquals(2, city(7).prefectId);
        GeneralListCache.generalDie((short) 2);
        // When prefect 2 dies, 3 replaces him, and 2 leaves office and the city's officer list.
        assertEquals(3, city(7).prefectId);
        assertEquals(0, GeneralListCache.getGeneral((short) 2).isOffice);
        assertArrayEquals(new short[] {3}, city(7).getCityOfficeGeneralIdArray());
    }

    /**
     * Queues a general who has not yet debuted, with a debut year, a debut city (0 means none) and
     * a leader to follow (0 means none).
     */
    static General later(int id, int year, int cityId, int followId) {
        General general = new General();
        general.generalId = (short) id;
        general.generalName = "将" + id;
        general.debutYears = (short) year;
        general.debutCity = (byte) cityId;
        general.followGeneralId = (short) followId;
        GeneralListCache.addNoDebutGeneral(general);
        return general;
    }
}
