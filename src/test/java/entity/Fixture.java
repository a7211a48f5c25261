package entity;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import java1.GameInfo;
import util.CommonUtils;

/** A small world for the rules tests: the 48 cities of the map, generals and forces made to order. */
public class Fixture {
    /** Empty caches, 48 cities with 1000 money and food; the player is force 1. */
    public static void reset() {
        // The caches and GameInfo are static, so each test must start from this reset.
        CommonUtils.cleanAllInfo();
        GameInfo.hunmanCountryId = 1;
        GameInfo.years = 189;
        GameInfo.month = 1;
        // City ids 1 to 48 match the rows of the city connection map.
        for (byte i = 1; i <= 48; i++) {
            City city = new City();
            city.cityId = i;
            city.cityName = "城" + i;
            city.money = 1000;
            city.food = 1000;
            CityListCache.addCity(city);
        }
    }

    public static City city(int cityId) {
        return CityListCache.getCityByCityId((byte) cityId);
    }

    /** A general in the cache: lead 50, level 1, loyalty 80, full stamina. */
    public static General general(int id, int force, int iq, int soldier) {
        General general = new General();
        general.generalId = (short) id;
        general.generalName = "将" + id;
        general.lead = 50;
        general.political = 50;
        general.moral = 50;
        general.force = (byte) force;
        general.IQ = (byte) iq;
        general.level = 1;
        general.loyalty = 80;
        general.generalSoldier = (short) soldier;
        GeneralListCache.addGeneral(general);
        return general;
    }

    /** A force holding the cities, its king (made if missing) in office in the first one. */
    public static Country country(int countryId, int kingId, int... cityIds) {
        // The king is made only if missing, so a test can first make it with its own stats.
        if (GeneralListCache.getGeneral((short) kingId) == null) {
            general(kingId, 50, 50, 1000);
        }
        Country country = new Country();
        country.countryId = (byte) countryId;
        country.countryKingId = (short) kingId;
        CountryListCache.addCountry(country);
        for (int cityId : cityIds) {
            // City order in the force follows the argument order.
            country.addCity((byte) cityId);
        }
        // At least one city is required; an empty list throws ArrayIndexOutOfBoundsException.
        city(cityIds[0]).addOfficeGeneralId((short) kingId);
        return country;
    }

    /** Generals in office in the city. */
    public static void office(int cityId, int... generalIds) {
        for (int id : generalIds) {
            city(cityId).addOfficeGeneralId((short) id);
        }
    }
}
