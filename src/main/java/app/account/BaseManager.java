package app.account;

/**
 * Base of the account managers: each drops what it caches in release().
 */
public abstract class BaseManager {

    public abstract void release();
}
