/*
 * Hosts the login and registration screens as fragments in one container. It starts with
 * LoginShowFragment and swaps pages through jumpToFragment, while the action bar's back button
 * pops the fragment back stack through removeFragment. The window is sized to the screen height
 * less the visible frame's top. A receiver for "broadcast_closelogin" finishes the activity, and
 * it is unregistered on destroy. The hardware back key never pops fragments; it goes to a
 * double-press exit that closes the app.
 */
package com.taldevia.mile.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.data.MesStatisticManager;
import com.taldevia.mile.app.fragment.login.LoginShowFragment;
import com.taldevia.mile.app.manager.ActivityStackManager;
import com.taldevia.mile.app.utils.Utils;
import com.taldevia.mile.app.widget.OFActionBar;
import com.taldevia.mldz.R;

public class LoginAndRegisterActivity extends BaseFragmentActivity {
	
	private String type;
	
	private LoginShowFragment loginShowFragment;
	private long mkeyTime;
	private ImageView imageView;
	private LoginReciver loginReciver;
	public OFActionBar vBarLayout;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookup made while the base class
		// starts up already finds these views.
		setContentView(R.layout.activity_login_and_register);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
    	vBarLayout = (OFActionBar) findViewById(R.id.actionbar);
        vBarLayout.setActivity(this);
        // The bar is tied to this activity and given a back button below, but it stays hidden.
        vBarLayout.setVisibility(View.GONE);
    	setLeftBack();
    	setLeftBtn(R.drawable.bt_back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeFragment();
					}
				});
		// Width fills the screen and height comes from getStateHeight; for example, a
		// 1920-pixel-high display whose visible frame starts at 72 gives 1848.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getStateHeight(this));
		  try {
      		IntentFilter filter = new IntentFilter();
      		filter.addAction("broadcast_closelogin");
      		loginReciver = new LoginReciver();
      		// The receiver is kept in a field so that both onDestroy and the receiver itself can
      		// unregister it.
      		this.registerReceiver(loginReciver, filter);
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
        type = this.getIntent().getStringExtra("FragemtnType");
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        loginShowFragment = new LoginShowFragment();
        // replace is used rather than add, so the start page never stacks over a fragment already
        // in the container.
        ft.replace(R.id.login_container, loginShowFragment);//全局变量
        ft.commit();
    }

	@Override
	protected void data() {
		
	}

	@Override
	protected void listener() {	
	}
	
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume sets result code 400, so a caller that started this activity for a result
        // gets 400 unless a later setResult changes it.
        setResult(400);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// The receiver may already have unregistered itself when the close broadcast arrived; the
    	// catch keeps a second unregister from throwing out of onDestroy.
    	try {
        	if(loginReciver != null) {
        		unregisterReceiver(loginReciver);
        	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Replaces whatever page is in the container. With addToBackStack true, the transaction is
     * recorded under the page's class name so that removeFragment can return to the previous page.
     */
    public void jumpToFragment(Fragment newPage,boolean addToBackStack) {
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.replace(R.id.login_container, newPage);
		if(addToBackStack) {
		    ft.addToBackStack(newPage.getClass().getName());
		}
		ft.commit();
	}
    public void removeFragment(){
    	FragmentManager mFragmentManager = this.getSupportFragmentManager();
    	// Pops the last transaction that jumpToFragment put on the back stack; with an empty back
    	// stack nothing changes.
    	mFragmentManager.popBackStack();
    }
    
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
	public  int getStateHeight(Activity paramActivity)
	  {
	    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
	    paramActivity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
	    int[] tempArray = new int[2];
	    tempArray[0] = localDisplayMetrics.widthPixels;
	    tempArray[1] = localDisplayMetrics.heightPixels;
	    Rect localRect = new Rect();
	    paramActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
	    // Full display height minus the top offset of the window's visible frame.
	    return tempArray[1] - localRect.top;
	  }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {        
		super.onActivityResult(requestCode, resultCode, data);        
	}
	
	
	private void exit() {
		// mkeyTime starts at 0, so the first press always shows the toast. A second press within
		// 1000 ms (for example, 600 ms later) exits the app and then sends usage statistics.
		if (System.currentTimeMillis() - mkeyTime > 1000L) {
			// 距上次按返回键超过一秒，只提示再按一次
			mkeyTime = System.currentTimeMillis();
			Utils.showToast(getApplicationContext(), "再按一次退出程序");
		}else{  
			ActivityStackManager.getActivityManager().AppExit();
			MesStatisticManager.sendUseTimes(LoginAndRegisterActivity.this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
				// Returning true consumes every back press, so fragments are only popped through
				// the action-bar button.
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}
	
	protected class LoginReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.gc();
			if (action.equals("broadcast_closelogin")) {
				// Unregistering here means the receiver acts only once before the activity
				// finishes.
				if(loginReciver != null) {
	        		unregisterReceiver(loginReciver);
	        	}
				finish();
			}
		}
	}
}
