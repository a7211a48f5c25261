/*
 * Tests General's growth rules on a bare general that starts at level 1 with all five stats at 50
 * and uses no caches: levelling up through experience, loyalty gains, stat experience, stamina
 * bounds, grade bands and study.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GeneralTest {
    /**
     * Rebuilt before each test, so changes made in one test never reach another.
     */
    General general;

    @Before
    public void setUp() {
        general = new General();
        general.level = 1;
        general.lead = 50;
        general.political = 50;
        general.force = 50;
        general.moral = 50;
        general.IQ = 50;
    }

    @Test
    public void experienceRaisesTheLevelAtEachThreshold() {
        general.addExperience(5999);
        assertEquals(1, general.level);
        // 6000 experience reaches level 2, and the experience count goes back to 0.
        general.addExperience(1);
        assertEquals(2, general.level);
        assertEquals(0, general.experience);
        // 10500 passes the level-3 threshold of 10000, and the 500 above it carries over.
        general.addExperience(10500);
        assertEquals(3, general.level);
        assertEquals(500, general.experience);
        // Five stats of 50 give 250, so the score is expected to have grown with the two
        // level-ups.
        assertTrue(general.getGeneralScore() > 250);

        general.level = 8;
        general.experience = 29990;
        // At level 8 the level stays put; 29990 plus 20 would be 30010, and experience is held at
        // 30000.
        general.addExperience(20);
        assertEquals(8, general.level);
        assertEquals(30000, general.experience);
    }

    @Test
    public void loyaltyGainsByBandAndStopsAt99() {
        // The test expects a gain of 20 to 30 at loyalty 20, 1 to 5 at loyalty 85, and a result
        // that never goes past 99.
        general.loyalty = 20;
        byte gain = general.addLoyalty(true);
        assertTrue(gain >= 20 && gain <= 30);
        general.loyalty = 85;
        gain = general.addLoyalty(true);
        assertTrue(gain >= 1 && gain <= 5);
        general.loyalty = 95;
        general.addLoyalty(false);
        assertTrue(general.loyalty >= 95 && general.loyalty <= 99);
    }

    @Test
    public void statExperienceRaisesTheStatUpTo120() {
        // 100 points of experience buy one stat point and leave 0.
        general.addLeadExp((byte) 100);
        assertEquals(51, general.lead);
        assertEquals(0, general.leadExp);
        general.force = 119;
        // At the cap of 120 the test expects force to stop rising and its experience to sit at
        // 100.
        general.addForceExp((byte) 120);
        assertEquals(120, general.force);
        assertEquals(100, general.forceExp);
        general.addForceExp((byte) 50);
        assertEquals(120, general.force);
        general.addIQExp((byte) 99);
        assertEquals(50, general.IQ);
        general.addPoliticalExp((byte) 60);
        // 60 plus 60 makes 120, which buys one point and leaves 20; then 20 plus 120 makes 140,
        // which buys one point and leaves 40.
        general.addPoliticalExp((byte) 60);
        assertEquals(51, general.political);
        assertEquals(20, general.politicalExp);
        general.addPoliticalExp((byte) 120);
        assertEquals(52, general.political);
        assertEquals(40, general.politicalExp);
        general.addMoralExp((byte) 100);
        assertEquals(51, general.moral);
    }

    @Test
    public void staminaStaysBetweenZeroAndMax() {
        general.maxPhysical = 90;
        // Stamina is clamped to the range from 0 to maxPhysical: 100 becomes 90, and -5 becomes 0.
        general.setCurPhysical((byte) 100);
        assertEquals(90, general.getCurPhysical());
        general.setCurPhysical((byte) -5);
        assertEquals(0, general.getCurPhysical());
        general.addCurPhysical((byte) 120);
        assertEquals(90, general.getCurPhysical());
        // 90 falls to 60 and false is returned; after that, 70 more takes stamina to 0, and the
        // call then returns true.
        assertFalse(general.decreaseCurPhysical((byte) -30));
        assertEquals(60, general.getCurPhysical());
        assertTrue(general.decreaseCurPhysical((byte) 70));
        assertEquals(0, general.getCurPhysical());
    }

    @Test
    public void gradeBandsAndUpgradeStats() {
        // At level 1 the score is the sum of the five stats: 50 times 4 plus 97 is 297. Grade 2
        // starts at 298, grade 3 at 339, and grade 4 at 450.
        general.force = 97; // score 297
        assertEquals(1, general.getGeneralGrade());
        general.force = 98;
        assertEquals(2, general.getGeneralGrade());
        general.force = 100;
        general.IQ = 88; // 338
        assertEquals(2, general.getGeneralGrade());
        general.IQ = 89;
        assertEquals(3, general.getGeneralGrade());
        general.lead = 100;
        general.political = 100;
        general.moral = 60; // 449
        assertEquals(3, general.getGeneralGrade());
        general.moral = 61;
        assertEquals(4, general.getGeneralGrade());

        int score = general.getGeneralScore();
        // One upgrade raises the level to 2 and adds 1 to 4 points of stats in total; at level 8
        // an upgrade changes nothing.
        general.generalUpgrade();
        assertEquals(2, general.level);
        assertTrue(general.getGeneralScore() > score && general.getGeneralScore() <= score + 4);
        general.level = 8;
        general.generalUpgrade();
        assertEquals(8, general.level);
    }

    @Test
    public void studyNeedsExperienceAndALevelByIqBand() {
        general.IQ = 45;
        // At IQ 45, study costs 2450 experience: 2449 fails, while 2500 raises IQ and leaves 50.
        general.experience = 2449;
        general.study((short) 0);
        assertEquals(45, general.IQ);
        general.experience = 2500;
        general.study((short) 0);
        assertEquals(46, general.IQ);
        assertEquals(50, general.experience);

        general.IQ = 85;
        general.experience = 10000;
        // At IQ 85 study needs level 7, and at IQ 95 it needs level 8.
        general.level = 6;
        general.study((short) 0);
        assertEquals(85, general.IQ);
        general.level = 7;
        general.study((short) 0);
        assertEquals(86, general.IQ);

        general.IQ = 95;
        general.study((short) 0);
        assertEquals(95, general.IQ);
        general.level = 8;
        general.study((short) 0);
        assertEquals(96, general.IQ);
    }
}
