/*
 * Keeps the server's RSA public key and its id in private SharedPreferences and encrypts data with
 * that key. getRsaKey reads the stored pair, falling back to a built-in key and id 1 when nothing
 * has been saved. setRsaKey overwrites both values. encrypt unrotates whatever key is current
 * before parsing it, so stored keys are expected in the shifted form.
 */
package app.crypto.rsa;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import conn.crypto.CryptoProvider;
import conn.crypto.RsaKey;

/**
 * 在 SharedPreferences 中保存 RSA 公钥，并用其加密数据
 */
public class RsaKeyStore implements CryptoProvider {
    public Context context;

    public static final String PREF_NAME = "RSA-PREF";
    public static final String PUBLIC_ID_KEY = "PUBLIC_ID";
    public static final String PUBLIC_KEY_KEY = "PUBLIC_KEY";
    public static final String KEY_PREFIX = "a";

    public static final String FALLBACK_KEY = "WSQpWK0QMCaQCSl3NAOLKAEKK4QXKNMLsAULqANsEWnOg/kwLblL+ffcQlj4jQ6MCtbxP8QwU1DiXlxt7ZR7qMbzTwBGe0l/YtYMD6BmAo4ffD56iugaKaV+RRNSoRjookhIRTMpSZzLWHgZqTE49jyPQYzQCzdcSiqXbSEpQ1Ie2T/1FBXsDoPYvzFo8eaXiY51KFQBCgGPD+xbzgSNKAKL";

    public RsaKeyStore(Context context) {
        this.context = context;
    }

    @Override
    public byte[] encrypt(@NonNull byte[] data) {
        RsaKey key = getRsaKey();
        String pubKey = RsaCrypto.unrotateKey(key.publicKey, data);
        try {
            // A null from encryptRsa is returned as is, while a key that cannot be parsed is
            // rethrown as a RuntimeException.
            return RsaCrypto.encryptRsa(data, RsaCrypto.parsePublicKey(pubKey));
        } catch (Exception e) {
            throw new RuntimeException("RSA 问题", e);
        }
    }


    @NonNull
    @Override
    public RsaKey getRsaKey() {
        SharedPreferences pref = getPrefs();

        String pubKey = pref.getString(PUBLIC_KEY_KEY, FALLBACK_KEY);
        int pubId = pref.getInt(PUBLIC_ID_KEY, 1);

        return new RsaKey(pubId, pubKey);
    }

    @Override
    public void setRsaKey(@NonNull RsaKey key) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getRsaKey already sees the new pair.
        getPrefs().edit()
                .putInt(PUBLIC_ID_KEY, key.publicId)
                .putString(PUBLIC_KEY_KEY, key.publicKey)
                .apply();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
