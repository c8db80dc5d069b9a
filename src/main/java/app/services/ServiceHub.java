package app.services;

/**
 * Slot in GameContext (getServiceHub/setServiceHub) that nothing fills or reads; kept so the
 * context's accessor pair has a type.
 */
public class ServiceHub {
}
