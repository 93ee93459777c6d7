/*
 * Singleton that drives a purchase. init creates the store client and connect sets it up. pay
 * starts a store purchase and, when purchase returns no failure reason, posts the order to the
 * server's /pay. The server's status then chooses between paymentSuccess and paymentFailed. init
 * must run before connect or pay, and pay needs a listener set because it calls the listener
 * without a check.
 */
package com.platform.manager;

import com.android.vending.billing.StoreClient;
import com.platform.common.PaymentParam;
import com.platform.common.SdkConfig;
import com.platform.listener.PaymentListener;
import com.platform.net.HttpRequest;
import com.platform.service.ReportManager;

public class PaymentManager {

    private static final PaymentManager instance = new PaymentManager();

    private PaymentListener paymentListener;
    private StoreClient storeClient;

    public static PaymentManager getInstance() {
        return instance;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void init() {
        storeClient = new StoreClient();
    }

    public void connect() {
        // With no listener set, a failed setup reports nothing.
        if (!storeClient.startSetup() && paymentListener != null) {
            paymentListener.setupHelperFailed();
        }
    }

    public void pay(PaymentParam param) {
        paymentListener.paymentStart(param.productId);
        String unpaid = storeClient.purchase(param.productId);
        // A non-null result from purchase is passed on as the failure reason. null sends the order
        // to the server.
        if (unpaid != null) {
            paymentListener.paymentFailed(unpaid);
        } else {
            sendOrder(param);
        }
    }

    private void sendOrder(final PaymentParam param) {
        // Every value is sent as text: the float price goes through String.valueOf, so 4.99f is
        // sent as 4.99, and an unset account is sent as null.
        HttpRequest request = new HttpRequest(SdkConfig.getServerUrl() + "/pay").put("account", param.getAccount())
                .put("productId", param.productId).put("price", param.price).put("moneyType", param.moneyType)
                .put("orderId", param.orderId);
        request.setCallback(new HttpRequest.RequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, String response) {
                if (HttpRequest.success(response) != null) {
                    paymentListener.paymentSuccess(param.productId);
                } else {
                    paymentListener.paymentFailed("order refused: " + response);
                }
            }

            // Runs when the request threw an IOException, for example on an error HTTP status. It
            // is reported as a failed payment with a fixed reason.
            @Override
            public void onError(HttpRequest request) {
                paymentListener.paymentFailed("network error");
            }
        });
        request.execute();
    }

    public void reportRoleUpdate(String userid, String professional, String serverId, String serverName,
                                 String roleId, String roleName, int level) {
        // Sent as a roleUpdate report. level is boxed and keeps its number type in the values
        // JSON.
        ReportManager.getInstance().report("roleUpdate", "userid", userid, "professional", professional,
                "serverId", serverId, "serverName", serverName, "roleId", roleId, "roleName", roleName,
                "level", level);
    }
}
