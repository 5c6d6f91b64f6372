package com.belbelio.market.activity;

/**
 * 联系客服：在页面中打开客服聊天（"url"，标题"title"）
 */
public class CustomerCareActivity extends BrowserActivity {
}
