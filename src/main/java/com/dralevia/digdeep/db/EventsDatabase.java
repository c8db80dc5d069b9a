/*
 * Abstract Room database type whose one accessor hands out the event DAO.
 */
package com.dralevia.digdeep.db;

import androidx.room.RoomDatabase;

import app.events.EventDao;

public abstract class EventsDatabase extends RoomDatabase {

    public abstract EventDao getEventDao();
}
