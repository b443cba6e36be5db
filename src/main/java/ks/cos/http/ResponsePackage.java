/*
 * Receives the raw reply text, which later fills a typed reply object.
 */
package ks.cos.http;

/**
 * 返回数据包：McHttpClient放入返回内容，任务再把内容解析到返回对象
 */
public interface ResponsePackage<T> {

	void setContent(String content);

	void getResponseData(T responseObj);
}
