/*
 * Shows one ranking fragment, chosen by the current user's gender flag: the popularity list for
 * girls and the rich list otherwise. Each goes into attention_container with a matching title.
 */
package com.taldevia.mile.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldevia.mile.app.base.BaseFragmentActivity;
import com.taldevia.mile.app.entity.MesUser;
import com.taldevia.mile.app.fragment.home.rank.RankingRenqiFragment;
import com.taldevia.mile.app.fragment.home.rank.RankingRicherFragment;
import com.taldevia.mldz.R;

/**
 * 富豪榜,人气榜
 */
public class RicherListActivity extends BaseFragmentActivity {
	// 富豪榜
	private RankingRicherFragment rankingRicherFragment;
	// 人气榜
	private RankingRenqiFragment rankingRenqiFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the fragment container exists before data()
		// adds to it.
		setContentView(R.layout.activity_rank_fragment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void data() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaciton = fragmentManager.beginTransaction();
		//根据当前用户性别选择显示排行榜内容
		if (MesUser.getInstance().getIsGirl()) {
			// 显示人气榜
		    setTitles("人气榜");
			rankingRenqiFragment = new RankingRenqiFragment();
			// replace removes any fragment already in the container before adding this one.
			transaciton.replace(R.id.attention_container, rankingRenqiFragment);
		} else {
			// 显示富豪榜
		    setTitles(R.string.rank_rich);
			rankingRicherFragment = new RankingRicherFragment();
			transaciton.replace(R.id.attention_container, rankingRicherFragment);
		}
		// Both branches share this single commit, so exactly one fragment is added.
		transaciton.commit();
	}

	@Override
	protected void listener() {
	}


}
