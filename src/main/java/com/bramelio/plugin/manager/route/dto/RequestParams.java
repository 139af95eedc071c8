/*
 * Order fields as public strings. MerchantTools and RequestParamsParser reach them by reflection,
 * so each field's name is its key in the order string.
 */
package com.bramelio.plugin.manager.route.dto;

public class RequestParams {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
}
