package com.taldevia.mile.sinaopenapi;

/**
 * 新浪微博微博接口（statuses）。调用方只声明了该类型的字段，从未创建或调用它，
 * 发微博走 ShareManager（statuses/upload），所以这里没有成员。
 */
public class StatusesAPI
{
}
