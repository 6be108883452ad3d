package com.cytavel.user.service.services.deposit;

/** Watches a bank-card deposit started through IUserDepositService.requestDeposit. */
public interface IBankDepositObserver {
}
