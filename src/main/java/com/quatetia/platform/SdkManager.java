/*
 * Acts as a single process-wide entry point for the game SDK. It forwards initialization, login,
 * payment, analytics events, Facebook sharing and friend queries to the platform managers. initSdk
 * has to run first, from Application.onCreate in the app's main process, and startSession later
 * starts the session, analytics and payment services, which releaseResources stops again. Facebook
 * actions share one pattern: with no access token, the action is registered as a login listener
 * and runs only after a successful login. One main-looper handler and one shared progress dialog
 * are used by the friend queries and the image upload, and show and hide requests are posted half
 * a second late.
 */
package com.quatetia.platform;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.platform.service.AnalyticsManager;
import com.platform.service.EventTracker;
import com.platform.service.FacebookManager;
import com.platform.service.ModuleManager;
import com.platform.service.ReportManager;
import com.platform.service.RemoteConfig;
import com.platform.service.StatsReporter;
import com.platform.manager.AccountCache;
import com.platform.manager.AccountManager;
import com.platform.manager.PaymentManager;
import com.platform.manager.SessionManager;
import com.platform.net.FriendsQuery;
import com.platform.net.HttpRequest;
import com.platform.net.UploadCallback;
import com.platform.net.UploadTask;
import com.platform.common.ContextHolder;
import com.platform.common.PaymentParam;
import com.platform.common.SdkConfig;
import com.platform.common.SdkUser;
import com.platform.common.SdkUtils;
import com.platform.common.SessionCache;
import com.platform.log.Logger;
import com.platform.listener.AccountListener;
import com.platform.listener.FbFriendCallback;
import com.platform.listener.FbInviteCallback;
import com.platform.listener.FbShareListener;
import com.platform.listener.ImageUploadListener;
import com.platform.listener.PaymentListener;
import com.platform.receiver.InstallReceiver;
import com.platform.ui.MainActivity;
import com.platform.ui.dialog.LoadingDialog;
import com.platform.ui.dialog.NoticeDialog;
import com.platform.ui.dialog.PopupDialog;
import com.platform.ui.friend.FriendInfo;
import com.platform.ui.friend.FriendListDialog;
import com.platform.ui.friend.select.FriendSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 管理类
 */
public class SdkManager {

    /**
     * JVM class initialization builds INSTANCE only when getInstance is first called, and only
     * once, without explicit locking.
     */
    private static class InstanceHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SdkManager() {
    }

    /**
     * Set to true only as the last step of doInit, so it stays false when doInit returns early in
     * a secondary process or throws, and a later initSdk call will try again.
     */
    private boolean initialized;

    /**
     * The class-level lock makes concurrent calls run one at a time. Any exception from doInit,
     * including the caller check in verifyInitCaller, is shown as a short toast and printed, not
     * rethrown.
     */
    public static synchronized void initSdk(final String appKey, final boolean debug) {
        if (!InstanceHolder.INSTANCE.initialized) {
            try {
                getInstance().doInit(appKey, debug);
            } catch (Exception e) {
                Toast.makeText(ContextHolder.getContext(), SdkUtils.getErrorMessage(e), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * The spinner shared by showProgress and hideProgress. hideProgress sets it to null after
     * dismissing, so the next show builds a new dialog on whatever activity is current then.
     */
    private LoadingDialog progressDialog;

    /**
     * 显示一个转圈等待Dialog
     */
    public void showProgress() {
        // Posted with a 500 ms delay on the main looper. Because hideProgress uses the same
        // handler and delay, a hide posted after a show runs after it and the dialog ends up
        // dismissed. Window errors, for example from a closed activity, are swallowed.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A dialog that is already showing is left alone, so repeated calls never
                    // stack spinners.
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        if (progressDialog == null) {
                            progressDialog = new LoadingDialog(ContextHolder.getActivity());
                        }
                        progressDialog.show();
                    }
                } catch (Exception | Error ignored) {
                }
            }
        }, 500);
    }

    public void hideProgress() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A dialog that exists but is not showing keeps its reference and is reused by
                    // the next showProgress.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception | Error ignored) {
                }
            }
        }, 500);
    }

    private void applyConfig(String appKey, boolean debug) {
        SdkConfig.setAppKey(appKey);
        SdkConfig.setDebug(debug);
    }

    /**
     * Walks the current call stack and logs each frame on the way. It returns only if some frame
     * is Instrumentation.callApplicationOnCreate, meaning the call came from Application.onCreate.
     * Otherwise it throws, which initSdk catches and toasts, so initialized stays false.
     */
    private void verifyInitCaller() {
        final StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
        for (int i = 0, l = stackTraceElements.length; i < l; i++) {
            Logger.log(stackTraceElements[i].getClassName() + " - " + stackTraceElements[i].getMethodName());
            if (stackTraceElements[i].getClassName().equals("android.app.Instrumentation") && stackTraceElements[i].getMethodName().equals("callApplicationOnCreate")) {
                return;
            }
        }
        throw new RuntimeException("SDK.initSDK() should be call in Application.onCreate()");
    }

    /**
     * Reads the "notice" JSON from remote config and shows its content as HTML. An empty value
     * shows nothing. With {"isShowClose":"1","content":"<p>..</p>"} a close button is shown, and
     * any other isShowClose value hides it. Parse and window errors are swallowed.
     */
    public void showNotice() {
        try {
            ContextHolder.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This Handler is created inside runOnUiThread, so it binds to the main looper
                    // and runs the notice 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String noticeJSON = RemoteConfig.get("notice");
                                if (!TextUtils.isEmpty(noticeJSON)) {
                                    final JSONObject rootJSON = new JSONObject(noticeJSON);
                                    NoticeDialog noticeDialog = new NoticeDialog(ContextHolder.getActivity());
                                    if (rootJSON != null) {
                                        noticeDialog.setShowClose("1".equals(rootJSON.optString("isShowClose")));
                                        noticeDialog.loadData(rootJSON.optString("content"), "text/html; charset=UTF-8", null);
                                        noticeDialog.show();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }, 500);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. The last
     * match wins, and with no match the result stays empty.
     */
    private String getProcessName() {
        int pid = android.os.Process.myPid();

        String process = "";
        ActivityManager activityManager = (ActivityManager) ContextHolder.getApplication().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                process = appProcess.processName;
            }
        }
        return process;
    }

    private void doInit(String appKey, boolean debug) {
        ContextHolder.init();
        Context context = ContextHolder.getContext();

        String processName = getProcessName();
        // Leaves initialization undone in any process whose name differs from the package name,
        // such as a separate ":service" process. An empty name also differs, so only the main
        // process configures the SDK.
        if (processName != null && !processName.equals(context.getPackageName())) {
            return;
        }

        // Configuration is stored before the caller check, so the app key and debug flag are
        // already set even when verifyInitCaller throws.
        applyConfig(appKey, debug);
        verifyInitCaller();

        // Called only to make sure the account singleton exists before the later steps.
        AccountManager.getInstance();

        // The first-run time is written once with a synchronous commit and never updated. On every
        // later init that is more than one day (86,400,000 ms) after it, SessionCache is cleared.
        // Example: first run at time T, launch at T+25h, cache cleared.
        SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstInstall", Context.MODE_PRIVATE);
        long firstInstall = sharedPreferences.getLong("isFirstInstall", 0);
        if (firstInstall != 0) {
            long now = System.currentTimeMillis();
            if (now - firstInstall > DateUtils.DAY_IN_MILLIS) {
                SessionCache.clear();
            }
        } else {
            sharedPreferences.edit().putLong("isFirstInstall", System.currentTimeMillis()).commit();
        }
        SdkUtils.getInstance().init(context);
        //延时发送install统计
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                InstallReceiver.schedule(mainHandler, 1000 * 10);
            }
        });
        PaymentManager.getInstance().init();
        initialized = true;
        Logger.log(SdkConfig.TAG, "SDK version 1.0.6.2 start.");
    }

    private Handler mainHandler;

    /**
     * Lazily creates the one handler bound to the main looper; every delayed UI action in this
     * class goes through it.
     */
    public Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        PaymentManager.getInstance().setPaymentListener(paymentListener);
    }

    public void setAccountListener(AccountListener accountListener) {
        AccountManager.getInstance().setAccountListener(accountListener);
    }

    /**
     * Pending tracker events are flushed before the dialog is posted. On the main thread the
     * dialog is skipped when there is no current activity or it is finishing.
     */
    public void showUserCenter() {
        EventTracker.getInstance(ContextHolder.getContext()).flush();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                final Activity currentActivity = ContextHolder.getActivity();
                if (currentActivity == null || currentActivity.isFinishing()) {
                    return;
                }
                try {
                    PopupDialog popupDialog = new PopupDialog(currentActivity);
                    popupDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stops the module, session and report managers, clears the cached session and user, resets
     * the account manager and sets SdkConfig.mode back to 1.
     */
    public void releaseResources() {
        ModuleManager.getInstance().stop();
        AccountCache.clearSession();
        AccountCache.clearUser();
        SdkConfig.mode = 1;
        AccountManager.getInstance().reset();
        SessionManager.getInstance().stop();
        ReportManager.getInstance().release();
    }

    /**
     * 上报 选择服务器事件 &ast;
     *
     * @param serverId   服务器ID
     * @param serverName 服务器名称
     */
    public void trackEvent(String serverId, String serverName) {
        // The same server choice goes to AppsFlyer as "selectServer" with af_param_1 and
        // af_param_2, and to the in-house EventTracker.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", serverId);
        eventValues.put("af_param_2", serverName);
        AppsFlyerLib.trackEvent(ContextHolder.getContext(), "selectServer", eventValues);
        EventTracker.getInstance(ContextHolder.getContext()).trackServerSelect(serverId, serverName);
    }

    /**
     * 上报 创建角色事件 &ast;
     *
     * @param serverId     服务器ID
     * @param serverName   服务器名称
     * @param roleId       角色ID
     * @param roleName     角色名称
     * @param professional 职业类型
     */
    public void reportCreateRole(String serverId, String serverName, String roleId, String roleName, String professional) {
        // The profession reaches only EventTracker; AppsFlyer gets four parameters.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", serverId);
        eventValues.put("af_param_2", serverName);
        eventValues.put("af_param_3", roleId);
        eventValues.put("af_param_4", roleName);
        AppsFlyerLib.trackEvent(ContextHolder.getContext(), "createRole", eventValues);
        EventTracker.getInstance(ContextHolder.getContext()).trackRoleCreate(serverId, serverName, roleId, roleName, professional);
    }

    /**
     * 上报 角色升级事件 &ast;
     *
     * @param serverId     服务器ID
     * @param serverName   服务器名称
     * @param roleId       角色ID
     * @param roleName     角色名称
     * @param newLevelCode 新等级名称
     */
    public void reportRoleLevelUp(String serverId, String serverName, String roleId, String roleName,
                                  String newLevelCode) {
        // Level-ups are sent only to AppsFlyer, as five af_param values; EventTracker receives
        // nothing.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_param_1", serverId);
        eventValues.put("af_param_2", serverName);
        eventValues.put("af_param_3", roleId);
        eventValues.put("af_param_4", roleName);
        eventValues.put("af_param_5", newLevelCode);
        AppsFlyerLib.trackEvent(ContextHolder.getContext(), "roleLevelUpgrade", eventValues);
    }

    /**
     * Invite spinner reused across calls while it belongs to the current activity.
     */
    LoadingDialog inviteDialog = null;

    /**
     * 邀请好友
     */
    public void inviteFriends() {
        // Does nothing unless the Facebook SDK is initialized. Without a token the invite waits
        // for a successful login, and login errors or cancellation leave it undone with no notice.
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
            if (AccessToken.getCurrentAccessToken() == null) {
                FacebookManager.getInstance().addLoginListener(new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        showInviteDialog();
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                showInviteDialog();
            }
        }
    }

    /**
     * Same login-deferral pattern as inviteFriends; results come back through
     * fetchInvitableFriends.
     */
    public void getFriends(final FbFriendCallback friendCallback) {
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
            if (AccessToken.getCurrentAccessToken() == null) {
                FacebookManager.getInstance().addLoginListener(new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        fetchInvitableFriends(friendCallback);
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                fetchInvitableFriends(friendCallback);
            }
        }
    }

    /**
     * Runs a Graph GET on /me/invitable_friends with the current token while the spinner shows.
     * The callback gets the raw "data" array, which is null if the field is absent. On a Graph
     * error the message is only logged and the callback is not called.
     */
    private void fetchInvitableFriends(final FbFriendCallback friendCallback) {
        showProgress();
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        hideProgress();
                        if (response.getError() == null && response.getJSONObject() != null) {
                            JSONArray data = response.getJSONObject().optJSONArray("data");
                            friendCallback.onGetFriends(data);

                        } else if (response.getError() != null) {
                            Logger.log(response.getError().getErrorMessage());
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * 显示登录窗口
     */
    public void popLoginView() {
        // Opens MainActivity in login mode by passing the WinType name as the "winType" extra.
        Intent intent = new Intent(ContextHolder.getActivity(), MainActivity.class);
        intent.putExtra("winType", MainActivity.WinType.Login.toString());
        ContextHolder.getActivity().startActivity(intent);
    }

    public void sendInvite(String inviteTo, FbInviteCallback inviteCallback) {
        FacebookManager.getInstance().sendInvite(inviteTo, inviteCallback);
    }

    private void showInviteDialog() {
        final Activity activity = ContextHolder.getActivity();
        // A new dialog is built only when none exists or the saved one belongs to a different
        // activity than the current one.
        if (inviteDialog == null || inviteDialog.getOwnerActivity() != activity) {
            inviteDialog = new LoadingDialog(activity);
            inviteDialog.setOwnerActivity(activity);
        }
        // The dialog is reused on its activity and cannot be dismissed by the user while the request
        // runs. The callback dismisses it first.
        inviteDialog.setDismissible(false);
        inviteDialog.show();
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/invitable_friends",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        // Dismissing first removes the non-dismissible spinner on both the success
                        // and the error path.
                        inviteDialog.dismiss();
                        if (response.getError() == null && response.getJSONObject() != null) {
                            JSONArray data = response.getJSONObject().optJSONArray("data");
                            System.out.println(data);
                            final ArrayList<FriendInfo> friendInfos = new ArrayList<>();
                            // Each array entry becomes one FriendInfo. A null entry still adds an
                            // empty one, so the list is as long as the array. pictureUrl comes
                            // from picture.data.url.
                            for (int i = 0; data != null && i < data.length(); i++) {
                                FriendInfo friendInfo = new FriendInfo();
                                JSONObject jItem = data.optJSONObject(i);
                                if (jItem != null) {
                                    friendInfo.id = jItem.optString("id");
                                    friendInfo.name = jItem.optString("name");
                                    JSONObject picture = jItem.optJSONObject("picture");
                                    friendInfo.pictureUrl = picture == null ? null : picture.optJSONObject("data").optString("url");
                                }
                                friendInfos.add(friendInfo);
                            }
                            FriendListDialog friendListDialog = new FriendListDialog(ContextHolder.getActivity(), friendInfos,
                                    new FriendSelectListener() {
                                        @Override
                                        public void onSelected(String[] ids, String[] names) {
                                            // Joins the selected ids with commas, so ["12","34"]
                                            // becomes "12,34". An empty selection gives "" and no
                                            // activity is started.
                                            String idList = "";
                                            for (int i = 0; i < ids.length; i++) {
                                                idList += ids[i];
                                                if (i < ids.length - 1) {
                                                    idList += ",";
                                                }
                                            }
                                            if (idList.length() > 0) {
                                                Intent intent = new Intent(ContextHolder.getActivity(), MainActivity.class);
                                                intent.putExtra("winType", MainActivity.WinType.FbInviteFriend.toString());
                                                intent.putExtra("friend_ids", idList);
                                                ContextHolder.getActivity().startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }
                            );
                            friendListDialog.show();
                        } else if (response.getError() != null) {
                            Logger.log(response.getError().getErrorMessage());
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Shares only when both fb_url and fb_image are set in remote config; otherwise the listener
     * is never called.
     */
    public void shareFromConfig(final FbShareListener listener) {
        String url = RemoteConfig.get("fb_url");
        String image = RemoteConfig.get("fb_image");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(image)) {
            shareLink(url, image, listener);
        }
    }

    /**
     * Uses the same login-deferral pattern; the share runs on the activity that is current when it
     * fires.
     */
    public void shareLink(final String url, final String imageUrl, final FbShareListener listener) {
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
            if (AccessToken.getCurrentAccessToken() == null) {
                FacebookManager.getInstance().addLoginListener(new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        FacebookManager.getInstance().share(ContextHolder.getActivity(), url, imageUrl, listener);
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                FacebookManager.getInstance().share(ContextHolder.getActivity(), url, imageUrl, listener);
            }
        }
    }

    /**
     * 上报 等级更新事件 &ast;
     *
     * @param professional 职业码
     * @param serverId     服务器ID
     * @param serverName   服务器名称
     * @param roleId       角色ID
     * @param roleName     角色名称
     * @param level        新的角色等级
     */
    public void reportRoleUpdate(String professional, String serverId, String serverName,
                                 String roleId, String roleName, int level) {

        // When there is no last user id, or no cached user, autoLogin runs before the user is
        // read. If getUser still returns null, nothing is stored or reported.
        AccountManager accountManager = AccountManager.getInstance();
        String lastUserid = accountManager.getLastUserId();
        if (lastUserid.equalsIgnoreCase("") || accountManager.getCachedUser(ContextHolder.getContext()) == null) {
            accountManager.autoLogin();
        }

        SdkUser user = accountManager.getUser();
        if(user != null) {
            // These role fields stay on the in-memory user; queryFriends reads them later, and
            // they are also forwarded to PaymentManager with the user id.
            user.setRoleId(roleId);
            user.setRoleName(roleName);
            user.setServerId(serverId);
            user.setServerName(serverName);
            user.setLevel(level);
            user.setProfession(professional);

            PaymentManager paymentManager = PaymentManager.getInstance();
            if(paymentManager != null) {
                paymentManager.reportRoleUpdate(user.getUserid(), professional, serverId, serverName, roleId, roleName, level);
            }
        }
    }

    /**
     * 订单关联到当前账号后发起支付
     */
    public void pay(PaymentParam param) {
        // Tags the order with the current user's id before handing it to PaymentManager, so a
        // logged-in user is expected here.
        param.setAccount(AccountManager.getInstance().getUser().getUserid());
        PaymentManager.getInstance().pay(param);
    }

    /**
     * 启动sdk的基本功能
     */
    public void startSession() {
        // Starts the session first, then analytics, then the payment connection, modules and
        // background services.
        SessionManager.getInstance().start();
        AnalyticsManager.getInstance().start();
        initServices();
    }

    private void initServices() {
        PaymentManager.getInstance().connect();
        ModuleManager.getInstance().init(ContextHolder.getContext());
        SdkUtils.startServices(ContextHolder.getContext());
    }

    /**
     * 上报充值事件 &ast;
     *
     * @param cpOrderId 游戏中心订单id
     * @param orderId   SDK生成订单id
     * @param point     充值虚拟币数量
     * @param cash      充值现金数量
     * @param orderTime 下单时间
     */
    public void trackPurchase(String cpOrderId, String orderId, long point, long cash, float orderTime) {
        StatsReporter.reportPurchase(cpOrderId, orderId, point, cash, orderTime);
    }

    public void trackEvent(String event) {
        StatsReporter.reportEvent(event);
    }

    /**
     * 异步上传图片文件
     *
     * @param filePath
     * @param imageUploadListener
     */
    public void uploadImage(String filePath, final ImageUploadListener imageUploadListener) {
        // Uploads the file as a multipart field named "file" to /cdn/upload on the configured
        // server. The spinner shows from onStart until completion, and upload progress is not
        // reported.
        UploadTask uploadTask = new UploadTask(
                SdkConfig.getServerUrl(),
                "/cdn/upload",
                "file",
                new File(filePath),
                new UploadCallback() {
                    @Override
                    public void onSuccess(HttpRequest request, String response) {
                        hideProgress();
                        try {
                            JSONObject resultJson = new JSONObject(response);
                            // Example: {"status":1,"data":"<url>"} passes data to the listener. A
                            // missing status counts as 0 and is reported as the error "upload api
                            // status == 0".
                            if (resultJson.optInt("status", 0) == 1) {
                                imageUploadListener.imageUploadFinish(resultJson.optString("data"), null);
                            } else {
                                imageUploadListener.imageUploadFinish(null, new RuntimeException("upload api status == " + resultJson.optInt("status", 0)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            imageUploadListener.imageUploadFinish(null, e);
                        }
                    }

                    @Override
                    public void onStart(HttpRequest request) {
                        showProgress();
                    }

                    @Override
                    public void onError(HttpRequest request) {
                        hideProgress();
                        imageUploadListener.imageUploadFinish(null, new RuntimeException("network error"));
                    }

                    @Override
                    public void onProgress(HttpRequest request, long current, long total) {

                    }
                }
        );
        uploadTask.execute();
    }

    /**
     * Unlike getFriends, this asks the game server instead of Graph, sending the Facebook token
     * string; it uses the same login-deferral pattern.
     */
    public void loadFriendsList(final FbFriendCallback friendCallback) {
        if (FacebookSdk.isInitialized() && FacebookSdk.getApplicationContext() != null) {
            if (AccessToken.getCurrentAccessToken() == null) {
                FacebookManager.getInstance().addLoginListener(new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        queryFriends(AccessToken.getCurrentAccessToken().getToken(), friendCallback);
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                queryFriends(AccessToken.getCurrentAccessToken().getToken(), friendCallback);
            }
        }
    }

    /**
     * Sends the token with the role fields stored by reportRoleUpdate, and the level becomes text
     * (12 becomes "12"). With no current user nothing is sent and the callback is never called.
     */
    private void queryFriends(String token, final FbFriendCallback friendCallback) {
        SdkUser sdkUser = AccountManager.getInstance().getUser();
        if (sdkUser != null) {
            String userId = sdkUser.getUserid();
            String serverId = sdkUser.getServerId();
            String serverName = sdkUser.getServerName();
            String roleId = sdkUser.getRoleId();
            String roleName = sdkUser.getRoleName();
            String roleLevel = sdkUser.getLevel() + "";
            String professional = sdkUser.getProfession();
            FriendsQuery query = FriendsQuery.create(
                    token, userId,
                    serverId, serverName,
                    roleId, roleName,
                    professional, roleLevel
            );
            query.setCallback(new HttpRequest.RequestCallback() {
                @Override
                public void onStart(HttpRequest request) {
                    showProgress();
                }

                @Override
                public void onSuccess(HttpRequest request, String response) {
                    hideProgress();
                    try {
                        JSONObject resObj = new JSONObject(response);
                        // Only status 1 reaches the callback. Other statuses and parse failures
                        // just hide the spinner.
                        if (resObj.optInt("status") == 1) {
                            friendCallback.onGetFriends(resObj.optJSONArray("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpRequest request) {
                    hideProgress();
                }
            });
            query.execute();
        }

    }

}
