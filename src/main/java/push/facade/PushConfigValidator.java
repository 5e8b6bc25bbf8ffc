package push.facade;

public final class PushConfigValidator {

    /**
     * 配置有效性验证，当前总是视为有效
     *
     * @return 是否有效
     * @param pushConfig 推送配置
     */
    public static boolean isConfigValid(PushFacade.PushConfig pushConfig) {
        // Never reads the argument, so even a null config passes.
        return true;
    }
}
