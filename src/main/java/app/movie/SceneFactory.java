/*
 * Maps a movie name to a new scene script, building a fresh instance on each call; an unknown name
 * gives null, and a null name throws NullPointerException on equals.
 */
package app.movie;

public class SceneFactory {

    public static MovieScript create (String name) {
        if (name.equals("intro")) {
            return new TutorialMovieScript();
        } else if (name.equals("kansas_end_day")) {
            return new TornadoDayScene();
        } else if (name.equals("kansas_end_event")) {
            return new RobotHurricaneScene();
        } else if (name.equals("bunker-intro")) {
            return new RadioMovieScriptA();
        } else if (name.equals("bunker-prophet")) {
            return new RadioMovieScriptB();
        } else{
            return null;
        }
    }
}
