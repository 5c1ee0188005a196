/*
 * Runs a Cocos2d-x game activity and wires an ad library, saved preferences and dialogs around it.
 * onCreate counts launches in the "GTD" preferences and, from the third launch on, starts rotating
 * and periodic pop ads after a short delay. It also starts a thread that asks for a rating once
 * the saved top score reaches a threshold, and compares the package name and signing MD5 with
 * fixed values to set isDaBao. The static show methods post codes 1 to 3 to msgHandler, which pops
 * an ad, opens the offer wall with a points-polling thread, or asks to quit. Background loops run
 * until isDestroy is set by onDestroy or the quit dialog.
 */
package com.SynoBex.Me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import gtd.MyDialog;
import gtd.MyScreen;
import gtd.TApk;
import gtd.TNetwork;
import gtd.ad.AD;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MyNewWorld extends Cocos2dxActivity {
	private MyDialog myDialog;
	private SharedPreferences load;
	private SharedPreferences.Editor save;
	private String PID = "Fuck";
	private Context context;
	/**
	 * Milliseconds: 1500*10 is 15000 passed to adRepeat, ad_pop_time is 1000*60*2 = 120000 passed
	 * to showAdPopRepeat, and ad_init_delayed_time holds both calls back by 1.2 s.
	 */
	private final int ad_repeat_time = 1500*10;
	private final long ad_init_delayed_time = 1200;
	private final int ad_pop_time = 1000*60*2;
	private int startCount;
	private int vCode;
	
	@SuppressLint("NewApi")
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// TestCpp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
	
	static {
        System.loadLibrary("testcppcommon");
    }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		isDestroy=false;
		vCode = TApk.getVersionCode(_instance);
		context = this;
		MyScreen.refreshScreen(context);
		load = context.getSharedPreferences("GTD", 0);
		save = load.edit();
		// startCount is the number of earlier launches. It is read before the increment is saved,
		// so the first launch sees 0, the second 1 and the third 2.
		startCount = load.getInt("if", 0);
		// The key carries the version code, e.g. version 12 reads "isFirst12", so every new
		// version counts as a first run again. It is read before false is stored below, so this
		// launch still sees true.
		isFirst_vCode = load.getBoolean("isFirst" + vCode, true);
		save.putInt("if", startCount+1);
		save.putBoolean("isFirst" + vCode, false);
		save.commit();
		
		try {
			// If the lookup throws, for example because the manifest has no meta-data, the
			// exception is caught and PID keeps its field value.
			PID = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("YG_CHANNEL");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AD.getInstance().init(this, "", PID);
		AD.getInstance().initPopAd(0);
		AD.getInstance().setAdPopBack(0, true);//设置当广告在回退时弹出
		
		AD.getInstance().refreshPoints(0);//初始化分数获取
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// startCount>=2 means two earlier launches were recorded, so neither ad loop
				// starts before the third launch.
				if(startCount>=2)AD.getInstance().adRepeat(ad_repeat_time, true, true, false, false);//轮播广告
				if(startCount>=2)AD.getInstance().showAdPopRepeat(1, ad_pop_time);//周期性弹出平台广告
			}
		}, ad_init_delayed_time);
		
		
		new Thread(){
			public void run() {
				// This local array shadows the field scores and holds one threshold, 13500. The
				// loop walks it from the top down and breaks after the first hit, so a 5-second
				// pass sends at most one message.
				int[] scores = {1500 * 9};
				SharedPreferences load = getSharedPreferences("Cocos2dxPrefsFile", 0);
				SharedPreferences load_GTD = getSharedPreferences("GTD", 0);
				SharedPreferences.Editor save_GTD = load_GTD.edit();
				
				while(!isDestroy){
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int m_topScore = load.getInt("m_topScore", 0);
					
					
					for(int i=scores.length-1;0<=i;i--){
						boolean isShow = load_GTD.getBoolean("is" + scores[i], false);
						// The saved "is13500" flag makes the prompt fire once ever. isFirst_vCode
						// limits it further to the launch that first ran this version code.
						if(!isShow && m_topScore >= scores[i] && isFirst_vCode){
							save_GTD.putBoolean("is" + scores[i], true);
							save_GTD.commit();
							// Goes to the instance handler below, where message 1 opens the rating
							// dialog, not to msgHandler.
							handler.sendEmptyMessage(1);
							break;
						}
					}
				}
			};
			
		}.start();
		
		
		
		/**
		 * 判断应用是否盗版的方法
		 */
		try {
			// isStop becomes true only when the lowercased signing MD5 equals an md555 entry.
			// isDaBao is set unless both that and the package name match. If the MD5 lookup
			// throws, isDaBao keeps its previous value.
			boolean isStop = false;
			String pkg = getPackageName();
			String md5 = TApk.getSignMD5(_instance, pkg).toLowerCase();
			for (String str555 : md555) {
				if(str555.toLowerCase().equals(md5)){
					isStop = true;
					break;
				}
			}
			if(pkg.equals(pkgName) && isStop){
				//真版本 不采取措施
			}else{
				//伪版本 采取措施 
				isDaBao = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	private final int[] scores = {
			1500,
			4000,
			8000,
			13500,
			20500,
			29000,
			39000,
			50500,
			63500,
			78000,
			94000,
			111500,
			130500,
			149500,
			170000,
			192000,
			239000,
			264000,
			290500,
			318500,
		};
	
	@Deprecated
	private void runDaBao(){
		new Thread(){
			public void run() {
				super.run();
				long time = System.currentTimeMillis();
				boolean[] scores_popIsShow = new boolean[scores.length];
				for(int i=0;i<scores.length;i++)scores_popIsShow[i] = false;
				SharedPreferences load = getSharedPreferences("Cocos2dxPrefsFile", 0);
				int m_topScore = load.getInt("m_topScore", 0);
				
				while(!isDestroy){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					m_topScore = load.getInt("m_topScore", 0);
					long times = System.currentTimeMillis();
					for(int i=0;i<scores.length;i++){
						if(m_topScore >= scores[i] && !scores_popIsShow[i] && (times-time >= 1000*40)){
							AD.getInstance().showAdPop(0);
							scores_popIsShow[i] = true;
							time = System.currentTimeMillis();
							break;
						}
					}
				}
			};
			
		}.start();
	
	}
	
	
	/**
	 * Static so the static msgHandler callback can read it. Case 1 pops an ad only while it is
	 * true, and the quit dialog clears it.
	 */
	static boolean isDaBao = false;
	private final String pkgName = "com.norbelia.lee";
	private final String[] md555 = {
			"FD61E128991220743F9187A3EB62F4C5"
	};
	
	
	
	static MyNewWorld _instance = null;
	
	private boolean isFirst_vCode = true;

	@SuppressLint("NewApi")
	private static Handler.Callback messageReceiver = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if(isDaBao) AD.getInstance().showAdPop(0);//弹广告
				break;
			case 2:
				Integer appState = AD.getInstance().getAppState();//获取一下积分墙是否开启
				
				boolean isNet = TNetwork.isNet(_instance);//判断网络是否连通
				// Both a network connection and a non-zero app state are needed. Otherwise a toast
				// is shown and the callback returns false.
				if(isNet && appState != 0){
					
					AD.getInstance().showAdOffer(0);//显示全屏积分墙
					msgHandler.sendEmptyMessage(9528);
					// One polling thread is enough; a later call only shows the wall again.
					if(pointsThread != null && pointsThread.isAlive()) break;
					pointsThread = new Thread(){

						@Override
						public void run() {
							super.run();
							SharedPreferences load = _instance.getSharedPreferences("Cocos2dxPrefsFile", 0);
							SharedPreferences.Editor save = load.edit();
							
							while(!isDestroy){
								AD.getInstance().refreshPoints(0);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								Integer points = AD.getInstance().getPoints(0); //获取用户积分
								
								// All points are spent at once and added once to the saved item
								// count; the loop then goes on polling for later points.
								if(points>0 ){
									//扣除相应积分
									AD.getInstance().spendPoints(0, points);
									
									// The count is read from the Cocos2d-x preferences file and
									// the spent points are added to it. Example: 3 items saved and
									// 5 points polled store 8.
									int myMagics = load.getInt("m_magicItemNum", 0);
									msgHandler.sendEmptyMessage(9527);
									
									// 把换得的道具数写回存档
									save.putInt("m_magicItemNum", myMagics+points);
									save.commit();
									
								}
							}
							
						};
						
					};
					pointsThread.start();
					
					
				}else{
					Toast.makeText(getContext(), "暂未开放此模块，请关注后续更新版本.", Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			case 3:
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("提示").setMessage("是否退出游戏").
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting isDestroy first lets any loop still running end on its next
						// check before the process exits.
						isDestroy = true;
						isDaBao=false;
						System.exit(0);
					}
				}).
				setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
				
				
				break;
			case 9527:
				Toast.makeText(getContext(), "获得的棒棒糖重启后生效", Toast.LENGTH_SHORT).show();
				break;
			case 9528:
				Toast.makeText(getContext(), "下载获得棒棒糖", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
			return true;
		}

	};

	/**
	 * Static so the static show methods can post to it. Its callback reaches the activity only
	 * through _instance, which onCreate sets.
	 */
	static Handler msgHandler = new Handler(messageReceiver);
	private static Thread pointsThread;

	/**
	 * show, show1 and show2 ignore arg and only post codes 1, 2 and 3 to msgHandler.
	 */
	public static void show(String arg) {
		msgHandler.sendEmptyMessage(1);
	}
	
	public static void show1(String arg) {
		msgHandler.sendEmptyMessage(2);
	}
	
	public static void show2(String arg) {
		msgHandler.sendEmptyMessage(3);
	}

	static boolean isDestroy =false;
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag here does not restart loops that have already ended; only onCreate and
		// case 2 start them.
		isDestroy = false;
	}

	@Override
	protected void onDestroy() {
		// Set before the ad library is closed so the polling threads stop looping.
		isDestroy=true;
		AD.getInstance().close();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyScreen.refreshScreen(_instance);
				
				// A new dialog is built only when none is showing, so repeated messages do not
				// stack dialogs.
				if(myDialog==null || !myDialog.isShowing()){
					myDialog = new MyDialog(_instance);
					myDialog.setTitle("求好评");
					myDialog.setMessage("游戏好玩吗？好玩，请给我五星好评！");
					myDialog.twoButton();
					myDialog.setOneButtonText("下次");
					myDialog.setTwoButtonText("赏你五星");
					
					View.OnClickListener oneListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
						}
					};
					
					View.OnClickListener twoListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.cancel();
							// Opens this package's store page. The NEW_TASK flag is added to the
							// view intent before it is started.
							Uri myUri = Uri.parse("market://details?id=" + getPackageName());
							Intent myIntent = new Intent(Intent.ACTION_VIEW, myUri);
							myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(myIntent);
						}
					};
					
					DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Both buttons cancel the dialog, so this dismiss listener is where
							// every close path releases it.
							myDialog.release();
						}
					};
					
					
					myDialog.setOneButtonListener(oneListener);
					myDialog.setTwoButtonListener(twoListener);
					myDialog.setOnDismissListener(dismissListener);
					
					myDialog.show();
					
				}
				
				break;

			default:
				break;
			}
			return false;
		}
	});
	

	
	

	
	
}
