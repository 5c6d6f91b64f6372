// Stands in for WeChat's payment request.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String timeStamp;
    public String packageValue;
    public String nonceStr;
    public String sign;
}
