package app.events2;

/**
 * The city's route service as GameContext holds it (setCityRoutes/getCityRoutes). Nothing in the
 * game sets or reads it, so it asks for no members.
 */
public interface CityRoutes {
}
