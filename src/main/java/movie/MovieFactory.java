/*
 * Maps a movie name to a new script: "intro" gives a TutorialMovie, and any other name gives null.
 */
package movie;

public class MovieFactory {

    public static MovieScript create(String movieName) {
        if (movieName.equals("intro")) {
            return new TutorialMovie();
        }
        return null;
    }
}
