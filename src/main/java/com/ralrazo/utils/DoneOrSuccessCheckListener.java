/*
 * Wraps a caller's RequestListener with a BindDeviceUtil, a cid and an sn. Each response goes to a
 * new DoneOrSuccessCheckThread for the post-bind work; errors go straight to the wrapped listener.
 */
package com.ralrazo.utils;

import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.ResponseWrapper;

class DoneOrSuccessCheckListener implements RequestListener {
        final RequestListener requestListener;
        final String cid;
        final String sn;
        final BindDeviceUtil bindDeviceUtil;
        /**
         * Stored as given: s becomes cid and s1 becomes sn, both later sent in the backup
         * registration.
         */
        DoneOrSuccessCheckListener(BindDeviceUtil bindDeviceUtil1, String s, String s1, RequestListener listener1) {
            bindDeviceUtil = bindDeviceUtil1;
            cid = s;
            sn=s1;
            requestListener = listener1;
        }
        @Override
        public void onResponse(ResponseWrapper wrapper) {
            new DoneOrSuccessCheckThread(this, wrapper).start();

        }

        @Override
        public void onErrorResponse() {
            requestListener.onErrorResponse();
        }
    }
