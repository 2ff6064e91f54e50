/*
 * Offers buttons to pick, record and preview a video, and keeps recording locked until the user
 * earns a reward from a rewarded video ad. onViewCreated wires the buttons, disables recording,
 * hides preview, and makes this fragment the listener of the ad instance. Tapping the ad button
 * requests an ad. onRewardedVideoAdLoaded shows the ad as soon as it loads, and onRewarded enables
 * the record button.
 */
package org.mirato.android.uVideoProject;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class SelectVideoFragment extends Fragment implements RewardedVideoAdListener, View.OnClickListener{


    public RewardedVideoAd mRewardedVideoAd;

    private Button buttonSelectVideo;
    private Button buttonRecordVideo;
    private Button buttonPreview;
    private Button buttonShowAD2;
    private Button buttonLoadAD2;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_select_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        buttonSelectVideo = view.findViewById(R.id.buttonSelectVideo);
        buttonRecordVideo = view.findViewById(R.id.buttonRecordVideo);
        buttonPreview = view.findViewById(R.id.buttonPreview);

        buttonSelectVideo.setOnClickListener(this);
        buttonRecordVideo.setOnClickListener(this);
        // Stays disabled until onRewarded runs after the user has watched an ad.
        buttonRecordVideo.setEnabled(false);
        buttonPreview.setOnClickListener(this);
        buttonPreview.setVisibility(View.INVISIBLE);

        /*
         AD2 BUTONLARI
         */
        buttonShowAD2 = view.findViewById(R.id.buttonShowAD2);
        buttonShowAD2.setOnClickListener(this);

        // Use an activity context to get the rewarded video instance.
        MobileAds.initialize(getActivity(), Utils.getAdIdOdullu1());
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // This fragment receives every ad callback, so the chain of load, then show, then reward
        // below depends on this listener.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.buttonPreview:
                startActivity(new Intent(getActivity(), AndroidVideoViewExample.class));
                break;
            case R.id.buttonRecordVideo:
                startActivity(new Intent(getActivity(), Camera2VideoFragment.class));
                break;
            case R.id.buttonShowAD2:
                // loadRewardedVideoAd resets the label first, so the text becomes "1- Watch
                // sponsor's advertisement loading..." and the suffix does not pile up on repeated
                // taps.
                loadRewardedVideoAd();
                buttonShowAD2.setText(buttonShowAD2.getText() + " loading...");

                break;
        }
    }
    private void loadRewardedVideoAd() {
        buttonShowAD2.setText("1- Watch sponsor's advertisement");
        mRewardedVideoAd.loadAd(Utils.getAdIdOdullu1(), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.i("main","video loaded");

        // The check means show is called only for an ad the instance reports as ready.
        if(mRewardedVideoAd.isLoaded()){
            mRewardedVideoAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("main","video opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("main","video started");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.i("main","video closed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("main","rewarded");

        // Recording is unlocked only here; closing the ad without a reward leaves the button
        // disabled.
        buttonRecordVideo.setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("main","left app");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load only logs, so the button keeps its loading label.
        Log.i("main","load failed");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.i("main","video completed");
    }

    public static SelectVideoFragment newInstance() {
        return new SelectVideoFragment();
    }

}
