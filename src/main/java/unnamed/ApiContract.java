package unnamed;

/**
 * The servers the app talks to. Each address is read once, when this class loads, from a Java
 * system property whose default is the real server.
 */
public interface ApiContract {
    /** The radio server's site, the mainSite of every RadioApi call. */
    String MAIN_SITE = System.getProperty("radio.server", "https://radio.example/radioapp");
    /** last.fm's API base, for track searches. */
    String LASTFM_API = System.getProperty("lastfm.server", "http://ws.audioscrobbler.com/2.0/");
}
