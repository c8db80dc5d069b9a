/*
 * Marks the end of a game movie and holds its movie script for code that reads the event back; the
 * Firebase bundle gets no parameters.
 */
package com.dralevia.digdeep.events.firebase;

import app.firebase.FirebaseEventNames;
import app.movie.MovieScript;
import com.dralevia.digdeep.events.Event;

public class GameMovieEndEvent extends Event implements IFirebaseEvent {

    private MovieScript movieScript;

    public MovieScript getMovieScript () {
        return movieScript;
    }

    @Override
    public String getName () {
        return FirebaseEventNames.simpleNameOf(this);
    }

    @Override
    public void getParams (GameBundle bundle) {

    }

    /**
     * The base reset cannot reach the private movieScript, so it keeps its value until set again.
     */
    @Override
    public void reset () {
        super.reset();
    }

    public void setMovieScript (MovieScript movieScript) {
        this.movieScript = movieScript;
    }
}
