/*
 * Tests a force's rules against the small world that Fixture rebuilds before each test: holding
 * and losing cities, alliances that both sides record, choosing an heir, moving generals toward a
 * threatened city, and reading the grain-shop flag. Each force is made with Fixture.country, which
 * also puts its king in office in the first city listed, so the general and city ids in the
 * assertions follow from those calls.
 */
package entity;

import static entity.Fixture.city;
import static entity.Fixture.general;
import static entity.Fixture.office;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cache.GeneralListCache;
import org.junit.Before;
import org.junit.Test;

public class CountryTest {
    @Before
    public void setUp() {
        // The caches are static, so without this reset the forces and generals from one test would
        // still be present in the next.
        Fixture.reset();
    }

    @Test
    public void citiesAreHeldUnderTheKing() {
        Country country = Fixture.country(1, 1, 5, 7);
        assertEquals(1, city(7).cityBelongKing);
        assertArrayEquals(new byte[] {5, 7}, country.getCitys());
        // getCity takes a position in the city list, so position 1 is city 7.
        assertEquals(7, country.getCity(1));
        // The argument is a general id: king 1 holds office in city 5, so 5 is returned, and
        // general 9, who holds no office, gives -1.
        assertEquals(5, country.getCityId((short) 1));
        assertEquals(-1, country.getCityId((short) 9));
        country.removeCity((byte) 7);
        assertEquals(0, city(7).cityBelongKing);
        assertEquals(1, country.getHaveCityNum());
    }

    @Test
    public void alliancesAreMadeAndEndedOnBothSides() {
        Country a = Fixture.country(1, 1, 1);
        Country b = Fixture.country(2, 2, 5);
        Country c = Fixture.country(3, 3, 9);
        Fixture.country(4, 4, 20);
        Country noCity = Fixture.country(5, 5, 30);
        noCity.removeCity((byte) 30);

        a.addAlliance((byte) 2);
        // Adding an ally by id alone gives both sides a 12-month alliance.
        assertEquals(12, b.getAllianceById((byte) 1).Months);
        assertArrayEquals(new byte[] {3, 4}, a.getNoCountryIdAllianceCountryIdArray());
        assertTrue(a.removeAlliance((byte) 2));
        assertNull(b.getAllianceById((byte) 1));

        a.addAlliance(new Alliance((byte) 2, (byte) 6));
        assertEquals(6, b.getAllianceById((byte) 1).Months);
        a.addAlliance((byte) 3);
        a.addAlliance((byte) 4);
        // Every alliance of force 1 ends, and forces 2 and 3 lose their side of it as well.
        a.removeAllAlliance();
        assertEquals(0, a.getAllianceSize());
        assertEquals(0, b.getAllianceSize());
        assertEquals(0, c.getAllianceSize());
    }

    @Test
    public void inheritanceGoesToTheNamedHeirInOfficeElseTheBestScore() {
        Country country = Fixture.country(1, 1, 5, 7);
        general(2, 50, 60, 1000);
        general(3, 50, 96, 1000);
        general(4, 50, 50, 1000);
        office(5, 2);
        office(7, 3);
        // General 4 is named but holds no office, so the choice falls back to the best score among
        // the generals in office; general 3 wins with IQ 96.
        country.addInheritGeneralId((short) 4); // not in office
        assertEquals(3, country.getInheritGeneralId());
        // General 2 holds office in city 5, so the named heir is chosen over the higher score.
        country.addInheritGeneralId((short) 2);
        assertEquals(2, country.getInheritGeneralId());

        GeneralListCache.getGeneral((short) 3).loyalty = 40;
        city(7).removeOfficeGeneralId((short) 2);
        // After inheriting, the test expects general 3 to be king of every city, to have loyalty
        // 100, and to be prefect of city 7, where he holds office.
        country.inherit((short) 3);
        assertEquals(3, country.countryKingId);
        assertEquals(3, city(5).cityBelongKing);
        assertEquals(3, city(7).cityBelongKing);
        assertEquals(100, GeneralListCache.getGeneral((short) 3).loyalty);
        assertEquals(3, city(7).prefectId);
    }

    @Test
    public void adjustGeneralsSendsTheStrongestTowardsTheThreatenedCity() {
        // 襄平(1) borders only 北平(2); 北平 borders 蓟(3), held by the player's strong force; 北海(8) has no enemy near
        Country country = Fixture.country(1, 1, 2, 1, 8);
        Fixture.country(2, 9, 3);
        // Force 2 is made the player's force, and its king gets 8000 soldiers next to 北平.
        java1.GameInfo.hunmanCountryId = 2;
        GeneralListCache.getGeneral((short) 9).generalSoldier = 8000;
        general(2, 90, 90, 3000);
        general(3, 20, 20, 500);
        office(1, 2, 3);
        general(4, 10, 10, 100);
        office(8, 4);
        GeneralListCache.getGeneral((short) 1).generalSoldier = 100;
        assertNotNull(country.getMaxNeedPowerCity());
        // City 2 is left out because it borders the enemy in city 3.
        assertArrayEquals(new byte[] {1, 8}, country.getNoEnemyAdjacentCityIdArray());

        // The king and general 2, the strongest with force and IQ 90 and 3000 soldiers, end up in
        // city 2; general 3 stays in city 1, and city 8 keeps general 4.
        assertTrue(country.adjustGenerals()); // 襄平 sent a general, 北海 did not
        assertArrayEquals(new short[] {4}, city(8).getCityOfficeGeneralIdArray());
        assertArrayEquals(new short[] {1, 2}, city(2).getCityOfficeGeneralIdArray());
        assertArrayEquals(new short[] {3}, city(1).getCityOfficeGeneralIdArray());
    }

    @Test
    public void grainShopIsTheCityFlagBit8() {
        Country country = Fixture.country(1, 1, 5);
        city(5).cityFlag = 4;
        assertFalse(country.haveGrainShop());
        // 12 is 8 plus 4, so setting the bit for 8 is what turns on the grain shop.
        city(5).cityFlag = 12;
        assertTrue(country.haveGrainShop());
    }
}
