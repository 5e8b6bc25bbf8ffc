package sdk.core.im.db.cipher;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Open-helper factory of the IM database keyed with a passphrase. SQLCipher's engine is a native
 * library that cannot run here (see stubs/net/sqlcipher), so the helper it makes opens the plain
 * SQLite file; the passphrase is kept for the caller.
 */
public class PassphraseFactory implements SupportSQLiteOpenHelper.Factory {
    public final String passphrase;

    public PassphraseFactory(String passphrase) {
        this.passphrase = passphrase;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
    }
}
