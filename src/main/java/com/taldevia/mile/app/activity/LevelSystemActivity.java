/*
 * Starts a screen that only runs the base activity's onCreate and sets no layout of its own.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;

import com.taldevia.mile.app.base.BaseActivity;

public class LevelSystemActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
