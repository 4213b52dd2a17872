/*
 * Holds payment constants. Most are read from app settings through UIHelper.getAppSettingsUrl when
 * the class is first initialized, so they keep those values for the life of the process even if
 * the settings change later.
 */
package com.welrirex.alipay;

import com.welrirex.app.util.UIHelper;

public class PayConstant {

public static final String BROADCAST_PAY_END = "com.welrirex.app.broadcast";

public static final String ENVIRONMENT = "01";

/**
 * Each setting is looked up by the literal key name passed here.
 */
public static final String DEFAULT_PARTNER = UIHelper.getAppSettingsUrl("DEFAULT_PARTNER");
public static final String DEFAULT_SELLER = UIHelper.getAppSettingsUrl("DEFAULT_SELLER");
public static final String  PRIVATE = "YOUR_RSA_PRIVATE_KEY";
public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmPaJ4DJVt9CtMdpXWtidDNv9yjRzExo9/vumFRO+VkkTh6Vsp7R/LB+Tyr0XpoQ26re2BBGiUXsfVzPPW+d6mWwN73SqSIhVjGJQ29IXAgVtf/APQb1Os4MBYGQPCMYHMEyQHpQlcmdVSZ6tj8crxY2YKkTgM3qCgymaEhZKOZQIDAQAB";

public static final String NOTIFY_URL = UIHelper.getAppSettingsUrl("NOTIFY_URL");

public static final String URL_PAY_ORDER = UIHelper.getAppSettingsUrl("URL_PAY_ORDER");
public static final String URL_PAY_NOTIFY = UIHelper.getAppSettingsUrl("URL_PAY_NOTIFY");
public static final String URL_SOUNDPAY_ORDER = UIHelper.getAppSettingsUrl("URL_SOUNDPAY_ORDER");

public static final String  CARD_URL_ORDER= UIHelper.getAppSettingsUrl("CARD_URL_ORDER");
}
