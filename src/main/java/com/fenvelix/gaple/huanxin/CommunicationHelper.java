/*
 * Wraps the Hyphenate chat client behind static calls that log in, register, send text messages,
 * load conversation history and forward incoming messages. Each outcome goes to native code
 * through AndroidApi.JaveToCpp as a numeric event code plus a JSON payload built by
 * GapleJsonUtils. Login uses the current user id from SaveCurUserConfig. On certain error codes it
 * either creates the account and logs in again, or logs out and retries. Received messages reach
 * native code only after addMessageListener has installed its listener, and the conversation field
 * holds whichever chat onConversationInit opened last.
 */
package com.fenvelix.gaple.huanxin;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.fenvelix.gaple.AndroidApi;
import com.fenvelix.gaple.util.ConfigEnv;
import com.fenvelix.gaple.util.GapleJsonUtils;
import com.fenvelix.gaple.util.SaveCurUserConfig;

import java.util.List;

/**
 * 环信通信
 */

public class CommunicationHelper {
    public static CommunicationHelper mHelper;
    /**
     * Creates the shared instance on the first call and returns the same one afterwards; only
     * onConversationInit, deleterMassage and registerState need an instance, and the rest are
     * static.
     */
    public static CommunicationHelper getIncetence()
    {
        if (mHelper==null)
            mHelper=new CommunicationHelper();
        return mHelper;
    }

    /**
     * Kept static so that removeMessageListener can unregister the exact listener that
     * addMessageListener installed; it stays null until that first call.
     */
    public static EMMessageListener msgListener;

    EMConnectionListener connectionListener;

    public static EMConversation conversation;

    /**
     * Logs out asynchronously, and the callback only logs the result without telling native code.
     * Callers that call login() right after this do not wait for the logout to finish.
     */
    public static void outlogin(){
        EMClient.getInstance().logout(false, new EMCallBack() {
            @Override
            public void onSuccess() {
                ConfigEnv.Log("等出onSuccess");

            }
            @Override
            public void onProgress(int progress, String status) {

            }
            @Override
            public void onError(int code, String message) {
                ConfigEnv.Log("等出错误："+code+"原因：" + message);
            }
        });

    }
    public static void login() {
        EMClient.getInstance().login(SaveCurUserConfig.getIds(), "password", new EMCallBack() { //回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded into memory before native code hears of
                // success, so history requests made in response see the local store.
                setInitLoad();//登录成功需要加载所有会话
                ConfigEnv.Log("登录聊天服务器成功！");
                AndroidApi.JaveToCpp(30000,GapleJsonUtils.Json(true));
            }
            @Override
            public void onProgress(int progress, String status) {

            }
            @Override
            public void onError(int code, String message) {
                ConfigEnv.Log("登录聊天服务器失败！"+code+message);
                // Error 204 leads to account creation, and register calls login again if that
                // succeeds. Error 200 logs out and logs in again. Any other code reports false
                // under event 30000.
                if (code==204)
                {
                    register(SaveCurUserConfig.getIds());
                }else if (code==200)
                {
                    outlogin();
                    login();
                }
                else {
                    AndroidApi.JaveToCpp(30000,GapleJsonUtils.Json(false));
                }

            }
        });
    }

    /**
     * Loads every group and conversation from the local store into memory; login calls this as
     * soon as it succeeds.
     */
    public static void setInitLoad() {
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    /**
     * createAccount blocks and throws on failure, in which case native code gets false under 30000
     * and login is not tried again. On success it logs in with the same fixed password.
     */
    public static void register(String id)
    {
        try {
            // 注册失败会抛出HyphenateException
            EMClient.getInstance().createAccount(id, "password");
        } catch (HyphenateException e) {
            ConfigEnv.Log("注册失败！"+e.toString());
            e.printStackTrace();
            AndroidApi.JaveToCpp(30000,GapleJsonUtils.Json(false));
            return;
        }
        login();
    }

    /**
     * Sends a text message to UserId, and the status callback reports true or false to native code
     * under 30002. On error 201 it logs out and logs in again but still reports false, so the
     * message itself is not resent.
     */
    public static void SendMessage(String UserId, String message)
    {
        EMMessage msg = EMMessage.createTxtSendMessage(message,UserId);

        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {

                ConfigEnv.Log("消息发送成功！");

                AndroidApi.JaveToCpp(30002,GapleJsonUtils.Json(true));
            }

            @Override
            public void onError(int code, String error) {
                ConfigEnv.Log("消息发送失败！"+code+", "+error);
                if (code==201)
                {
                    outlogin();
                    login();
                }
                AndroidApi.JaveToCpp(30002,GapleJsonUtils.Json(false));
            }

            @Override
            public void onProgress(int progress, String status) {

                ConfigEnv.Log("消息发送！"+progress+", "+status);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(msg);
    }
    /**
     * Opens the one-to-one chat with username, creating it if absent because of the true argument,
     * and marks it read. Only when isRoaming is true does it send up to pagesize messages under
     * 30008. Example: with 5 messages in memory, 40 stored and pagesize 20, it loads 15 more from
     * the store and sends both lists; with 20 in memory it sends just those 20. When isRoaming is
     * false nothing is sent.
     */
    public void onConversationInit(Boolean isRoaming, String username, int pagesize ) {

        ConfigEnv.Log("获取更多消息");
        //获取此会话的所有消息
        conversation = EMClient.getInstance().chatManager().getConversation(username, EMConversation.EMConversationType.Chat, true);
        //将消息设为已读
        conversation.markAllMessagesAsRead();

        if (isRoaming){
            ConfigEnv.Log("isRoaming");
            List<EMMessage> msgs = conversation.getAllMessages();
            int msgCount = msgs != null ? msgs.size() : 0;
            ConfigEnv.Log("获取更多消息"+msgs+"-------"+msgCount+"-------"+conversation.getAllMsgCount());
            if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
                // msgId stays null when the in-memory list is empty; otherwise loading starts from
                // the first message in that list.
                String msgId = null;
                if (msgs != null && msgs.size() > 0) {
                    msgId = msgs.get(0).getMsgId();
                }
                List<EMMessage> list=conversation.loadMoreMsgFromDB(msgId, pagesize- msgCount);
                ConfigEnv.Log("例是消息 录"+GapleJsonUtils.messagesJson(list,msgs));
                AndroidApi.JaveToCpp(30008,GapleJsonUtils.messagesJson(list,msgs));
            } else {
                ConfigEnv.Log("例是消息记录dddd"+GapleJsonUtils.messagesJson(msgs));
                AndroidApi.JaveToCpp(30008,GapleJsonUtils.messagesJson(msgs));
            }
        }

    }

    //删除消息和会话
    public void deleterMassage(String username){

        // The true argument removes the conversation's stored messages along with the
        // conversation.
        EMClient.getInstance().chatManager().deleteConversation(username,true);
    }

    /**
     * Keeps the listener in the instance field; both of its callbacks have empty bodies.
     */
    public void registerState(){
         connectionListener= new EMConnectionListener() {
            @Override
            public void onConnected() {
                //已经连接到服务器

            }

            @Override
            public void onDisconnected(int error) {
            }
        };
         EMClient.getInstance().addConnectionListener(connectionListener);
    }

    public static void addMessageListener()
    {
         // Each call builds a new listener and overwrites msgListener, so only the latest one can
         // be removed later. Only ordinary received messages are forwarded, under 30015; the other
         // callbacks just log.
         msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //收到消息
                ConfigEnv.Log("收到消息"+messages);
                AndroidApi.JaveToCpp(30015,GapleJsonUtils.messagesJson(messages));
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
                ConfigEnv.Log("收到透传消息"+messages.toString());
            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
                //收到已读回执
                ConfigEnv.Log("收到已读回执"+messages.toString());
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
                //收到已送达回执
                ConfigEnv.Log("收到已送达回执"+message.toString());
            }
            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
                ConfigEnv.Log("消息状态变动"+message.toString());
            }

            @Override
            public void onMessageRecalled(List<EMMessage> messages) {
                ConfigEnv.Log("消息被撤回"+messages.toString());
            }

        };

         EMClient.getInstance().chatManager().addMessageListener(msgListener);

    }

    public static void removeMessageListener()
    {
        // Does nothing if addMessageListener was never called, and the field is not cleared after
        // removal.
        if (msgListener!=null)
        {
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        }
    }
}
