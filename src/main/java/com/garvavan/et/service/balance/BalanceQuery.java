package com.garvavan.et.service.balance;

/**
 * The balance query as the file service's tracker setup uses it.
 */
public class BalanceQuery extends com.garvavan.et.balance.client.BalanceQuery {
}
