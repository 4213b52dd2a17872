/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which no registry serves.
 * Billing is not rebuilt: WeChat is not here, so nothing registers and no order is paid.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** Registers the app under its WeChat app id; true when WeChat took it. */
	boolean registerApp(String appId);

	/** Hands an order to WeChat pay; answers 0 when paid, any other code when not. */
	int sendPayReq(String orderInfo);
}
