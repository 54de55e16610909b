/*
 * Bridges engagement messages between Unity and the Leanplum SDK in both directions.
 * registerMessage turns a JSON argument list into ActionArgs and defines an action with it. When
 * Leanplum fires that action, the callback waits until variables have changed and no downloads are
 * pending. It then pushes the ActionContext onto a shared static stack and sends the argument
 * values as JSON to a named Unity object and method. executeMessageAction pops that context to run
 * a chosen action, while the getCurrent methods only peek, so Unity must read the name or id
 * before executing.
 */
package com.cydero.messages;

import android.util.Log;

import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.VariablesChangedCallback;
import com.leanplum.internal.FileManager;
import com.cydero.unity.UnitySupport;

import java.util.EmptyStackException;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBridge {

  private static String TAG = "SP-MessageBridge";
  /**
   * Contexts of delivered messages, newest on top. Each delivery pushes one and each
   * executeMessageAction pops one, so every delivered message expects exactly one execute call.
   */
  private static Stack<ActionContext> _contexts = new Stack<ActionContext>();

  /**
   * Reads each declared argument back from the context by its registered type, so the JSON keys
   * match the registration names; entries with an unknown type are skipped. On a JSONException it
   * returns an empty string rather than partial JSON.
   */
  private static String contextToJSON(ActionContext context, final JSONArray argList) {
    String s = "";
    try {
      JSONObject rObj = new JSONObject();
      for (int i = 0; i < argList.length(); i++) {
        JSONObject arg = argList.getJSONObject(i);
        String withType = arg.getString("type");
        String name = arg.getString("name");
        switch (withType) {
        case "number":
          rObj.put(name, context.numberNamed(name));
          break;
        case "string":
          rObj.put(name, context.stringNamed(name));
          break;
        case "bool":
          rObj.put(name, context.booleanNamed(name));
          break;
        case "file":
          // File arguments hold a name in the context, and FileManager resolves that name to a
          // file value before it is sent to Unity.
          final String filepath = FileManager.fileValue(context.stringNamed(name), "", null);
          rObj.put(name, filepath);
          break;
        }
      }
      // These keys are written after the arguments, so an argument with the same name would be
      // overwritten.
      rObj.put("_messageName", context.actionName());
      rObj.put("_messageId", context.getMessageId());
      s = rObj.toString();
    } catch (JSONException e) {
      Log.w(TAG, "contextToJSON cannot parse JSON: " + e.getMessage());
    }
    return s;
  }

  /*
   * Unity-bridge method to register an engagement message
   */
  public static boolean registerMessage(final String messageName, final String argListJSON,
      final String smObjectName, final String smMethodName) throws JSONException {
    final JSONArray argList;
    try {
      argList = new JSONArray(argListJSON);
      ActionArgs args = new ActionArgs();
      for (int i = 0; i < argList.length(); i++) {
        JSONObject obj = argList.getJSONObject(i);
        final String withType = obj.getString("type");
        final String name = obj.getString("name");
        // Each entry needs "type", "name" and "value", and the value must match the type; for
        // example {"type":"number","name":"Delay","value":2} becomes args.with("Delay", 2.0).
        // Entries with an unknown type are ignored.
        switch (withType) {
        case "number":
          double val = obj.getDouble("value");
          args.with(name, val);
          break;
        case "string":
          String valStr = obj.getString("value");
          args.with(name, valStr);
          break;
        case "bool":
          boolean valBool = obj.getBoolean("value");
          args.with(name, valBool);
          break;
        case "action":
          String valAction = obj.getString("value");
          args.withAction(name, valAction);
          break;
        case "file":
          // TODO: when is this ever used?
          String valFile = obj.getString("value");
          args.withAsset(name, valFile);
          break;
        }
      }

      Leanplum.defineAction(messageName, 3, args, new ActionCallback() {
        @Override
        public boolean onResponse(final ActionContext context) {
          // Delivery to Unity is deferred until variables have changed and no downloads are
          // pending. The argList captured here is the same list later used to read the values
          // back.
          Leanplum.addOnceVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
              _contexts.push(context);
              String jsonString = contextToJSON(context, argList);
              UnitySupport.invokeSendMessage(smObjectName, smMethodName, jsonString);
            }
          });
          // Returns true to the SDK as soon as the handler is queued, before Unity has received
          // anything.
          return true;
        }
      });
      return true;
    } catch (JSONException e) {
      Log.w(TAG, "registerMessage cannot parse JSON: " + e.getMessage());
    }
    // Parse errors are caught above, so callers see false instead of the declared JSONException.
    return false;
  }

  /**
   * Always pops the current context. A name equal to "close" in any case only discards it; any
   * other name runs as a tracked action. A second call for the same message hits an empty stack or
   * an older message's context.
   */
  public static void executeMessageAction(final String actionName) {
    ActionContext context;
    try {
      context = MessageBridge._contexts.pop();
    } catch (EmptyStackException e) {
      Log.w(TAG, "executeLPAction called without context (maybe called twice on the same message?)");
      return;
    }
    if (!actionName.equalsIgnoreCase("close")) {
      context.runTrackedActionNamed(actionName);
    }
  }

  public static String getCurrentMessageName() {
    String s = null;
    try {
      // Peek leaves the context in place for executeMessageAction; this returns null when the
      // stack is empty.
      final ActionContext context = MessageBridge._contexts.peek();
      s = context.actionName();
    } catch (EmptyStackException e) {
      Log.w(TAG, "Empty ActionContext Stack");
    }
    return s;
  }

  public static String getCurrentMessageId() {
    String s = null;
    try {
      final ActionContext context = MessageBridge._contexts.peek();
      s = context.getMessageId();
    } catch (EmptyStackException e) {
      Log.w(TAG, "Empty ActionContext Stack");
    }
    return s;
  }
}
