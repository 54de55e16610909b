/*
 * Relays Tapjoy offerwall placement events to the Unity object "OfferwallAdsManager", which is the
 * same object TapjoyMediator reports connection results to. OfferwallTapjoyMediator.loadOfferWall
 * creates one listener per placement request. Readiness is sent from onContentReady, and
 * onRequestSuccess sends nothing. Request failures send the reason name from
 * TapjoyMediator.getFailureReason, which Unity receives as "UNSPECIFIED". Purchase and reward
 * requests are left without any action.
 */
package com.cydero.ads.networks.tapjoy.offerwall;

import com.cydero.ads.networks.tapjoy.TapjoyMediator;
import com.cydero.ads.unity.UnitySupport;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class OfferwallAdListener implements TJPlacementListener {
    private static final String unityManagingGameObjectName = "OfferwallAdsManager";

    private static final String managingMethodNameOfferwallReady = "HandleOfferWallReady";
    private static final String managingMethodNameOfferwallLoadFailed = "HandleOfferWallLoadFailed";
    private static final String managingMethodNameOfferwallShown = "HandleOfferWallShown";
    private static final String managingMethodNameOfferwallFinished = "HandleOfferWallFinished";



    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferwallLoadFailed, TapjoyMediator.getFailureReason(tjError).name());
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferwallReady, "");
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        // Show and dismiss send empty arguments, so Unity pairs them only by order.
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferwallShown, "");
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        UnitySupport.invokeSendMessage(unityManagingGameObjectName, managingMethodNameOfferwallFinished, "");
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
    }
}
