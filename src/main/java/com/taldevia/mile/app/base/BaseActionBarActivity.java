/*
 * Base activity that turns on the action-bar home button and maps its press to `onBackPressed`,
 * and offers title setters and a generic view lookup. `initView`, `initData` and `setListener` are
 * empty hooks that nothing here calls, so subclasses must override and invoke them themselves.
 */
package com.taldevia.mile.app.base;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class BaseActionBarActivity extends ActionBarActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getSupportActionBar().setHomeButtonEnabled(true); 

	}

	public void initView() { 

	}

	public void initData() { 

	}

	public void setListener() { 

	}

	public void setTitles(int stringId) {
		getSupportActionBar().setTitle(stringId);
	}

	public void setTitles(String stringId) {
		getSupportActionBar().setTitle(stringId);
	}

	/**
	 * The cast is unchecked; a wrong `T` only fails with `ClassCastException` where the result is
	 * assigned.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
	
	   @Override  
	    public boolean onCreateOptionsMenu(Menu menu) {  
	        // Returns true so the menu is shown, though nothing is added to it.
	        return true;  
	    }  
	  
	    @Override  
	    public boolean onOptionsItemSelected(MenuItem item){  
	        switch(item.getItemId()){  
	            // The home button id that `onCreate` enabled; handled here as back navigation.
	            case android.R.id.home:  
	                onBackPressed();  
	                return true;  
	            default:  
	                return super.onOptionsItemSelected(item);  
	        }  
	    }  

}
