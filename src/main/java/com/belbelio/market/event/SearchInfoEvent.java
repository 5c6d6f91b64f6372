package com.belbelio.market.event;

/**
 * 关闭已打开的搜索结果页
 */
public class SearchInfoEvent {
}
