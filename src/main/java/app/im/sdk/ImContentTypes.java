/*
 * Binds fifteen numeric content types to the classes their content is parsed into, through one
 * static call that takes the SDK as a parameter. The class holds no state of its own. Each call to
 * register repeats all fifteen registerMessageClass calls on whichever ImSdkApi it is given.
 */
package app.im.sdk;

import com.garnevio.xiangyue.imbizcomponent.messagecontent.ActionsContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.AudioContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.CustomerServiceContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.FreeMsgTipContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GiftContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.GuardMsgTipContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.NormalSystemContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.OnlineReminderContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.RichTextContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.SayHelloTipContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.StrikeContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.SystemServiceContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.SystemTipContent;
import com.garnevio.xiangyue.imbizcomponent.messagecontent.VideoContent;

/**
 * The app's own message content types (113–127), by the classes MessageModelConverter reads each
 * type as, registered with the SDK when it starts so their content is parsed into those classes.
 */
public final class ImContentTypes {
    /**
     * The private constructor means no instance can be made, so register is the only way to use
     * the class.
     */
    private ImContentTypes() {
    }

    /**
     * sdk must not be null, since its method is called directly. The types run in ascending order
     * from 113 to 127, and adding a type means one more line here with its number and class.
     */
    public static void register(ImSdkApi sdk) {
        sdk.registerMessageClass(113, SayHelloTipContent.class);
        sdk.registerMessageClass(114, ActionsContent.class);
        sdk.registerMessageClass(115, CustomerServiceContent.class);
        sdk.registerMessageClass(116, SystemTipContent.class);
        sdk.registerMessageClass(117, GuardMsgTipContent.class);
        sdk.registerMessageClass(118, FreeMsgTipContent.class);
        sdk.registerMessageClass(119, NormalSystemContent.class);
        sdk.registerMessageClass(120, GiftContent.class);
        sdk.registerMessageClass(121, AudioContent.class);
        sdk.registerMessageClass(122, VideoContent.class);
        sdk.registerMessageClass(123, SystemServiceContent.class);
        sdk.registerMessageClass(124, OnlineReminderContent.class);
        sdk.registerMessageClass(125, StrikeContent.class);
        // 126 maps to GiftContent just as 120 does. That gives 15 registrations but 14 distinct
        // classes, and a message of either type parses to GiftContent.
        sdk.registerMessageClass(126, GiftContent.class);
        sdk.registerMessageClass(127, RichTextContent.class);
    }
}
