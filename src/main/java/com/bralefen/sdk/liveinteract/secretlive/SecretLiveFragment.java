/*
 * Fragment for opening a possibly private live session. It shows a background image, then queries
 * the feed for the live id with the privacy flag set. When the result requires a privacy check and
 * the viewer is not authorized, it shows the privacy overlay view. Otherwise it tells the
 * SecretLiveCallback to start the live session. setInfo must run before onCreateView, or no image
 * is shown and no query is sent.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.imageloader.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class SecretLiveFragment extends Fragment{

    private ImageView backgroundView = null;
    private SecretLiveView liveView = null;

    private Bundle arguments = null;

    int liveType = 1;

    SecretLiveCallback callback = null;

    /**
     * Created with the fragment and bound to it, but attached to the view only when the privacy
     * overlay is shown.
     */
    private SecretLiveView.PrivacyLiveCallBack privacyCallback = new SecretLiveCallbackAdapter(this);

    public void setInfo(Bundle args){
        arguments = args;
    }

    public void setLiveType(int liveType){
        this.liveType = liveType;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.hj_ui_live_interact_secret_live_fragment,null);
        backgroundView = (ImageView) rootView.findViewById(R.id.image_bg);
        liveView = (SecretLiveView) rootView.findViewById(R.id.secret_live);

        // With no arguments, the inflated layout is returned unchanged and no request is made.
        if (arguments != null){
            String image = arguments.getString("background");
            String liveId = arguments.getString("liveId");
            ImageHelper.displayImage(image,backgroundView);
            queryLiveInfo(liveId);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void queryLiveInfo(final String relateId){
        LogUtils.d("SecretLiveFragment","queryLiveInfo:relateId:",relateId);
        // A null or empty id returns before building any request, so neither callback method is
        // reached.
        if (TextUtils.isEmpty(relateId)){
            return;
        }
        Map<String,String> parameters = new HashMap<>();
        parameters.put("relateid",relateId);
        parameters.put("privacy","Y");
        String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getFeed, parameters);
        // The listener is given the fragment and the id, and the loaded FocusInfo is handed back
        // to onInfoLoaded.
        ModelRequest<FocusInfo> request = new ModelRequest<FocusInfo>(url, new FragmentInfoListener(this,relateId));
        HttpClient.addRequest(request);

    }

    /**
     * result.feed must be non-null. A missing privacy_info counts as not authorized. With
     * checkPrivacy true and privacy_info null, authorization stays false and the overlay is shown.
     * With checkPrivacy false, the live session starts whatever the authorization.
     */
    final void onInfoLoaded(FocusInfo result,boolean checkPrivacy){
        boolean authorization = false;
        if (result.feed.privacy_info != null){
            authorization = result.feed.privacy_info.isAuthorized();
        }

        if (checkPrivacy){
            if (!authorization){
                showPrivacyLive(result);
            }else{
                notifyStartLive();
            }
        }else{
            notifyStartLive();
        }
    }

    private void showPrivacyLive(FocusInfo result){
        Activity activity = getActivity();
        // The overlay is skipped when the fragment has no activity or it is finishing, so views
        // are not updated for a screen that is going away.
        if (activity == null || activity.isFinishing()){
            return;
        }
        liveView.setVisibility(View.VISIBLE);
        liveView.setLiveState(true);
        liveView.setData(result);
        liveView.setBackgroundResource(R.color.hj_ui_alpha80_black);
        liveView.setPrivacyLiveCallBack(privacyCallback);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // liveView is still null if onCreateView never ran before detach.
        if (null != liveView){
            liveView.destroy();
        }
    }

    final void notifyStartLive(){
        // Without a callback, the start request is silently dropped.
        if (callback == null){
            return;
        }
        callback.startLive();
    }

    public void setSecretLiveCallback(SecretLiveCallback secretLiveCallback){
        callback = secretLiveCallback;
    }


    public interface SecretLiveCallback{
        void startLive();
        /**
         * Reports a failed info request with its error object, error number and message.
         */
        void onGetInfoFailure(HttpError error, int errno, String errmsg);
    }
}
