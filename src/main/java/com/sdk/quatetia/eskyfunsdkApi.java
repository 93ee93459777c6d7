/*
 * Connects the Cocos2d-x Lua game to the SDK: Java methods forward login, role reports and
 * payments to SdkManager, and native methods carry results back to the game's native code.
 * javaInitSDK configures the SDK. initSDK then opens the login window and registers account and
 * payment listeners, which update the static isLogin flag and call the native callbacks. Role data
 * and orders arrive as JSON strings and are parsed into SdkManager calls.
 */
package com.sdk.quatetia;

import android.util.Log;
import android.widget.Toast;

import com.quatetia.platform.SdkManager;
import com.platform.common.PaymentParam;
import com.platform.common.SdkUser;
import com.platform.listener.AccountListener;
import com.platform.listener.PaymentListener;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class eskyfunsdkApi {

	/**
	 * Static and shared: set true on login success, false on logout, read by isLogin().
	 */
	public static boolean isLogin = false;

	private static eskyfunsdkApi instance;

	/**
	 * Creates the instance on first call.
	 */
	public static eskyfunsdkApi getInstance() {
		if (instance == null)
			instance = new eskyfunsdkApi();
		return instance;
	}

	//SDK初始化
	public void javaInitSDK() {
		// SdkManager only accepts this when reached from Application.onCreate; otherwise it shows
		// a toast and stays uninitialized.
		SdkManager.initSdk("1060", true);
	}

	/**
	 * 调起SDK登录并设置账号、支付监听
	 */
	public void initSDK() {
		                 
		// The login window opens before the listeners below are registered, within the same call.
		login();
		
		SdkManager.getInstance().setAccountListener(new AccountListener() {

			@Override
			public void didLoginSuccess(SdkUser user) {
				isLogin = true;
				// The session argument is always an empty string.
				didLogin(user.getUserid(), "");
			}

			@Override
			public void didLogout() {
				isLogin = false;
				switchAccount();
			}
			
		});
		
		SdkManager.getInstance().setPaymentListener(new PaymentListener() {
			
			@Override
			public void setupHelperFailed() {
				
			}
			
			@Override
			public void paymentStart(String productId) {
				
			}
			
			@Override
			public void paymentFailed(String reason) {
				// The toast appears on the game activity before the reason is passed to the game.
				Toast.makeText(AppActivity.instance, "支付失败", Toast.LENGTH_LONG).show();
				payFailed(reason);
			}
			
			@Override
			public void paymentSuccess(String productId) {
				paySuccess(productId);
			}
			
			@Override
			public void otherPaymentFinish() {
				
			}
		});
		
	}
	/**
	 * 显示登陆窗口
	 */
	private void login() {
		Log.i("eskyfunsdkApi", "login");
		SdkManager.getInstance().popLoginView();
	}

	public void onLogout() {
		
	}

	public void exit() {
	}

	/**
	 * 返回当前账号是否已登陆状态
	 * @return
	 */
	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * 登陆成功后调用
	 */
	public native void didLogin(String userid, String session);
	
	/**
	 * 退出帐号登陆成功后调用 
	 */
	public native void switchAccount();

	/**
	 * 登陆失败后调用
	 */
	public native void loginFailed();
	
	/**
	 * 登陆取消后调用
	 */
	public native void loginCancel();
	
	/**
	 * 登陆成功后调用
	 */
	public native void loginSuccess();

    /*
     * 上报角色信息（服务器、角色id、名字、等级）
     */	
	private void submitExtraData(int subtype,String extra)
	{
		try
		{
			// Each key is required, and roleLevel must read as an int. Any failure throws before
			// the first report, so nothing is sent. Occupation is always empty, and every call
			// reports a server choice, a role creation and a role update.
			JSONObject jObject = new JSONObject(extra);
			String serverId = jObject.getString("serverId");
			String serverName = jObject.getString("serverName");
			String roleId = jObject.getString("roleId");
			String roleName = jObject.getString("roleName");
			int roleLevel = jObject.getInt("roleLevel");
			String occupation = "";
			SdkManager.getInstance().trackEvent(serverId, serverName);
			SdkManager.getInstance().reportCreateRole(serverId, serverName, roleId, roleName, occupation);
			SdkManager.getInstance().reportRoleUpdate(occupation, serverId, serverName, roleId, roleName, roleLevel);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.i("eskyfunsdkApi", e.getMessage(), e);
		}			
	}
	
	public void requestProduct()
	{
	}
	
	public void onProductQueryResult()
	{
	}
	
    /*
     * 付费
     */	
	private void pay(String info) 
	{
		try {
			// Required keys: serverId, serverName, roleId, roleName, prodId, prodDesc, price and
			// orderId. Price is narrowed to float (4.99 becomes 4.99f), the currency is always
			// "USD", and orderId becomes the merchandise record. Any failure is only logged and no
			// payment starts.
			JSONObject jObject = new JSONObject(info);

			String serverId = jObject.getString("serverId");
			String serverName = jObject.getString("serverName");
			String roleId = jObject.getString("roleId");
			String roleName = jObject.getString("roleName");
			String productId = jObject.getString("prodId");
			String productDesc = jObject.getString("prodDesc");

			double price = jObject.getDouble("price");
			float fPrice = (float) price;
			String moneyType = "USD";
			String merchandiseRecord = jObject.getString("orderId");

			PaymentParam payParam = new PaymentParam(serverId, serverName, roleId, roleName, productId, productDesc, fPrice,
					moneyType, merchandiseRecord);
			SdkManager.getInstance().pay(payParam);

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("eskyfunsdkApi", e.getMessage(), e);
		}
	}

	public void onPayResult(int resultCode, String extra)
	{
	}

	public native void productQueryResult(String productInfo);
	
	/**  
	 * 支付成功回调
	 */
	public native void paySuccess(String productId);
	
	/**  
	 * 支付失败，返回原因信息
	 */
	public native void payFailed(String failInfo);
	
	public native void payRepeat(String roleInfo);
	
	/**  
	 * 未登陆
	 */
	public native void payUnLogin();
	
	/**  
	 * 用户取消支付
	 */
	public native void payCancel(String payInfo);
	
	public native void actionRepeat(String repeatInfo);
}
