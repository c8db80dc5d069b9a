/*
 * Holds one event_log row, filled in by EventLogDaoImpl.getAll: its id and stored text.
 */
package app.events.store;

public class EventRecord {

    public int id;

    public String eventString;

}
