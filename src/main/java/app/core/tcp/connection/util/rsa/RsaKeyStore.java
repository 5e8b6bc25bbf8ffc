/*
 * Keeps an RSA public key and its id in app-private SharedPreferences and uses that key to encrypt
 * byte arrays. The stored key text has its letters shifted. So encrypt reads it through
 * getPublicKey, restores it with RsaUtils.unscrambleKey, parses it as Base64 X.509 and only then
 * runs the cipher. setPublicKey stores a new shifted key and id, which later reads return. Until
 * one is stored, the built-in default key and id 1 are used.
 */
package app.core.tcp.connection.util.rsa;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.security.PublicKey;

import app.core.tcp.connection.util.key.KeyProvider;
import app.core.tcp.connection.util.key.PublicKeyInfo;

public class RsaKeyStore implements KeyProvider {

    public static final String TPH_TAG = "tph";
    public static final String PREF_FILE = "RSA-PREF";
    public static final String KEY_ID = "PUBLIC_ID";
    public static final String KEY_VALUE = "PUBLIC_KEY";
    // 默认公钥(字母已位移), 使用前需要还原
    public static final String DEFAULT_PUBLIC_KEY = "WSQpWK0QMCaQCSl3NAOLKAEKK4QXKNMLsAULqANsEWnOg/kwLblL+ffcQlj4jQ6MCtbxP8QwU1DiXlxt7ZR7qMbzTwBGe0l/YtYMD6BmAo4ffD56iugaKaV+RRNSoRjookhIRTMpSZzLWHgZqTE49jyPQYzQCzdcSiqXbSEpQ1Ie2T/1FBXsDoPYvzFo8eaXiY51KFQBCgGPD+xbzgSNKAKL";

    public Context context;

    /**
     * 获取SP存储
     *
     * @return SharedPreferences实例
     */
    private SharedPreferences prefs() {
        // The preference file is opened by name on every call, so context must be set before any
        // key method runs.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public RsaKeyStore(Context context) {
        this.context = context;
    }

    /**
     * 加密
     *
     * @param data 需要加密的数据
     * @return 加密后的数据
     */
    @Override
    public byte[] encrypt(@NonNull byte[] data) {
        // 因为公钥是被shift, 所以必须先解后加密
        PublicKeyInfo keyData = getPublicKey();
        // The key is read and restored on every call, so a key saved with setPublicKey takes
        // effect at the next encrypt.
        final String unscramble = RsaUtils.unscrambleKey(keyData.key, data);

        PublicKey publicKey;
        byte[] encryptedBytes;
        try {
            publicKey = RsaUtils.parsePublicKey(unscramble);
            encryptedBytes = RsaUtils.rsaEncrypt(data, publicKey);
        } catch (Exception e) {
            // Parsing and cipher failures are rethrown as an unchecked exception that keeps the
            // cause, so callers need no checked handling.
            throw new RuntimeException("RSA 问题", e);
        }

        return encryptedBytes;
    }

    /**
     * 从sp获取公钥
     *
     * @return 公钥内容
     */
    @Override
    @NonNull
    public PublicKeyInfo getPublicKey() {

        SharedPreferences sp = prefs();
        // Key and id are read independently, each falling back to its own default when absent.
        String key = sp.getString(KEY_VALUE, DEFAULT_PUBLIC_KEY);
        int id = sp.getInt(KEY_ID, 1);
        PublicKeyInfo keyInfo = new PublicKeyInfo(id, key);

        return keyInfo;
    }

    /**
     * 保存公钥到本地
     *
     * @param keyInfo 公钥信息
     */
    @Override
    public void setPublicKey(@NonNull PublicKeyInfo keyInfo) {
        // 传入的公钥已经位移过, 直接存储
        prefs().edit()
                .putInt(KEY_ID, keyInfo.id)
                .putString(KEY_VALUE, keyInfo.key)
                .apply();
    }

}
