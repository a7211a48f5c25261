/*
 * Unit tests for City, run against Fixture state reset before each test with city 5 as the
 * subject. They cover how officers join and leave a city, how full cities behave, prefect choice,
 * opposition and undiscovered generals, and monthly food, salary and soldier upkeep. They also
 * check attack and defence power and the choice of a war party. Expected numbers are written as
 * the sums they come from.
 */
package entity;

import static entity.Fixture.city;
import static entity.Fixture.general;
import static entity.Fixture.office;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cache.GeneralListCache;
import org.junit.Before;
import org.junit.Test;

public class CityTest {
    City city;

    @Before
    public void setUp() {
        Fixture.reset();
        city = city(5);
    }

    @Test
    public void officersJoinOnceAndTheCityIsFreedWhenTheLastLeaves() {
        Country country = Fixture.country(1, 1, 5);
        assertEquals(1, city.prefectId);
        general(2, 50, 50, 1000);
        assertTrue(city.addOfficeGeneralId((short) 2));
        // Adding general 2 again still returns true but doesn't add him twice: the count is the
        // ruler plus 2.
        assertTrue(city.addOfficeGeneralId((short) 2));
        assertEquals(2, city.getCityGeneralNum());
        assertEquals(1, GeneralListCache.getGeneral((short) 2).isOffice);
        // An id with no general is refused.
        assertFalse(city.addOfficeGeneralId((short) 99));

        city.removeOfficeGeneralId((short) 1);
        // When the ruler leaves, 2 becomes prefect and the force keeps the city.
        assertEquals(2, city.prefectId);
        assertEquals(1, country.getHaveCityNum());
        city.removeOfficeGeneralId((short) 2);
        // When the last officer leaves, the city has no owner and no prefect, and the force holds
        // no cities.
        assertEquals(0, city.cityBelongKing);
        assertEquals(0, city.prefectId);
        assertEquals(0, country.getHaveCityNum());
    }

    @Test
    public void fullCityRefusesOfficersButTakesTheKingInPlaceOfTheWeakest() {
        Fixture.country(1, 1, 4, 5);
        for (int id = 2; id <= 11; id++) {
            general(id, 40 + id, 50, 1000);
            office(5, id);
        }
        general(12, 90, 90, 1000);
        // Ten officers fill the city, so general 12 is refused.
        assertFalse(city.addOfficeGeneralId((short) 12));
        assertEquals(10, city.getCityGeneralNum());

        assertTrue(city.addOfficeGeneralId((short) 1));
        assertEquals(1, city.prefectId);
        assertEquals(10, city.getCityGeneralNum());
        // The ruler still gets in: the weakest officer, 2, moves to the undiscovered list and
        // leaves office, so the count stays 10.
        assertArrayEquals(new short[] {2}, city.cityNotFoundGeneralId);
        assertEquals(0, GeneralListCache.getGeneral((short) 2).isOffice);

        city.addOfficeGeneralId((byte) 0, (short) 12); // refused: the city is full
        general(13, 50, 50, 1000);
        // An empty city takes general 13, and he becomes its prefect.
        city(6).addOfficeGeneralId((byte) 0, (short) 13);
        assertEquals(13, city(6).prefectId);
    }

    @Test
    public void prefectIsTheKingElseTheBestLoyalElseTheMostLoyal() {
        Fixture.country(1, 1, 4, 5);
        general(2, 50, 50, 1000).lead = 90;
        general(3, 50, 50, 1000).lead = 70;
        general(4, 50, 50, 1000).lead = 100;
        GeneralListCache.getGeneral((short) 4).loyalty = 50;
        office(5, 2, 3, 4, 1);
        city.appointmentPrefect();
        // The ruler is prefect and first in the officer list.
        assertEquals(1, city.prefectId);
        assertEquals(1, city.getCityOfficeGeneralIdArray()[0]);

        city.removeOfficeGeneralId((short) 1);
        // Without the ruler, 2 wins with lead 90 over 4, whose lead is 100 but whose loyalty is
        // only 50.
        assertEquals(2, city.prefectId);
        assertEquals(2, city.getCityOfficeGeneralIdArray()[0]);

        GeneralListCache.getGeneral((short) 2).loyalty = 40;
        GeneralListCache.getGeneral((short) 3).loyalty = 30;
        city.appointmentPrefect();
        // When no candidate meets the loyalty bar, the most loyal one, 4 at 50, is chosen.
        assertEquals(4, city.prefectId);

        city.appointmentPrefect((short) 3);
        assertEquals(3, city.prefectId);
        // Naming a prefect moves him to the front of the list.
        assertEquals(3, city.getCityOfficeGeneralIdArray()[0]);
    }

    @Test
    public void oppositionAndUndiscoveredGenerals() {
        Fixture.country(1, 1, 5);
        general(2, 50, 50, 1000);
        office(5, 2);
        assertTrue(city.addOppoditionGeneralId((short) 2));
        assertEquals(1, city.getCityGeneralNum());
        // Moving 2 into the opposition takes him out of office and out of the officer count.
        assertEquals(0, GeneralListCache.getGeneral((short) 2).isOffice);
        for (int id = 3; id <= 11; id++) {
            general(id, 50, 50, 1000);
            assertTrue(city.addOppoditionGeneralId((short) id));
        }
        general(12, 50, 50, 1000);
        // The opposition is capped at ten: 2 to 11 fit, and 12 is refused.
        assertFalse(city.addOppoditionGeneralId((short) 12));
        city.removeOppoditionGeneralId((short) 2);
        assertEquals(9, city.cityOppoditionGeneralId.length);
        // Removing 2 shifts 3 to the front.
        assertEquals(3, city.cityOppoditionGeneralId[0]);

        City other = city(7);
        assertTrue(other.addNotFoundGeneralId((short) 12));
        // Adding to the undiscovered list sets the general's debutCity to this city.
        assertEquals(7, GeneralListCache.getGeneral((short) 12).debutCity);
        other.removeNotFoundGeneralId((short) 99);
        // Removing an id that isn't there changes nothing.
        assertEquals(1, other.cityNotFoundGeneralId.length);
        other.removeNotFoundGeneralId((short) 12);
        assertEquals(0, other.cityNotFoundGeneralId.length);
    }

    @Test
    public void soldiersEatFoodAndGoHungryWhenItRunsOut() {
        Fixture.country(1, 1, 5);
        GeneralListCache.getGeneral((short) 1).generalSoldier = 2000;
        general(2, 50, 50, 50);
        office(5, 2);
        city.cityReserveSoldier = 900;
        city.soldierEatFood();
        // 2050 soldiers with generals and 900 reserves eat 2050/100 + 900/300 = 20 + 3 = 23,
        // leaving 977 of the starting 1000.
        assertEquals(1000 - (2050 / 100 + 900 / 300), city.food);

        city.food = 10;
        city.soldierEatFood();
        assertEquals(0, city.food);
        assertEquals(800, city.cityReserveSoldier);
        // With 10 food against 23 needed, food goes to 0 and each pool shrinks: reserves 900 to
        // 800, the ruler 2000 to 1900, and general 2's 50 to 0.
        assertEquals(1900, GeneralListCache.getGeneral((short) 1).generalSoldier);
        assertEquals(0, GeneralListCache.getGeneral((short) 2).generalSoldier);
    }

    @Test
    public void salariesArePaidWhileMoneyLastsThenLoyaltyFalls() {
        Fixture.country(1, 1, 5);
        General officer = general(2, 50, 50, 1000);
        officer.level = 2;
        office(5, 2);
        city.paySalaries();
        // Salaries of 3 and 5 leave 992, and the level-2 officer holds 5.
        assertEquals(1000 - 3 - 5, city.money);
        assertEquals(5, officer.haveMoney);

        city.money = 4;
        city.paySalaries();
        assertEquals(0, city.money);
        // With only 4 money the city empties, and the officer gets 1 more, for 6.
        assertEquals(6, officer.haveMoney);

        city.paySalaries();
        assertEquals(100, GeneralListCache.getGeneral((short) 1).loyalty);
        // With nothing to pay, the ruler's loyalty stays 100 and the officer's falls to between 76
        // and 79.
        assertTrue(officer.loyalty >= 76 && officer.loyalty <= 79);
    }

    @Test
    public void reserveSoldiersFillOfficersInTurn() {
        Fixture.country(1, 1, 5);
        general(2, 50, 50, 1000);
        office(5, 2);
        city.cityReserveSoldier = 1000;
        city.distributionSoldier();
        assertEquals(1610, GeneralListCache.getGeneral((short) 1).generalSoldier);
        assertEquals(1390, GeneralListCache.getGeneral((short) 2).generalSoldier);
        assertEquals(0, city.cityReserveSoldier);
        // 1000 reserves are split into 1610 for the ruler and 1390 for general 2, so the city
        // totals 3000 with no reserves left.
        assertEquals(3000, city.getCityAllSoldierNum());
    }

    @Test
    public void attackAndDefencePowerWithFoodAndMoney() {
        Fixture.country(1, 1, 5);
        Fixture.country(2, 2, 6);
        general(3, 50, 50, 1000);
        general(4, 50, 50, 2000);
        office(5, 3);
        office(6, 4);
        // each general 50*1.3 + 50*1.2 + 100*1.1 + soldiers/5; the player's city *1.2
        assertEquals((int) (870 * 1.2 * 5 / 3), city.getMaxAtkPower());
        // a computer city leaves out its weakest; no bonus while money is short
        city(6).money = 300;
        // City 6 fields only general 4: 65+60+110+2000/5 = 635. The ruler's 435 is left out as the
        // weakest.
        assertEquals(635, city(6).getMaxAtkPower());
        city(6).food = 125;
        // Food of 125 scales attack by 125/376: 635*125/376 = 211 by integer division.
        assertEquals(635 * 125 / 376, city(6).getMaxAtkPower());

        // (435*1.2 + 435)*1.2 = 1148.4, truncated to 1148.
        assertEquals((int) ((435 * 1.2 + 435) * 1.2), city.getDefenseAbility());
        city.food = 0;
        assertEquals(0, city.getDefenseAbility());
        // No food means no defence, and a city with no generals has no attack.
        assertEquals(0, city(7).getMaxAtkPower());
    }

    @Test
    public void warPartyLeavesTheWeakestBehindAndIsLedByTheKing() {
        Fixture.country(1, 1, 4, 5);
        general(2, 10, 10, 100);
        general(3, 80, 80, 1000);
        office(5, 2);
        // Alone, weak general 2 is left behind, so the war party is empty.
        assertEquals(0, city.getWarOfficeGeneralIdArray(0).length);
        office(5, 3, 1);
        assertArrayEquals(new short[] {1, 3}, city.getWarOfficeGeneralIdArray(1));
        // The ruler leads when he qualifies; with argument 10000 only general 3 is picked.
        assertArrayEquals(new short[] {3}, city.getWarOfficeGeneralIdArray(10000));
    }
}
