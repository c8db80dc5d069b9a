/*
 * Event pairing a MovieScript with an integer step index, both set through setters and returned as
 * stored.
 */
package com.dralevia.digdeep.events;

import app.movie.MovieScript;

public class GameMovieStepEvent extends Event {

    private MovieScript movieScript;

    public MovieScript getMovieScript() {
        return movieScript;
    }

    private int step;


    public int getStep() {
        return step;
    }

    /**
     * Resets only what Event.reset clears, so movieScript and step keep their last values until
     * they are set again.
     */
    @Override
    public void reset() {
        super.reset();
    }

    public void setMovieScript(MovieScript movieScript) {
        this.movieScript = movieScript;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
