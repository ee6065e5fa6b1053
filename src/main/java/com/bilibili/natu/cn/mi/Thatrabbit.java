/*
 * Hosts the Cocos2d-x game and connects its Lua code to a push SDK and a game SDK proxy for login,
 * role and server reports, payment and exit. onCreate stores the instance in static fields and
 * sets up both SDKs, and every static bridge method depends on that state, so onCreate must run
 * first. Lua calls the static methods. The SDK answers through the UserListener callbacks, which
 * post JSON strings to stored Lua function handles on the GL thread. The fields userID and
 * channelUID remember the last login, while role and server build up the data sent in ext-data
 * reports. Activity lifecycle events are passed on to the proxy.
 */
package com.bilibili.natu.cn.mi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.ExiterListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.imp.GameSdkProxy;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.utils.ToastUtil;
import com.vallafen.sdk.UmengPushSDK;
import com.umeng.message.UmengRegistrar;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Thatrabbit extends Cocos2dxActivity implements UserListener{
	static{
		// Runs once when the class loads, before any instance exists; if the native library named
		// game cannot be found, class initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("game");
	}

	public static Context STATIC_REF = null;
	/**
	 * Both this field and STATIC_REF point to the most recently created instance; they stay null
	 * until onCreate runs.
	 */
	public static Thatrabbit curActivity = null;
	

	/**
	 * Set in initXiaomiSDK and shared by every static method; the static bridge methods
	 * dereference it without a null check.
	 */
	static GameSdkProxy gameSdkProxy;
	private static UserExtData.Role role;
	private static UserExtData.Server server;
	
	/**
	 * A null userID means no login has happened yet in this process, or a logout has cleared it;
	 * onLoginSuccess uses this value to tell a first login from a switch of account.
	 */
	static String userID,channelUID;
	
	/**
	 * These hold Lua function handles and are 0 until userLogin stores them; every callback that
	 * runs one also releases it, so Lua must pass fresh handles before each login round.
	 */
	static int saveCallLuaFunc=0;
	static int backLoginCallLuaFunc=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		STATIC_REF = this;
		curActivity = this;
		
		/////友盟推送
		UmengPushSDK.getInstance().init(this);
		
		//test device token
		String device_token = UmengRegistrar.getRegistrationId(this);      
		Log.v("DEBUG", "device_token :"+device_token);	
		
		/////////小米
		initXiaomiSDK(savedInstanceState);
		
	};
	/**
	 * Returns null if onCreate has not yet run.
	 */
	public static Context getContext() {  
		return STATIC_REF;
    }  
	
	///////////////小米开始
	/**
     * 登录服务器后，初始化SDK,先保存lua回调函数，登录成功时再绑定lua回调
     * @param saveFunc	lua的回调函数
     * @param backLoginLuaFunc	用户切换账号登录后的回调函数
     */
	public static void userLogin(int saveFunc,int backLoginLuaFunc){
		try {		
			saveCallLuaFunc = saveFunc;
			backLoginCallLuaFunc = backLoginLuaFunc;

			Log.v("xiaomi", "\nlua调用java SDK登陆成功。");
			// If no user is cached, this starts the SDK login and the result arrives in
			// onLoginSuccess or onLoginFailed; otherwise it answers at once from the cache,
			// because the listener registered earlier does not fire again for the same login.
			if (userID==null) {
				gameSdkProxy.login(curActivity);
			}else{
				// For example, userID "42" and channelUID "c1" give
				// {"userId":"42","status":true,"channelUID":"c1"} followed by one trailing space.
				final String strUserInfo =  "{\"userId\":\""+userID+"\",\"status\":true,\"channelUID\":\""+channelUID+"\"} ";
				//原来注册的UserListenter，会有登录成功回调，所以在此做（不切换账号下）返回登录数据到lua的处理
					curActivity.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(saveCallLuaFunc, strUserInfo);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(saveCallLuaFunc);					
						}
					});
			}
		} catch (Exception e) {
			// An exception is only logged, so Lua gets no callback in that case.
			Log.i("xiaomi", e.getMessage());
		}

	}
	
	
	
	///////////////小米初始化
	public void initXiaomiSDK(Bundle savedInstanceState) {
		gameSdkProxy = GameSdkProxy.sharedInstance();
		// 设置log信息，便于调试
		gameSdkProxy.setDebuggable(true);
		// The listener is registered before init so that login callbacks reach this activity.
		gameSdkProxy.setUserListener(this);
		gameSdkProxy.init(this, new CallbackListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				Log.v("xiaomi", "\n初始化成功");
			}
			@Override
			public void onFailed(ObraTixError obraTixError) {
				// An init failure only shows a toast with the error code; nothing is retried and
				// Lua is not told.
				ToastUtil.showToast(Thatrabbit.this, "初始化失败：" + obraTixError.getErrorCode());
				Log.v("xiaomi", "\n初始化失败！");
			}
		});
		gameSdkProxy.onCreate(this, savedInstanceState);
	}
	/**
	 * 登陆成功的回调
	 * 
	 * @param user
	 */
	@Override
	public void onLoginSuccess(User user) {
		// There are three cases. With no cached user, the JSON goes to saveCallLuaFunc. If the
		// cached ID equals the new one, only a log is written. With cached "42" and new "77", the
		// JSON goes to backLoginCallLuaFunc.
		final String strUserInfo =  "{\"userId\":\""+user.userID+"\",\"status\":true,\"channelUID\":\""+user.channelUID+"\"} ";
		
		//第一次登录，当userID=null，注册一次回调。
		if (userID==null) {		
			//原来注册的UserListenter，会有登录成功回调，所以在此做（不切换账号下）返回登录数据到lua的处理
			curActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(saveCallLuaFunc, strUserInfo);
					Cocos2dxLuaJavaBridge.releaseLuaFunction(saveCallLuaFunc);					
				}
			});
			
		}else {
			//当不是第一次登录，判断是不是切换账号，切换账号返回回调，不切换不返回
			if (userID.equals(user.userID)) {				
				Log.v("xiaomi", "\n账号无切换" + strUserInfo);
			}else{
				curActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(backLoginCallLuaFunc, strUserInfo);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(backLoginCallLuaFunc);					
					}
				});

			}
		}
		
		// This must stay after the branch above, which compares against the previous user.
		userID = user.userID;
		channelUID = user.channelUID;
		
		Log.v("xiaomi", "\n小米登陆成功！" + strUserInfo);

	}
	// 登陆失败的回调
	@Override
	public void onLoginFailed(final ObraTixError obraTixError) {

			
			//通知lua登录失败
			curActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// The same {"status":false} string goes to the login callback whether the
					// login was a first login or a switch of account.
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(saveCallLuaFunc, "{\"status\":false} ");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(saveCallLuaFunc);					
				}
			});

		
		Log.v("xiaomi", "\n小米登陆失败！"
				+ obraTixError.getErrorMessage()
				+ "," + obraTixError.getErrorCode());

		// Builds the toast text as "message-code".
		StringBuilder builder = new StringBuilder();
		builder.append(obraTixError.getErrorMessage());
		builder.append("-");
		builder.append(obraTixError.getErrorCode());
		ToastUtil.showToast(this, builder.toString());
	}
	// 登出成功的回调
	@Override
	public void onLogout() {
		ToastUtil.showToast(this, "登出成功");
		// Clearing the cache makes the next userLogin start an SDK login, and the next success
		// then takes the first-login path.
		userID = null;
		
		curActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// Logout is reported to the switch-account callback as an empty string.
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(backLoginCallLuaFunc, "");
				Cocos2dxLuaJavaBridge.releaseLuaFunction(backLoginCallLuaFunc);					
				
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle override calls super first and then passes the same event to the proxy.
		gameSdkProxy.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		gameSdkProxy.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		gameSdkProxy.onStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		gameSdkProxy.onStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameSdkProxy.onDestroy(this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		gameSdkProxy.onSaveInstanceState(this, outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		gameSdkProxy.onActivityResult(this, requestCode, resultCode, data);
	}
	/**
	 * If the SDK supplies no exit UI of its own, a confirm dialog is shown instead; both buttons
	 * share one listener, so Cancel only dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
		//SDK游戏退出
		gameSdkProxy.exit(this, new ExiterListener() {
			@Override
			public void onNo3rdExiterProvide() {
				// 根据实现不同，可能是Activity.finish()，也可能是System.exit(0);
				DialogInterface.OnClickListener listener  = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which==DialogInterface.BUTTON_POSITIVE) {
							// This resolves to the onExit of the enclosing ExiterListener, which
							// destroys the SDK and finishes the activity.
							onExit();
						}
					}
				   };
									
				AlertDialog.Builder builder = new AlertDialog.Builder(Thatrabbit.this);
				builder.setTitle("退出游戏")
				.setMessage("勇士，真的要离开吗？")
				.setPositiveButton("退出", listener)
				.setNegativeButton("取消", listener)
				.show();
			}
			@Override
			public void onExit() {
				gameSdkProxy.destroy(Thatrabbit.this);
				Thatrabbit.this.finish();
			}
		});
	}
	/**
	 * Static variant for Lua; unlike onBackPressed, confirming ends the whole process with
	 * System.exit(0) instead of finishing the activity.
	 */
	public static void onBackKeyPressed(){

		//SDK游戏退出
			gameSdkProxy.exit(curActivity, new ExiterListener() {
				@Override
				public void onNo3rdExiterProvide() {
					// 根据实现不同，可能是Activity.finish()，也可能是System.exit(0);

					DialogInterface.OnClickListener listener  = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which==DialogInterface.BUTTON_POSITIVE) {
								onExit();
							}
						}
					   };
										
					AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
					builder.setTitle("退出游戏")
					.setMessage("战士,你真的要退出战场吗?")
					.setPositiveButton("退出", listener)
					.setNegativeButton("取消", listener)
					.show();
				}
				@Override
				public void onExit() {
					gameSdkProxy.destroy(curActivity);
					System.exit(0);
				}
			});

	}
	
	/**
	 * 选择服务器，登录成功进入游戏后被调用
	 * @param serverId
	 * @param serverName
	 */
	public static void chooseServer(String serverId,String serverName){
		// Reports EnterServer with whatever role is current, which is still null if no role was
		// created first, together with the fixed values "vip0" and 100.
		server = new UserExtData.Server(serverId,serverName);
		Log.v("xiaomi", "serverId : " + server.id +"server.name : "+ server.name);
		UserExtData userExtData = new UserExtData(UserExtData.Type.EnterServer, role, server,"vip0",100);
		gameSdkProxy.setUserExtData(curActivity, userExtData);
	}
	
	/**
	 * 创建角色，登录成功进入游戏后被调用
	 * @param roleId
	 * @param roleName
	 */
	public static void userCreateData(String roleId,String roleName,String vip){
		// Long.valueOf throws NumberFormatException for a non-numeric roleId; a new role starts at
		// level 1 and reuses the server stored by chooseServer.
		role = new UserExtData.Role(Long.valueOf(roleId), roleName,1);
		UserExtData userExtData = new UserExtData(UserExtData.Type.CreateRole, role, server,vip,100);
		gameSdkProxy.setUserExtData(curActivity, userExtData);
		Log.v("xiaomi", "roleId : "+role.id+" name : "+role.name+" level :"+role.level+" vip : " + vip );
	}
	
	/**
	 * 角色升级后被调用，一个非0的数
	 * @param level
	 * @param vip
	 */
	public static void userSetLevel(int level,String vip){
		if (role==null) {
			Log.v("xiaomi", "\n未选择角色");
		}else{
			Log.v("xiaomi", "roleId : "+role.id+ " level : " + level +" serverId : " + server.id ); 
			// Changes the shared role in place, so later reports also carry the new level.
			role.level = level;
			UserExtData userExtData = new UserExtData(UserExtData.Type.LevelUp, role, server,vip,100);
			gameSdkProxy.setUserExtData(curActivity, userExtData);
		}

	}
	
	/**
	 * 充值函数
	 * @param moneyAmount
	 * @param productCount
	 * @param subject
	 */
	public static void userCharge(int moneyAmount,int productCount,String subject){
	
		// Payment needs an SDK login plus both role and server; otherwise it only writes a log and
		// Lua hears nothing.
		if (gameSdkProxy.isLogin(curActivity)) {
			if (role == null || server == null) {
				Log.v("xiaomi", "你还没选择服务器和角色");
			}else{
				Log.v("xiaomi", "moneyAmount type :" + moneyAmount + "productCount : " + productCount + 
						"roleId : "+role.id+ "serverId : " + server.id ); 
				String productName = "石油";
				// A random UUID gives each pay request its own order number.
				String tradeNo = UUID.randomUUID().toString();

				// 附加信息带上角色id，便于区分订单
				String extInfo = String.valueOf(role.id);
				Log.v("xiaomi", "extInfo : " + extInfo);
					gameSdkProxy.pay(curActivity, moneyAmount, productName, productCount, tradeNo,
							subject, extInfo, new CallbackListener() {
								@Override
								public void onSuccess(Bundle args) {
									// The result is only logged, with out_trade_no read from the
									// bundle; Lua is not notified of success or failure.
									String payOutTradeNo = args.getString("out_trade_no");
									Log.v("xiaomi", "\n充值成功"+payOutTradeNo );
								}
								@Override
								public void onFailed(ObraTixError error) {
									Log.v("xiaomi", "\n充值失败 onFailed" + "\nErrorCode : " +error.getErrorCode() +
											"\nErrorMessage : " + error.getErrorMessage());
								}
							});
			
			}
		}else{
			Log.v("xiaomi", "你还没登录");
		}
	}
	 ///////////////////////////////登录 end

	
	
	
	
}
