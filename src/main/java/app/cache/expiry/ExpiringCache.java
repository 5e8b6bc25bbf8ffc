/*
 * Keeps small per-user string values in a database table, each with an expiry time and an optional
 * read-once flag. saveValue writes a row whose id is the current user's uid followed by the key,
 * and getCachedValue reads it back. getCachedValue blanks the row through cleared when the row has
 * expired or is read-once. The empty string stands for both a missing value and an expired one, so
 * a stored "" cannot be told apart from no value. hoursToMillis and month2TimeMillis help build
 * expiry times, and clearExpired drops outdated rows. Each public method first asks PatchProxy,
 * and if the call is reported as supported, it returns that result instead of running its body.
 */
package app.cache.expiry;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase;

import app.commonuse.dao.CommonUseDao;
import app.core.common.base.cache.entity.CommonUseTable;
import app.ext.ConditionalKt;
import app.user.profile.ProfilePresenter;

//##########################使用说明##########################
//★请在 CacheKeys 内部定义键值，键值不能重复
//##########################使用说明##########################

public class ExpiringCache {
    public static ChangeQuickRedirect changeQuickRedirect;

    //自定义键值请放在 CacheKeys 内部
    public static final class CacheKeys {
        public static ChangeQuickRedirect changeQuickRedirect;

        //测试键值
        public static final String testKey = "test_key";

        public static final String payPointRuleKey = "pay_point_rule_key";

        //消息顶部展示提醒入口
        public static final String notificationTopBarKey = "notification_top_bar_key";

        //im tip展示 头部是否有占位tab
        public static final String imTipShowHeadGap = "im_tip_show_head_gap";

        //新手大礼包
        public static final String newGiftbagHasShowedKey = "new_giftbag_has_showed_key";
    }

    /**
     * 获取缓存值，过期自动清空
     * 空字符串则代表没有值或者值已经过期
     */
    public static String getCachedValue(String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 8347, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        CommonUseDao useDao = RomanAppDatabase.Companion.getInstance().getCommonUseTableDao();
        if (useDao != null) {
            // The row id is the uid and the key joined with no separator, the same id saveValue
            // builds, so a value saved while one user is signed in is not found under another uid.
            CommonUseTable useEntity = useDao.queryByTableId(String.valueOf(ProfilePresenter.getInstance().getUid()) + key);
            if (useEntity != null) {
                //检查是否过期
                long time = System.currentTimeMillis();
                // A row counts as expired only when its time is strictly before now. The blanked
                // row stays in the table with its old expiry until clearExpired removes it.
                if (useEntity.getExpirationTime() < time) {
                    //如果过期，那么清空值
                    useDao.update(cleared(useEntity));
                    return "";
                } else {
                    //如果没有过期，那么检查是否是仅获取一次
                    if (useEntity.getOnlyOneTime() == 1) {
                        //如果是，那么清空
                        useDao.update(cleared(useEntity));
                        // cleared builds a new entity, so useEntity still holds the old value and
                        // the caller gets it this one time. The read-once flag is kept, so later
                        // reads find the blank value and return "".
                        return useEntity.getDatavalue();
                    } else {
                        //正常数据返回
                        return useEntity.getDatavalue();
                    }
                }
            }
        }
        return "";
    }

    //小时转为毫秒
    public static Long hoursToMillis(int hours) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(hours)}, null, changeQuickRedirect, true, 8344, new Class[]{Integer.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // Example: 24 hours gives 24 * 60 * 60 * 1000 = 86,400,000 ms. The long factor comes last,
        // so hours * 3600 is computed as an int before it is widened.
        return hours * 60 * 60 * 1000L;
    }

    //月（按30天计）转为毫秒
    public static Long month2TimeMillis(int months) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(months)}, null, changeQuickRedirect, true, 8345, new Class[]{Integer.class}, Long.class);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A month is taken as 30 days, so 1 month gives 30 * 86,400,000 = 2,592,000,000 ms.
        return months * 30 * hoursToMillis(24);
    }

    /**
     * 把值保存到数据库
     *
     * @param dataType      缓存的是什么类型，为2时仅获取一次
     * @param dataKey       键值，请放到{@link CacheKeys}
     * @param dataValue     数据的值
     * @param expirationMillis 过期的时间点（毫秒），为0则默认180天后过期
     * @param dataJson      数据的值的json备份值
     */
    public static void saveValue(int dataType, String dataKey, String dataValue,
                                 long expirationMillis, String dataJson) {
        if (PatchProxy.proxy(new Object[]{new Integer(dataType), dataKey, dataValue, new Long(expirationMillis), dataJson}, null, changeQuickRedirect, true, 8346, new Class[]{Integer.class, String.class, String.class, Long.class, String.class}, Void.class).isSupported) {
            return;
        }
        CommonUseDao useDao = RomanAppDatabase.Companion.getInstance().getCommonUseTableDao();
        if (useDao != null) {
            String uid = String.valueOf(ProfilePresenter.getInstance().getUid());
            String seekDataKey = uid + dataKey;
            // The lambda tests dataType == 2, and the int from chooseIf is stored as the read-once
            // flag, which getCachedValue compares with 1.
            int onlyOneTime = ConditionalKt.chooseIf(1, 0, () -> {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(dataType)}, null, changeQuickRedirect, true, 8349, new Class[]{Integer.class}, Boolean.class);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return dataType == 2;
            }).intValue();
            //包含进缓存时间的索引值，默认180天过期
            long expirationTimeMillis = (expirationMillis == 0) ? System.currentTimeMillis() + 15552000000L : expirationMillis;
            CommonUseTable useEntity = new CommonUseTable(seekDataKey, uid, dataKey,
                    dataValue, dataJson, expirationTimeMillis, onlyOneTime);
            useDao.insert(useEntity);
        }
    }

    //清空一行的值（过期或仅读一次的数据）
    // The value becomes "", which getCachedValue returns for a missing value too.
    private static CommonUseTable cleared(CommonUseTable entity) {
        // The id, uid, key, extra JSON, expiry and read-once flag are copied unchanged, and only
        // the value is emptied.
        return new CommonUseTable(entity.getTableId(), entity.getUid(), entity.getDatakey(), "",
                entity.getExtra(), entity.getExpirationTime(), entity.getOnlyOneTime());
    }

    //清除所有过期的缓存
    public static void clearExpired() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8348, new Class[0], Void.class).isSupported) {
            return;
        }
        CommonUseDao useDao = RomanAppDatabase.Companion.getInstance().getCommonUseTableDao();
        if (useDao != null) {
            // Passes the current time as the cutoff, which also covers rows that getCachedValue
            // has already blanked but left in place.
            useDao.deleteExpired(System.currentTimeMillis());
        }
    }
}
