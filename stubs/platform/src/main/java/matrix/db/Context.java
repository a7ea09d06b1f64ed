/* Stand-in for the host platform's Java API: a user's session on the store, with its transaction. */
package matrix.db;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import matrix.util.MatrixException;
import standin.Store;

public class Context implements AutoCloseable {
    private final String user;
    private final Locale locale;
    private final Session session;
    private final Map<String, String> customData = new HashMap<>();

    /** Sign-in is not rebuilt: a context is opened for the user named. */
    public Context(String user, Locale locale) {
        this.user = user;
        this.locale = locale == null ? Locale.ENGLISH : locale;
        this.session = new Session(this.locale.getLanguage(), UUID.randomUUID() + ":" + user);
    }

    public String getUser() {
        return user;
    }

    public Locale getLocale() {
        return locale;
    }

    public Session getSession() {
        return session;
    }

    public String getTenant() {
        return "";
    }

    public void setCustomData(String key, String value) {
        if (value == null) {
            customData.remove(key);
        } else {
            customData.put(key, value);
        }
    }

    public String getCustomData(String key) {
        return customData.get(key);
    }

    public boolean isTransactionActive() {
        return Store.get().inTransaction(this);
    }

    public void start(boolean update) throws MatrixException {
        Store.get().begin(this);
    }

    public void commit() throws MatrixException {
        Store.get().commit(this);
    }

    public void abort() throws MatrixException {
        Store.get().abort(this);
    }

    /** Ends the session; a transaction still open is undone. */
    public void shutdown() {
        Store.get().abort(this);
    }

    @Override
    public void close() {
        shutdown();
    }
}
