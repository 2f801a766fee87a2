package com.pelmevia.controler;

import com.elvalio.net.HttpNetWork;
import com.elvalio.net.RequestListener;
import com.elvalio.net.bean.RequestType;
import com.elvalio.net.bean.RequestWrapper;
import com.elvalio.net.bean.ResponseWrapper;

/**
 * Forwards an unbind result to requestListener, which may be null. On success it first sends a
 * fire-and-forget registration delete.
 */
class RegisterDeleteListener implements RequestListener{
    final UnBindControler controler;   final String userID;   final String  CID;
    final String acmodel;    final RequestListener requestListener;

RegisterDeleteListener(UnBindControler controler, String userID, String SN, String acmodel, RequestListener XMListener) {
        this.controler = controler;
        this.userID = userID;
        // The CID field holds the SN argument and is sent as "sn".
        this.CID= SN;
        this.acmodel = acmodel;
        this.requestListener = XMListener;
    }

    @Override
    public void onResponse(ResponseWrapper wrapper) {
        RequestWrapper wrapper1 = new RequestWrapper(RequestType.SUPERAPP);
        wrapper1.setAction("user/register/delete/v1");
        wrapper1.setParam("cid", userID);
        wrapper1.setParam("sn", CID);
        // acmodel must be non-null; dm_code is sent only for a non-empty model.
        if(!acmodel.equals("")){
            wrapper1.setParam("dm_code", acmodel);
        }
        HttpNetWork.getInstance().requestData(wrapper1, null);
        if (requestListener != null) {
            requestListener.onResponse(wrapper);
        }
    }

    @Override
    public void onErrorResponse() {
        if (requestListener != null) {
            requestListener.onErrorResponse();
        }
    }
}
