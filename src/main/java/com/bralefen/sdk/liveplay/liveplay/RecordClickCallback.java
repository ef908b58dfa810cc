/*
 * Runs after a login started by the record button. If the fragment is still attached, it asks
 * PluginProxy for the record plugin and passes a RecordPluginCallback built from this callback.
 */
package com.bralefen.sdk.liveplay.liveplay;

import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.sdk.liveplay.login.LoginHelper;
import com.qihoo.livecloud.plugin.PluginBean;

class RecordClickCallback implements LoginHelper.LoginCallback {
		RecordClickCallback(LivePlayInteractFragment f){
			fragment = f;
		}
		final LivePlayInteractFragment fragment;
        @Override
        public void onLoginSuccess() {
            if(!fragment.isAdded()){
                return;
            }
            PluginProxy.proxy(fragment.getActivity(), PluginBean.PLUGIN_RECORD, new RecordPluginCallback(this));
        }
    }
