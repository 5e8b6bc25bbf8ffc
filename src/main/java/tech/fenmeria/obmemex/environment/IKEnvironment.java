/*
 * Lists the three deployment environments, each with a lowercase name that is used for lookups and
 * returned by toString. get maps a name back to its constant by exact, case-sensitive match.
 */
package tech.fenmeria.obmemex.environment;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * 统一定义项目环境参数
 * <p>
 * 三类环境: {@link #Production}, {@link #QA},  {@link #Beta}
 */
public enum IKEnvironment {

    /**
     * 生产/线上环境
     */
    Production("production"),

    /**
     * QA环境
     */
    QA("qa"),

    /**
     * Beta环境
     */
    Beta("beta");

    /**
     * 环境名称
     */
    @NonNull
    public final String mName;

    IKEnvironment(@NonNull String name) {
        mName = name;
    }

    /**
     * @param name 隔离环境类型
     * @return {@link IKEnvironment} 实例
     * @throws Error 暂未支持该类型隔离环境
     */
    @NonNull
    public static IKEnvironment get(@NonNull String name) {
        IKEnvironment[] values = values();
        for (IKEnvironment value : values) {
            if (value.mName.equals(name)) {
                return value;
            }
        }

        // An Error is not caught by catch (Exception) handlers; get("Production") ends here
        // because the stored name is "production".
        throw new Error("暂未支持该类型的环境: " + name);
    }

    /**
     * 获取支持的隔离环境名称
     */
    @NonNull
    public static Set<String> getSupportedEnv() {
        Set<String> env = new HashSet<>();
        IKEnvironment[] values = values();
        for (IKEnvironment value : values) {
            String envName = value.mName;
            // Duplicate names would let get return only the first match, so a duplicate throws
            // here; the current constants give {production, qa, beta}.
            if (env.contains(envName)) {
                throw new RuntimeException("发现重复的环境名称: " + envName);
            }
            env.add(envName);
        }

        return env;
    }

    /**
     * 获取隔离环境名称
     */
    @NonNull
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return getName();
    }
}
