/*
 * Base Fragment that reports each resume and pause to the Umeng analytics agent, passing the
 * Activity captured when the fragment is attached.
 */
package com.torlato.emoji.keyboard.sticker.store.module.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计用的Fragment，提供 {@link #activity} 变量用于统计
 */
public class AnalyticsFragment extends Fragment {
    /**
     * Set in onAttach only when the Context is an Activity; before attaching, or otherwise, it
     * stays null and the Umeng calls receive null.
     */
    public Activity activity;

    // 附加到 Context 时记录所在的 Activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    // 页面恢复时统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(activity);
    }

    // 页面暂停时统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }
}
