/*
 * Keeps one shared instance whose construction forces MesUserDBHelper to open the message-user
 * database before any per-user request. Each request method takes a user id and a listener
 * interface.
 */
package com.taldevia.mile.app.cache;

import android.content.Context;

import com.taldevia.mile.app.data.IBeanTaskListener;
import com.taldevia.mile.app.data.IBooleanListener;
import com.taldevia.mile.app.data.IStringListener;

public class MesUserManager
{
	private static MesUserManager static_mesUsreManager = null;
	/**
	 * Built lazily on the first call. Later calls return the same object and ignore the context
	 * they pass.
	 */
	public static MesUserManager getInstance(Context context){
		if(static_mesUsreManager == null){
			static_mesUsreManager = new MesUserManager(context);
		}
		return static_mesUsreManager;
	}
	private MesUserManager(Context context)
	{
		MesUserDBHelper.getInstance(context);
	}
	public void getUserBasic(String user_id,IBeanTaskListener beanTaskListener)
	{

	}
	public void getUserFull(String user_id,IBeanTaskListener beanTaskListener)
	{

	}
	public void getUserFace(String user_id,IStringListener stringListener)
	{

	}
	public void IsGirl(String user_id,IBooleanListener booleanListener)
	{

	}
}
