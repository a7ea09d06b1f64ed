/* Stand-in for the host platform's Java API: the session of a context. */
package matrix.db;

public class Session {
    private final String language;
    private final String sessionId;

    Session(String language, String sessionId) {
        this.language = language;
        this.sessionId = sessionId;
    }

    public String getLanguage() {
        return language;
    }

    public String getSessionId() {
        return sessionId;
    }
}
