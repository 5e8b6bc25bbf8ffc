package app.atom.model;

/**
 * Holds the app's atom parameters (the common request parameters: channel, versions, device).
 */
public class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();

    public final AtomParams atomModel = new AtomParams();

    public static AtomManager getInstance() {
        return INSTANCE;
    }
}
