/*
 * Runs one sequence against the cache's static API with no server. It saves type-1 (kept) and
 * type-2 (read once) values, some with expiry 0 and some with explicit millisecond timestamps
 * before and after now. It then purges and checks the database row directly.
 */
package app.cache.expiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase;

/**
 * The expiring key/value cache in the app database: a value is read until its expiry time (180 days
 * by default), a type-2 value is read once, an expired one reads as empty and is purged.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiringCacheTest {

    @Test
    public void valuesExpireAndReadOnceValuesAreCleared() {
        // Expiry 0 is passed, and the value still reads back twice, so 0 does not mean the value
        // has already expired.
        ExpiringCache.saveValue(1, ExpiringCache.CacheKeys.payPointRuleKey, "rule", 0, "{}");
        assertEquals("rule", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.payPointRuleKey));
        assertEquals("rule", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.payPointRuleKey));

        ExpiringCache.saveValue(2, ExpiringCache.CacheKeys.newGiftbagHasShowedKey, "once", 0, "");
        assertEquals("once", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.newGiftbagHasShowedKey));
        // The second read of a type-2 value gives the empty string, not null.
        assertEquals("", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.newGiftbagHasShowedKey));

        long now = System.currentTimeMillis();
        // One second in the past against one minute ahead: only the first has expired when it is
        // read.
        ExpiringCache.saveValue(1, ExpiringCache.CacheKeys.notificationTopBarKey, "old", now - 1000, "");
        ExpiringCache.saveValue(1, ExpiringCache.CacheKeys.imTipShowHeadGap, "soon", now + 60_000, "");
        assertEquals("", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.notificationTopBarKey));
        assertEquals("soon", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.imTipShowHeadGap));

        ExpiringCache.clearExpired();
        // The test builds the row id as the current uid's decimal string followed by the cache
        // key.
        String uid = String.valueOf(app.user.profile.ProfilePresenter.getInstance().getUid());
        assertNull(RomanAppDatabase.getInstance().getCommonUseTableDao()
                .queryByTableId(uid + ExpiringCache.CacheKeys.notificationTopBarKey));
        // The purge leaves a type-1 value whose expiry has not passed.
        assertEquals("rule", ExpiringCache.getCachedValue(ExpiringCache.CacheKeys.payPointRuleKey));
    }
}
