/*
 * Checks the bridge that registers Leanplum message templates with three things: a JSON argument
 * schema, a Unity object and a Unity method. The bridge forwards each fired message to Unity as
 * JSON and runs a message's nested action on request. Messages are fired through Leanplum's
 * internal trigger, and the main looper is drained so posted work runs before the assertions. The
 * @Before hook closes every pending message and reloads the variable cache, since the current
 * message is static state shared across tests.
 */
package com.cydero.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.cydero.UnityHost;
import com.leanplum.ActionContext;
import com.leanplum.internal.LeanplumInternal;
import com.leanplum.internal.VarCache;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MessageBridgeTest {

    @Before
    public void dropPendingMessages() {
        // Each close drops the current message, so the loop ends once none is pending.
        while (MessageBridge.getCurrentMessageName() != null) {
            MessageBridge.executeMessageAction("close");
        }
        VarCache.loadDiffs();
    }

    /** Plays Leanplum's server: fires the message with these arguments. */
    private static void fire(String name, Map<String, Object> args, String messageId) {
        LeanplumInternal.triggerAction(new ActionContext(name, args, messageId));
        // Idling the main looper runs the callbacks the trigger posted, so the message is current
        // when the caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> args = new HashMap<>();
        // Keys and values alternate, so an odd-length array throws ArrayIndexOutOfBoundsException
        // on its last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return args;
    }

    @Test
    public void firedMessageReachesUnityAndExecuteRunsItsTrackedAction() throws Exception {
        assertTrue(MessageBridge.registerMessage("Offer",
                "[{\"type\":\"number\",\"name\":\"coins\",\"value\":5},{\"type\":\"string\",\"name\":\"label\",\"value\":\"gold\"},"
                        + "{\"type\":\"action\",\"name\":\"Accept\",\"value\":\"Thanks\"}]", "Shop", "OnOffer"));
        assertTrue(MessageBridge.registerMessage("Thanks", "[{\"type\":\"bool\",\"name\":\"happy\",\"value\":true}]", "Shop", "OnThanks"));

        // The Accept value is itself an action map whose __name__ selects the Thanks template and
        // overrides its happy default.
        fire("Offer", args("coins", 7, "label", "gems", "Accept", args("__name__", "Thanks", "happy", false)), "m-1");

        assertEquals("Offer", MessageBridge.getCurrentMessageName());
        assertEquals("m-1", MessageBridge.getCurrentMessageId());
        MessageBridge.executeMessageAction("Accept");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Fired values replace the registered defaults (coins 5 becomes 7, label gold becomes
        // gems), and the bridge appends _messageName and _messageId; the chained Thanks message
        // keeps its parent's id m-1.
        assertEquals(Arrays.asList("Shop.OnOffer({\"coins\":7,\"label\":\"gems\",\"_messageName\":\"Offer\",\"_messageId\":\"m-1\"})",
                "Shop.OnThanks({\"happy\":false,\"_messageName\":\"Thanks\",\"_messageId\":\"m-1\"})"), UnityHost.messages());
    }

    @Test
    public void closeInAnyCaseOnlyDropsTheMessageAndExecuteWithNothingPendingDoesNothing() throws Exception {
        MessageBridge.registerMessage("Quit", "[{\"type\":\"action\",\"name\":\"Accept\",\"value\":\"Bye\"}]", "Menu", "OnQuit");
        MessageBridge.registerMessage("Bye", "[]", "Menu", "OnBye");
        fire("Quit", args("Accept", args("__name__", "Bye")), "m-2");

        // Upper-case CLOSE is handled like close, so the following Accept finds nothing pending
        // and only the Quit delivery reaches Unity.
        MessageBridge.executeMessageAction("CLOSE");
        MessageBridge.executeMessageAction("Accept");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(MessageBridge.getCurrentMessageName());
        assertNull(MessageBridge.getCurrentMessageId());
        assertEquals(1, UnityHost.messages().size());
    }

    @Test
    public void malformedArgumentsAreNotRegistered() throws Exception {
        // Registration fails both for a number argument without a value and for text that is not
        // JSON.
        assertFalse(MessageBridge.registerMessage("Broken", "[{\"type\":\"number\",\"name\":\"n\"}]", "Menu", "OnBroken"));
        assertFalse(MessageBridge.registerMessage("Broken", "not json", "Menu", "OnBroken"));
    }
}
