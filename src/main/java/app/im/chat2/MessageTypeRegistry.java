/*
 * Maps integer message types to MessageContent classes, so a message body can be created from its
 * type alone. The constructor fills in nine mappings, and register can add or replace mappings
 * later. A version counter rises on every mapping that actually changes. newMessage looks up the
 * class and creates it reflectively through its no-argument constructor.
 */
package app.im.chat2;

import androidx.annotation.RestrictTo;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.im.model.VoiceContent;
import app.im.model.ImageContent;
import app.im.model.MemberChangeContent;
import app.im.model.MessageContent;

/**
 * Types of messages supported by registry systems
 */
public class MessageTypeRegistry {

    public final Map<Integer, Class<? extends MessageContent>> classMap = new HashMap<>();
    public int version = 0;

    public static class InstanceHolder {

        /**
         * The instance is built when InstanceHolder is first used, and JVM class initialisation
         * runs that once. The public constructor still allows separate registries.
         */
        public static final MessageTypeRegistry INSTANCE = new MessageTypeRegistry();

        public static MessageTypeRegistry getInstance() {
            return INSTANCE;
        }
    }

    public MessageTypeRegistry() {
        register(2, ImageContent.class);
        register(1, MessageContent.class);
        register(30, MessageContent.class);
        register(31, MessageContent.class);
        register(32, MessageContent.class);
        register(34, MessageContent.class);
        register(33, MessageContent.class);
        register(3, VoiceContent.class);
        register(35, MemberChangeContent.class);
    }

    public static MessageTypeRegistry getInstance() {
        return InstanceHolder.getInstance();
    }

    public <T extends MessageContent> void register(int msgType, Class<T> cls) {
        Class<? extends MessageContent> dataModel = classMap.get(msgType);
        // The check compares by identity, so registering the same class again changes nothing.
        // After the constructor the version is 9, and register(2, VoiceContent.class) raises it to
        // 10, while a repeat of that call leaves it at 10.
        if (dataModel != cls) {
            this.version++;
            classMap.put(msgType, cls);
        }
    }

    public Map<Integer, Class<? extends MessageContent>> getClassMap() {
        return classMap;
    }

    /**
     * 获取消息内容对应的Class类
     *
     * @param msgType 消息类型
     * @return 消息类型serialize时对应的MessageContent
     */
    @Nullable
    public Class<? extends MessageContent> getMessageClass(int msgType) {
        return classMap.get(msgType);
    }

    /**
     * 创建消息类型msgType对应的消息内容
     *
     * @param msgType 消息类型
     * @return 创建的MessageContent model
     */
    public <T extends MessageContent> T newMessage(int msgType) {
        Class<? extends MessageContent> cls = getMessageClass(msgType);
        T message = null;
        if (cls != null) {
            try {
                // The class needs an accessible no-argument constructor. When creation fails, the
                // trace is printed and null is returned, as for an unknown type. The cast to T is
                // unchecked, so a wrong T fails only at the caller.
                message = (T) cls.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Registration version, increased on every changed registration
     *
     * @return this class version
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int getVersion() {
        return version;
    }
}
