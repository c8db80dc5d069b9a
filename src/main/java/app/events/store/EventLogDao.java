/*
 * Declares the operations on stored event rows: read all, insert, delete one, delete all.
 */
package app.events.store;

public interface EventLogDao {

    EventRecord[] getAll();

    void insert(String event);

    void deleteAll();


    void deleteById(String id);
}
