/*
 * Hosts two child fragments in R.id.container, a DownloadedStickerFragment and a
 * CustomStickerFragment, and switches between them with two tab TextViews. Each switch runs one
 * child transaction: it hides every child that is already added, adds the target on its first use,
 * and shows the target. A tab click also restyles both tabs, giving the selected one the black
 * selector and colorPrimary text and the other the yellow selector and black text. onCreate
 * creates both children, onViewCreated wires the tabs, and onActivityCreated shows the downloaded
 * list.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import android.os.Bundle;
import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.AnalyticsFragment;

public class MineFragment extends AnalyticsFragment implements View.OnClickListener{
    /**
     * Created in onCreate. The null checks in the show methods also create them when they are
     * missing.
     */
    private DownloadedStickerFragment downloadedFragment;
    private CustomStickerFragment customFragment;

    /**
     * favTab switches to customFragment, not to a favorites list of its own.
     */
    private TextView downloadedTab, favTab;
    /**
     * Both children are hidden in the same transaction before the target is shown. The target is
     * added only while its isAdded() is false, so later switches only toggle it.
     */
    private void showDownloadedFragment () {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (downloadedFragment == null) {
            downloadedFragment = DownloadedStickerFragment.newInstance();
        }
        if (!downloadedFragment.isAdded()) {
            // Added under the tag "DownloadedFragment" in the shared container.
            transaction.add(R.id.container, downloadedFragment, "DownloadedFragment");
        }
        transaction.show(downloadedFragment).commit();
    }
    /**
     * A hide is queued only for a child that is already added, so a child that was never added is
     * left alone.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (downloadedFragment != null && downloadedFragment.isAdded()) {
            transaction.hide(downloadedFragment);
        }
        if(customFragment != null && customFragment.isAdded()) {
            transaction.hide(customFragment);
        }
    }
    /**
     * Follows showDownloadedFragment, using customFragment and the tag "CustomFragment".
     */
    private void showCustomFragment () {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (customFragment == null) {
            customFragment = CustomStickerFragment.newInstance();
        }
        if (!customFragment.isAdded()) {
            transaction.add(R.id.container, customFragment, "CustomFragment");
        }
        transaction.show(customFragment).commit();
    }
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downloadedFragment = DownloadedStickerFragment.newInstance();
        customFragment = CustomStickerFragment.newInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadedTab = (TextView) view.findViewById(R.id.tv_downloaded);
        downloadedTab.setOnClickListener(this);
        favTab = (TextView) view.findViewById(R.id.tv_fav);
        favTab.setOnClickListener(this);
    }
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each time onActivityCreated(Bundle) runs, the downloaded fragment is shown regardless of which tab was
        // selected before.
        showDownloadedFragment();
    }

    @Override
    public void onClick(View v) {
        // Only the two tab ids in fragment_mine take effect. Clicks from any other view fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.tv_downloaded:
                // The chosen tab gets the black selector with colorPrimary text, and the other tab
                // gets the yellow selector with black text, before the fragment switch.
                downloadedTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_medium_black_bg_selector));
                downloadedTab.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                favTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_medium_yellow_bg_selector));
                favTab.setTextColor(activity.getResources().getColor(R.color.black));
                showDownloadedFragment();
                break;
            case R.id.tv_fav:
                // The same swap in reverse, this time marking favTab as selected.
                favTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_medium_black_bg_selector));
                favTab.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                downloadedTab.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_medium_yellow_bg_selector));
                downloadedTab.setTextColor(activity.getResources().getColor(R.color.black));
                showCustomFragment();
                break;
            default:
                break;
        }
    }

    @Override public void onDestroy() {
        // Adds nothing beyond super, and the child fragments are not cleared here.
        super.onDestroy();
    }
}
